/*
 * Gives operators three views onto the MigrationSavedData of the executing player's level: a
 * record count, a forced pass and a prune. Each handler fetches the data afresh through
 * MigrationSavedData.get and reports record counts taken around its calls.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mod.cyan.digimobs.entities.migration.MigrationSavedData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * migrationdebug: how many migration records the player's level holds. migrationdebug simulate
 * runs one migration pass now; migrationdebug prune drops invalid records and those older than
 * the cleanup age (168000 ticks). Operator level 2.
 */
public class MigrationDebugCommand {

    /**
     * prune passes the level's m_46467_ value minus this as the cutoff: at 200000 the cutoff is
     * 32000.
     */
    private static final long STALE_AGE = 168000L;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("migrationdebug")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> count(ctx.getSource()))
                .then(Commands.m_82127_("simulate").executes(ctx -> simulate(ctx.getSource())))
                .then(Commands.m_82127_("prune").executes(ctx -> prune(ctx.getSource()))));
    }

    private static ServerLevel level(CommandSourceStack source) throws CommandSyntaxException {
        return source.m_81375_().m_284548_();
    }

    private static int count(CommandSourceStack source) throws CommandSyntaxException {
        int size = MigrationSavedData.get(level(source)).size();
        source.m_288197_(() -> Component.m_237113_("Migration records: " + size), false);
        // The count doubles as the command's result.
        return size;
    }

    private static int simulate(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = level(source);
        MigrationSavedData data = MigrationSavedData.get(level);
        // before and after bracket the pass, so the reply shows the net change in records.
        int before = data.size();
        data.simulateMigration(level, level.m_46467_());
        int after = data.size();
        source.m_288197_(() -> Component.m_237113_("Migration pass run. Records: " + before + " -> " + after), true);
        return 1;
    }

    private static int prune(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = level(source);
        MigrationSavedData data = MigrationSavedData.get(level);
        // Invalid records go first, so a record both invalid and old is counted as invalid only.
        int invalid = data.pruneInvalidRecords();
        int stale = data.pruneOlderThan(level.m_46467_() - STALE_AGE);
        int left = data.size();
        source.m_288197_(() -> Component.m_237113_("Removed " + invalid + " invalid and " + stale + " stale records. Records left: " + left), true);
        // The result is the total removed, 0 when nothing went.
        return invalid + stale;
    }
}
