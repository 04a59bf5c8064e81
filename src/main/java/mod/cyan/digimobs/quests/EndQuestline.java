/*
 * Handles the special steps of the End quest line, keyed by the quest id constants. The event
 * handler sets VisitedEnd in RECON's progress tag when a player with that quest active arrives in
 * Level.f_46430_. BOSS progress is read from a BossDefeated flag. turnIn checks these flags before
 * completing a quest, and populateTownView fills a view tag with type, objective and 0/1 progress
 * for the same two quests.
 */
package mod.cyan.digimobs.quests;

import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EndQuestline {
    public static final String RECON = "end_recon";
    public static final String SIGNAL = "end_signal";
    public static final String BOSS = "end_diaboromon";
    public static final String WORLD_UNLOCK = "end_diaboromon_quest";

    private EndQuestline() {
    }

    /**
     * SIGNAL and BOSS count as follow-ups. RECON does not.
     */
    public static boolean isFollowup(String questId) {
        return SIGNAL.equals(questId) || BOSS.equals(questId);
    }

    /**
     * These are the two ids that turnIn and populateTownView handle.
     */
    public static boolean hasSpecialObjective(String questId) {
        return RECON.equals(questId) || BOSS.equals(questId);
    }

    @SubscribeEvent
    public static void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only changes into Level.f_46430_ count. The dimension the player left is ignored.
        if (!event.getTo().equals(Level.f_46430_)) return;

        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        if (!data.hasActiveQuest(RECON)) return;

        CompoundTag progress = data.getActiveQuests().m_128469_(RECON);
        // The progress tag is changed, put back (a quest started as a plain flag gets its compound
        // here) and synced. The flag stays set, so the message is shown only once.
        if (progress.m_128471_("VisitedEnd")) return;

        progress.m_128379_("VisitedEnd", true);
        data.getActiveQuests().m_128365_(RECON, progress);
        data.sync(player);
        player.m_5661_(Component.m_237113_("The End has been explored. Return to your Town Leader to report."), false);
    }

    public static String turnIn(ServerPlayer player, DigimobsPlayerData data, String questId) {
        // Always returns a player-facing message. Only the final return means the quest was
        // completed.
        if (!data.hasActiveQuest(questId)) return "This quest is not active.";

        CompoundTag progress = data.getActiveQuests().m_128469_(questId);
        if (RECON.equals(questId)) {
            if (!progress.m_128471_("VisitedEnd")) return "Explore the End before reporting back.";
        } else if (BOSS.equals(questId)) {
            if (!progress.m_128471_("BossDefeated")) return "You must defeat Diaboromon before completing this quest.";
        } else {
            return "Unknown special objective.";
        }

        data.completeQuest(player, questId);
        return "Request completed! Your Leader has received your report.";
    }

    /**
     * For other ids the view is left as it is. A missing progress compound reads as empty, so
     * progress shows 0.
     */
    public static void populateTownView(DigimobsPlayerData data, String questId, CompoundTag view) {
        CompoundTag progress = data.getActiveQuests().m_128469_(questId);
        if (RECON.equals(questId)) {
            view.m_128359_("QuestType", "Exploration");
            view.m_128359_("QuestObjective", "Explore the End and report back");
            view.m_128405_("QuestGoal", 1);
            view.m_128405_("QuestProgress", progress.m_128471_("VisitedEnd") ? 1 : 0);
        } else if (BOSS.equals(questId)) {
            view.m_128359_("QuestType", "Boss");
            view.m_128359_("QuestObjective", "Defeat Diaboromon and report back");
            view.m_128405_("QuestGoal", 1);
            view.m_128405_("QuestProgress", progress.m_128471_("BossDefeated") ? 1 : 0);
        }
    }
}
