// Stand-in for Minecraft's ExperienceCommand: /xp add <player> <amount> [points|levels] gives the player experience.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ExperienceCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the add branch is registered under xp here, with a single player target; the game's
        // command also has set and query, takes several targets and has the experience alias.
        dispatcher.register(Commands.m_82127_("xp").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                .executes(ctx -> add(ctx.getSource(), EntityArgument.m_91474_(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount"), false))
                                .then(Commands.m_82127_("points")
                                        .executes(ctx -> add(ctx.getSource(), EntityArgument.m_91474_(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount"), false)))
                                .then(Commands.m_82127_("levels")
                                        .executes(ctx -> add(ctx.getSource(), EntityArgument.m_91474_(ctx, "targets"), IntegerArgumentType.getInteger(ctx, "amount"), true)))))));
    }

    private static int add(CommandSourceStack source, ServerPlayer player, int amount, boolean levels) throws CommandSyntaxException {
        if (levels) {
            player.m_6749_(amount);
        } else {
            player.m_6756_(amount);
        }
        String name = player.m_36316_().getName();
        source.m_288197_(() -> Component.m_237113_("Gave " + amount + " experience " + (levels ? "levels" : "points") + " to " + name), true);
        return 1;
    }
}
