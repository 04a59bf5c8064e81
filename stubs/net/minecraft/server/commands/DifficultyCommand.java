// Stand-in for Minecraft's DifficultyCommand: /difficulty [peaceful|easy|normal|hard] shows or sets the world's difficulty.
package net.minecraft.server.commands;

import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;

/**
 * Registers /difficulty with one literal per Difficulty value, usable from permission level 2.
 */
public class DifficultyCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("difficulty");
        for (Difficulty difficulty : Difficulty.values()) {
            String name = difficulty.name().toLowerCase(Locale.ROOT);
            command.then(Commands.m_82127_(name).executes(ctx -> {
                CommandSourceStack source = ctx.getSource();
                if (source.m_81377_().overworld().m_46791_() == difficulty) {
                    // The game throws a command error here, while this stub sends the failure text
                    // and returns 0.
                    source.sendFailure("The difficulty did not change; it is already set to " + name);
                    return 0;
                }
                source.m_81377_().m_129827_(difficulty, true);
                source.m_288197_(() -> Component.m_237113_("The difficulty has been set to " + name), true);
                return 0;
            }));
        }
        dispatcher.register(command.requires(s -> s.m_6761_(2)).executes(ctx -> {
            Difficulty difficulty = ctx.getSource().m_81377_().overworld().m_46791_();
            ctx.getSource().m_288197_(() -> Component.m_237113_("The difficulty is " + difficulty.name().toLowerCase(Locale.ROOT)), false);
            return difficulty.ordinal();
        }));
    }
}
