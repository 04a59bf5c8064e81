/*
 * Registers the bits command tree and routes each branch to show or change, which read and write
 * the DigimobsPlayerData that PlayerDataHandler keeps for the target player. The bare form targets
 * the executing player; the operator branches take a player argument. change computes the new
 * balance, stores it with setBits, then sends it to the target through sync.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * bits: a player's own balance. bits get|set|add|remove for any player needs operator level 2;
 * add saturates at the largest int, remove stops at 0, and the new balance is synced and saved.
 */
public class BitsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The argument types do part of the clamping: set accepts 0 and up, add and remove 1 and
        // up, so change never receives a negative amount.
        dispatcher.register(Commands.m_82127_("bits")
                .executes(ctx -> show(ctx.getSource(), ctx.getSource().m_81375_()))
                .then(Commands.m_82127_("get").requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> show(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                .then(Commands.m_82127_("set").requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> change(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), "set",
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(Commands.m_82127_("add").requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> change(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), "add",
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(Commands.m_82127_("remove").requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> change(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), "remove",
                                                IntegerArgumentType.getInteger(ctx, "amount")))))));
    }

    private static DigimobsPlayerData getData(ServerPlayer player) {
        return PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
    }

    private static int show(CommandSourceStack source, ServerPlayer target) {
        int bits = getData(target).getBits();
        source.m_288197_(() -> Component.m_237113_(target.m_36316_().getName() + " has " + bits + " bits."), false);
        // The balance doubles as the command's integer result.
        return bits;
    }

    private static int change(CommandSourceStack source, ServerPlayer target, String operation, int amount) {
        DigimobsPlayerData data = getData(target);
        int current = data.getBits();
        int updated = switch (operation) {
            // The limit test subtracts instead of adding so it cannot overflow while the balance
            // is not negative: with current 2147483000 and amount 1000, 1000 > 647, so the balance
            // becomes Integer.MAX_VALUE.
            case "add" -> amount > Integer.MAX_VALUE - current ? Integer.MAX_VALUE : current + amount;
            // Example: current 5, remove 8 gives 5 - 8 = -3, raised to 0.
            case "remove" -> Math.max(0, current - amount);
            // Only set reaches this branch, and its amount is already at least 0.
            default -> amount;
        };
        data.setBits(updated);
        // sync runs after setBits so the target receives the updated balance.
        data.sync(target);
        source.m_288197_(() -> Component.m_237113_("Bits of " + target.m_36316_().getName() + ": " + current + " -> " + updated), true);
        // Success is 1 whatever the new balance, unlike show's result.
        return 1;
    }
}
