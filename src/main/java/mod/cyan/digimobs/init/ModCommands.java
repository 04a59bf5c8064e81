/*
 * Registers the mod's server commands when the command registration event fires; most are
 * delegated to their own classes, and townprosperity is built here. townprosperity lets a player
 * read or change the prosperity of the town they own in their current level. Each subcommand
 * passes an operation string to editProsperity. editProsperity looks up the TownSavedData for the
 * player's level, finds their town, computes the new value and writes it back through
 * setProsperity.
 */
package mod.cyan.digimobs.init;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;

import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.commands.BitsCommand;
import mod.cyan.digimobs.commands.DigiEditCommand;
import mod.cyan.digimobs.commands.MigrationDebugCommand;
import mod.cyan.digimobs.commands.NPCStockCommand;
import mod.cyan.digimobs.commands.QuestCommand;
import mod.cyan.digimobs.commands.RealizeCommand;
import mod.cyan.digimobs.commands.ReturnToBankCommand;
import mod.cyan.digimobs.nbtedit.NBTEdit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ModCommands {

    @SubscribeEvent
    public static void onServerStartingEvent(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        ReturnToBankCommand.register(dispatcher);
        BitsCommand.register(dispatcher);
        // NBTEdit takes the whole event rather than the dispatcher, unlike the other
        // registrations.
        NBTEdit.registerCommands(event);
        QuestCommand.register(dispatcher);
        RealizeCommand.register(dispatcher);
        DigiEditCommand.register(dispatcher);
        NPCStockCommand.register(dispatcher);
        MigrationDebugCommand.register(dispatcher);
        registerTownProsperity(dispatcher);
    }

    private static void registerTownProsperity(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root node, so it gates every subcommand including get;
        // the argument minimums (0 for set, 1 for add and remove) are enforced by the parser
        // before editProsperity runs.
        dispatcher.register(Commands.m_82127_("townprosperity")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("get").executes(ctx -> editProsperity(ctx.getSource(), "get", 0)))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                        .executes(ctx -> editProsperity(ctx.getSource(), "set", LongArgumentType.getLong(ctx, "amount")))))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
                        .executes(ctx -> editProsperity(ctx.getSource(), "add", LongArgumentType.getLong(ctx, "amount")))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
                        .executes(ctx -> editProsperity(ctx.getSource(), "remove", LongArgumentType.getLong(ctx, "amount")))))
        );
    }

    /**
     * Returns 1 on success and 0 when the source is not a player or owns no town; this is the
     * command's result count.
     */
    private static int editProsperity(CommandSourceStack source, String operation, long amount) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be executed by a player."));
            return 0;
        }

        TownSavedData data = TownSavedData.get(player.m_284548_());
        TownRecord town = data.getTownOwnedBy(player.m_20148_());
        if (town == null) {
            source.m_81352_(Component.m_237113_("You do not own a town in this dimension."));
            return 0;
        }

        long current = town.getProsperity();
        long updated = current;
        // add saturates instead of overflowing: with current = Long.MAX_VALUE - 5 and amount 10,
        // 10 > 5, so the result is Long.MAX_VALUE. remove floors at zero, so 3 minus 10 gives 0.
        // Any other operation string leaves updated equal to current and still writes it back.
        switch (operation) {
            case "set" -> updated = amount;
            case "add" -> updated = amount > Long.MAX_VALUE - current ? Long.MAX_VALUE : current + amount;
            case "remove" -> updated = Math.max(0L, current - amount);
            // get reports the value and returns early, so nothing is written.
            case "get" -> {
                source.m_288197_(() -> Component.m_237113_("Town prosperity: " + current), false);
                return 1;
            }
        }
        data.setProsperity(town.getId(), updated);
        // updated is reassigned in the switch, so it is not effectively final and cannot be
        // captured by the lambda; this copy can.
        final long result = updated;
        source.m_288197_(() -> Component.m_237113_("Town prosperity updated: " + current + " -> " + result), true);
        return 1;
    }
}
