// Stand-in for Minecraft's Commands: the server's command dispatcher, the builders commands are made with, and the running of a typed command.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands come first (here: /place, /difficulty, /xp). */
    public Commands() {
        net.minecraft.server.commands.PlaceCommand.register(dispatcher);
        net.minecraft.server.commands.DifficultyCommand.register(dispatcher);
        net.minecraft.server.commands.ExperienceCommand.register(dispatcher);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line typed with its leading slash; a bad one, or one that fails, is reported to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage().getString());
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                // The text matches Minecraft's hint, but Minecraft colors and underlines the part
                // of the input after the cursor, and here it stays plain.
                source.sendFailure((cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10)) + "<--[HERE]");
            }
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure("An unexpected error occurred trying to execute that command: " + e);
            e.printStackTrace();
            return 0;
        }
    }
}
