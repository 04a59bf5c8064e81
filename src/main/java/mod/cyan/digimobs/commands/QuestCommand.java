/*
 * Registers an operator command tree under "digimobs quest" that starts, completes or resets a
 * player's quests, either for the player running the command or for a named player. Each branch
 * parses a quest id and a target, then calls one of four static handlers. Each handler gets the
 * target's DigimobsPlayerData through getData and changes its quest state. A handler returns 1
 * when it acts and 0 when it refuses, and reports the result back to the command source.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.quests.QuestDatabase;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class QuestCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check is placed on the root node, so one permission test guards every
        // branch below it. Each action comes in two shapes. "<action> <id>" takes its target from
        // the command source itself, and "<action> <player> <id>" uses the named player. The id is
        // a Brigadier string argument, so an id containing spaces must be quoted. reset_all takes
        // no id and is executable directly on its own node.
        dispatcher.register(Commands.m_82127_("digimobs")
                .requires(src -> DigimobsPermissions.has(src, DigimobsPermissions.QUEST_ADMIN))
                .then(Commands.m_82127_("quest")
                        .then(Commands.m_82127_("start")
                                .then(Commands.m_82129_("id", StringArgumentType.string())
                                        .executes(ctx -> start(ctx.getSource(), ctx.getSource().m_81375_(),
                                                StringArgumentType.getString(ctx, "id"))))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("id", StringArgumentType.string())
                                                .executes(ctx -> start(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "id"))))))
                        .then(Commands.m_82127_("complete")
                                .then(Commands.m_82129_("id", StringArgumentType.string())
                                        .executes(ctx -> complete(ctx.getSource(), ctx.getSource().m_81375_(),
                                                StringArgumentType.getString(ctx, "id"))))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("id", StringArgumentType.string())
                                                .executes(ctx -> complete(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "id"))))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("id", StringArgumentType.string())
                                        .executes(ctx -> reset(ctx.getSource(), ctx.getSource().m_81375_(),
                                                StringArgumentType.getString(ctx, "id"))))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("id", StringArgumentType.string())
                                                .executes(ctx -> reset(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "id"))))))
                        .then(Commands.m_82127_("reset_all")
                                .executes(ctx -> resetAll(ctx.getSource(), ctx.getSource().m_81375_()))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> resetAll(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))));
    }

    /**
     * All four handlers read and write quest state through this lookup. It takes the player's
     * stored data from PlayerDataHandler and narrows it to the DigimobsPlayerData part.
     */
    private static DigimobsPlayerData getData(ServerPlayer player) {
        return PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
    }

    /**
     * The checks run in a fixed order before startQuest is called. First the id must exist in
     * QuestDatabase, then the quest must not be active, then it must not already be completed. The
     * first check that fails reports an error and returns 0, which Brigadier counts as a failed
     * command. A completed quest is refused here, and the message tells the operator to reset it
     * first.
     */
    private static int start(CommandSourceStack source, ServerPlayer target, String questId) {
        if (QuestDatabase.getQuestById(questId) == null) {
            source.m_81352_(Component.m_237113_("Quest '" + questId + "' was not found."));
            return 0;
        }

        DigimobsPlayerData data = getData(target);
        if (data.hasActiveQuest(questId)) {
            source.m_81352_(Component.m_237113_("Quest '" + questId + "' is already active for " + target.m_36316_().getName() + "."));
            return 0;
        }
        if (data.hasCompletedQuest(questId)) {
            source.m_81352_(Component.m_237113_("Quest '" + questId + "' is already completed. Reset it before starting again."));
            return 0;
        }

        data.startQuest(target, questId);
        source.m_288197_(() -> Component.m_237113_("Started quest '" + questId + "' for " + target.m_36316_().getName() + "."), false);
        return 1;
    }

    /**
     * Only the existence of the quest id is checked. Unlike start, there is no active or completed
     * test, so completeQuest is called whatever the player's current state for that quest. The
     * command reports success every time the id exists.
     */
    private static int complete(CommandSourceStack source, ServerPlayer target, String questId) {
        if (QuestDatabase.getQuestById(questId) == null) {
            source.m_81352_(Component.m_237113_("Quest '" + questId + "' was not found."));
            return 0;
        }

        DigimobsPlayerData data = getData(target);
        data.completeQuest(target, questId);
        source.m_288197_(() -> Component.m_237113_("Quest '" + questId + "' marked as completed for " + target.m_36316_().getName() + "."), false);
        return 1;
    }

    /**
     * No QuestDatabase lookup is done here, so any id string is passed straight to resetQuest.
     * This includes ids with no matching quest, and the command still returns 1.
     */
    private static int reset(CommandSourceStack source, ServerPlayer target, String questId) {
        DigimobsPlayerData data = getData(target);
        data.resetQuest(target, questId);
        source.m_288197_(() -> Component.m_237113_("Quest '" + questId + "' reset for " + target.m_36316_().getName() + "."), false);
        return 1;
    }

    /**
     * Takes no quest id, hands the whole reset to resetAllQuests and always returns 1.
     */
    private static int resetAll(CommandSourceStack source, ServerPlayer target) {
        DigimobsPlayerData data = getData(target);
        data.resetAllQuests(target);
        source.m_288197_(() -> Component.m_237113_("All quests reset for " + target.m_36316_().getName() + "."), false);
        return 1;
    }
}
