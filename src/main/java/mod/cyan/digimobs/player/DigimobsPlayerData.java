/*
 * Holds one player's saved progress: quest state, tutorial unlock and completion flags, read
 * tutorial steps, field guide knowledge, the bits balance and DigiFarm areas. Each mutator edits
 * its CompoundTag and then calls sync, which pushes the data to the client through
 * PacketSyncPlayer and, off the client side, saves it through PlayerDataHandler. A quest moves
 * from active to completed in completeQuest, which pays its rewards and starts quest.next,
 * carrying over any LeaderTown progress. readFromNBT and writeToNBT use the same keys, so every
 * field round-trips through one tag.
 */
package mod.cyan.digimobs.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreaData;
import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.block.digifarm.DigiFarmData;
import mod.cyan.digimobs.block.digifarm.FarmFacility;
import mod.cyan.digimobs.client.gui.fieldguide.TutorialRegistry;
import mod.cyan.digimobs.entities.boss.BossWorldData;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketSyncPlayer;
import mod.cyan.digimobs.network.PacketTutorialUnlocked;
import mod.cyan.digimobs.quests.QuestData;
import mod.cyan.digimobs.quests.QuestDatabase;
import mod.cyan.digimobs.quests.QuestReward;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class DigimobsPlayerData extends PlayerDataHandler.PlayerData {

    /**
     * Bits balance, stored under "bits". setBits neither clamps nor syncs, so callers must sync
     * themselves.
     */
    int bits;

    /**
     * Quest ids as keys. A value is either the boolean set by startQuest or a progress compound,
     * which completeQuest reads for LeaderTown and BossDefeated.
     */
    private CompoundTag active = new CompoundTag();
    private CompoundTag completed = new CompoundTag();

    // DigiFarm

    private final DigiFarmData digifarmData = new DigiFarmData();

    /**
     * A player reaches the tutorial_scholar advancement at 50 completed tutorials. Checking 49
     * awards nothing; checking 50 awards it.
     */
    private static final int TUTORIAL_SCHOLAR_REQUIREMENT = 50;
    private static final ResourceLocation TUTORIAL_SCHOLAR_ADVANCEMENT =
            ResourceLocation.fromNamespaceAndPath("digimobs", "story/tutorial_scholar");

    @Override
    public String dataFileName() {
        return "digimobsData";
    }

    @Override
    public String getIdentifier() {
        return "digimobs-data";
    }

    // ======================
    // QUESTS
    // ======================

    public void startQuest(ServerPlayer player, String questId) {
        // Unknown quest ids are ignored silently, with no title shown and no sync.
        QuestData quest = QuestDatabase.getQuestById(questId);
        if (quest == null) return;

        // A quest that is already active or completed is not restarted. Its progress compound is
        // kept, and a completed quest can only start again after resetQuest.
        if (hasCompletedQuest(questId) || hasActiveQuest(questId)) return;

        active.m_128379_(questId, true);

        Component title = Component.m_237113_("Quest Accepted:")
                .m_130940_(ChatFormatting.GREEN);

        Component subtitle = Component.m_237113_(quest.title)
                .m_130940_(ChatFormatting.WHITE);

        // Title, subtitle, then timing: 10 ticks fade in, 60 ticks stay, 10 ticks fade out.
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 10));

        // Unlocks the quests tutorial; "start" and "vwhat" are excluded.
        if (!"start".equals(questId) && !"vwhat".equals(questId)) {
            // unlockTutorial returns early once "quests" is unlocked, so later quests do not
            // repeat the toast.
            unlockTutorial(player, "quests");
        }

        sync(player);
    }

    public void completeQuest(ServerPlayer player, String questId) {
        QuestData quest = QuestDatabase.getQuestById(questId);
        if (quest == null) return;

        // Only an active quest can complete, so calling this twice never pays the reward twice.
        if (!hasActiveQuest(questId)) return;

        // LeaderTown and BossDefeated are read here because the active entry is removed just
        // below. After that they could not be carried to the next quest or used for the boss
        // check.
        UUID leaderTown = null;
        boolean bossObjectiveComplete = false;
        // An entry that is only the boolean flag has no progress; leaderTown then stays null and
        // bossObjectiveComplete stays false.
        if (active.m_128425_(questId, Tag.TAG_COMPOUND)) {
            CompoundTag progress = active.m_128469_(questId);
            if (progress.m_128403_("LeaderTown")) {
                leaderTown = progress.m_128342_("LeaderTown");
            }
            bossObjectiveComplete = progress.m_128471_("BossDefeated");
        }

        active.m_128473_(questId);
        completed.m_128379_(questId, true);

        QuestReward reward = quest.getReward();

        for (ItemStack stack : reward.getItems()) {
            // The inventory call works on toGive. Whatever toGive still holds afterwards goes to a
            // second player call, so the part a full inventory could not take is not discarded.
            ItemStack toGive = stack.m_41777_();
            player.m_150109_().m_36054_(toGive);
            if (!toGive.m_41619_()) {
                player.m_36176_(toGive, false);
            }
        }

        // A zero or negative experience reward is skipped.
        if (reward.getExperience() > 0) {
            player.m_6756_(reward.getExperience());
        }

        if (reward.getBits() > 0) {
            // Bits add to the current balance, for example 120 plus a reward of 30 gives 150. The
            // sync at the end sends the new total.
            setBits(getBits() + reward.getBits());
        }

        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_("Quest Complete!")
                        .m_130940_(ChatFormatting.GREEN)
        ));

        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237113_(quest.title)
                        .m_130940_(ChatFormatting.WHITE)
        ));

        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 10));

        // startQuest may return without activating the next quest: the id may be unknown, or that
        // quest may already be active or completed. The hasActiveQuest check below covers those
        // cases.
        if (quest.next != null && !quest.next.isBlank()) {
            String nextId = quest.next;
            startQuest(player, nextId);
            if (leaderTown != null && hasActiveQuest(nextId)) {
                // startQuest stores the next quest as a plain boolean, so normally a fresh
                // compound replaces it here. The compound holds only LeaderTown.
                CompoundTag nextProgress = active.m_128425_(nextId, Tag.TAG_COMPOUND)
                        ? active.m_128469_(nextId)
                        : new CompoundTag();
                nextProgress.m_128362_("LeaderTown", leaderTown);
                active.m_128365_(nextId, nextProgress);
            }
        }

        // The End flag lives in world data rather than in the player's data. It is set, with its
        // chat message, only the first time any player completes the quest with the boss defeated.
        if ("end_diaboromon".equals(questId) && bossObjectiveComplete) {
            BossWorldData worldData = BossWorldData.get(player.m_284548_());
            if (!worldData.hasDefeated("end_diaboromon_quest")) {
                worldData.markBossDefeated("end_diaboromon_quest");
                player.m_5661_(Component.m_237113_("The End has been stabilized! Digimon can now spawn naturally there.")
                        .m_130940_(ChatFormatting.GREEN), false);
            }
        }

        // The chained startQuest also syncs. This call still covers completing a quest that has no
        // next quest.
        sync(player);
    }

    /**
     * Clearing both tags lets startQuest accept this quest again.
     */
    public void resetQuest(ServerPlayer player, String questId) {
        active.m_128473_(questId);
        completed.m_128473_(questId);
        sync(player);
    }

    public void resetAllQuests(ServerPlayer player) {
        active = new CompoundTag();
        completed = new CompoundTag();
        sync(player);
    }
    /**
     * A snapshot of the completed keys; later changes to completed do not alter the returned list.
     */
    public List<String> getCompletedQuestIds() {
        List<String> result = new ArrayList<>();
        for (String key : completed.m_128431_()) {
            result.add(key);
        }
        return result;
    }

    /**
     * True whether the stored value is the boolean flag or a progress compound.
     */
    public boolean hasActiveQuest(String questId) {
        return active.m_128441_(questId);
    }

    public boolean hasCompletedQuest(String questId) {
        return completed.m_128441_(questId);
    }

    // ======================
    // TUTORIALS
    // ======================

    /** tutorialFlags[id]: bit0 = unlocked, bit1 = completed. */
    private CompoundTag tutorialFlags = new CompoundTag();

    /** tutorialStepRead[id|step] = true. */
    private CompoundTag tutorialStepRead = new CompoundTag();

    /** Field guide: ids the player has discovered. */
    private CompoundTag discovered = new CompoundTag();

    /** Field guide: ids the player has registered. */
    private CompoundTag registered = new CompoundTag();

    /** Field guide: ids the player has tamed before. */
    private CompoundTag tamedBefore = new CompoundTag();

    /**
     * Tests bit 0 of the id's flag byte. A byte of 2 or 3 is unlocked only if bit 0 is set, so 2
     * reads as locked here.
     */
    public boolean isTutorialUnlocked(String id) {
        return (tutorialFlags.m_128445_(id) & 1) != 0;
    }

    public boolean isTutorialCompleted(String id) {
        return (tutorialFlags.m_128445_(id) & 2) != 0;
    }

    /** Marks a tutorial as unlocked and notifies the client. */
    public void unlockTutorial(ServerPlayer player, String id) {
        if (player == null || id == null || id.isBlank()) {
            return;
        }
        byte flags = tutorialFlags.m_128445_(id);
        // An already unlocked tutorial returns before sync and before the toast, so the toast
        // appears once per tutorial.
        if ((flags & 1) != 0) {
            return;
        }
        // Sets bit 0 and keeps the completion bit; for example 2 becomes 3.
        tutorialFlags.m_128344_(id, (byte) (flags | 1));
        sync(player);

        // Resolve a human-friendly title for the toast.
        TutorialRegistry.Tutorial data = TutorialRegistry.get(id);
        // With no registry entry the raw id is shown as the title. PacketTutorialUnlocked further
        // replaces a blank title with its default.
        String title = data != null ? data.title() : id;
        NewDigimonNetwork.sendToPlayer(player, new PacketTutorialUnlocked(title));
    }

    /** Marks a tutorial as completed. */
    public void completeTutorial(ServerPlayer player, String id) {
        if (player == null || id == null || id.isBlank()) {
            return;
        }
        byte flags = tutorialFlags.m_128445_(id);
        // Completing twice is a no-op, so the scholar check and sync run only once per tutorial.
        if ((flags & 2) != 0) {
            return;
        }
        // Completing also marks it unlocked.
        tutorialFlags.m_128344_(id, (byte) (flags | 3));
        // The flag is written first so that the completed count includes this tutorial when the
        // advancement is checked.
        checkTutorialScholarAdvancement(player);
        sync(player);
    }

    /**
     * Static and stateless: it only sends title packets to the player and neither records the area
     * nor syncs. Its fade-out is 20 ticks, unlike the 10 used for quests.
     */
    public static void announceDigiFarmAreaUnlock(ServerPlayer player, String areaName) {
        if (player == null || areaName == null || areaName.isBlank()) {
            return;
        }
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_("DigiFarm Area Unlocked!")
                        .m_130940_(ChatFormatting.GREEN)
        ));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                Component.m_237113_(areaName)
                        .m_130940_(ChatFormatting.YELLOW)
        ));
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
    }

    /** True if the player has read this step before. */
    public boolean isStepRead(String tutorial, String step) {
        // Step keys join the tutorial and step with "|", for example "quests|intro".
        return tutorialStepRead.m_128471_(tutorial + "|" + step);
    }

    /** Marks a tutorial step as read (does not complete the tutorial). */
    public void markStepRead(ServerPlayer player, String tutorial, String step) {
        markStepRead(player, tutorial, step, false);
    }

    /** Marks a tutorial step as read and optionally completes the tutorial entry. */
    public void markStepRead(ServerPlayer player, String tutorial, String step, boolean complete) {
        // A null player also returns early, so nothing is recorded for it even though sync alone
        // would tolerate null.
        if (player == null || tutorial == null || tutorial.isBlank() || step == null || step.isBlank()) {
            return;
        }
        // changed covers the step key and the completion flag, so sync runs only when something
        // was actually written.
        boolean changed = false;
        boolean completedChanged = false;
        String key = tutorial + "|" + step;
        if (!tutorialStepRead.m_128471_(key)) {
            tutorialStepRead.m_128379_(key, true);
            changed = true;
        }
        if (complete) {
            byte flags = tutorialFlags.m_128445_(tutorial);
            if ((flags & 2) == 0) {
                // OR-ing 3 sets both unlocked and completed; flags 0 and flags 1 both become 3.
                tutorialFlags.m_128344_(tutorial, (byte) (flags | 3));
                changed = true;
                completedChanged = true;
            }
        }
        // The scholar check runs only when completion was newly set here, not when a step alone
        // was read.
        if (completedChanged) {
            checkTutorialScholarAdvancement(player);
        }
        if (changed) {
            sync(player);
        }
    }

    /**
     * Walks every flag key and counts those with bit 1 set; unlocked-only tutorials, flag 1, are
     * not counted.
     */
    public int getCompletedTutorialCount() {
        int count = 0;
        for (String key : tutorialFlags.m_128431_()) {
            if ((tutorialFlags.m_128445_(key) & 2) != 0) {
                count++;
            }
        }
        return count;
    }

    private void checkTutorialScholarAdvancement(ServerPlayer player) {
        if (player == null || getCompletedTutorialCount() < TUTORIAL_SCHOLAR_REQUIREMENT) {
            return;
        }
        // If the server has no advancement with this id, nothing is awarded.
        Advancement advancement =
                player.f_8924_.m_129889_().m_136041_(TUTORIAL_SCHOLAR_ADVANCEMENT);
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress =
                player.m_8960_().m_135996_(advancement);
        // The criterion "completed_50_tutorials" is granted only when the progress check here is
        // false, so repeat calls do not grant it again.
        if (!progress.m_8193_()) {
            player.m_8960_().m_135988_(advancement, "completed_50_tutorials");
        }
    }

    // ===== DigiMon Field Guide knowledge =====

    public boolean isDiscovered(String id) {
        return discovered.m_128471_(id);
    }

    public boolean isRegistered(String id) {
        return registered.m_128471_(id);
    }

    public boolean hasTamedBefore(String id) {
        return tamedBefore.m_128471_(id);
    }

    public void markDiscovered(ServerPlayer player, String id) {
        // Empty ids and ids already discovered return before sync.
        if (id == null || id.isBlank() || discovered.m_128471_(id)) {
            return;
        }
        discovered.m_128379_(id, true);
        sync(player);
    }

    /**
     * Registering implies discovery, so both flags are set, and sync runs at most once.
     */
    public void markRegistered(ServerPlayer player, String id) {
        if (id == null || id.isBlank()) {
            return;
        }
        boolean changed = false;
        if (!discovered.m_128471_(id)) {
            discovered.m_128379_(id, true);
            changed = true;
        }
        if (!registered.m_128471_(id)) {
            registered.m_128379_(id, true);
            changed = true;
        }
        if (changed) {
            sync(player);
        }
    }

    /**
     * Taming implies both discovered and registered, so all three flags are set here. It syncs
     * only if at least one flag was new.
     */
    public void markTamedBefore(ServerPlayer player, String id) {
        if (id == null || id.isBlank()) {
            return;
        }
        boolean changed = false;
        if (!discovered.m_128471_(id)) {
            discovered.m_128379_(id, true);
            changed = true;
        }
        if (!registered.m_128471_(id)) {
            registered.m_128379_(id, true);
            changed = true;
        }
        if (!tamedBefore.m_128471_(id)) {
            tamedBefore.m_128379_(id, true);
            changed = true;
        }
        if (changed) {
            sync(player);
        }
    }



    // ======================
    // BITS
    // ======================

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    // ======================
    // QUESTS GETTERS / SETTERS
    // ======================

    public void setActiveQuests(CompoundTag quests) {
        // A null tag is rejected. The given tag replaces the field wholesale and is not synced
        // here.
        this.active = Objects.requireNonNull(quests);
    }

    /**
     * The field itself is returned, so edits made through it change this player's data without a
     * sync.
     */
    public CompoundTag getActiveQuests() {
        return active;
    }

    public void setCompletedQuests(CompoundTag quests) {
        this.completed = Objects.requireNonNull(quests);
    }

    public CompoundTag getCompletedQuests() {
        return completed;
    }

    public void setTutorialFlags(CompoundTag tag) {
        this.tutorialFlags = Objects.requireNonNull(tag);
    }

    public CompoundTag getTutorialFlags() {
        return tutorialFlags;
    }

    public void setTutorialStepRead(CompoundTag tag) {
        this.tutorialStepRead = Objects.requireNonNull(tag);
    }

    public CompoundTag getTutorialStepRead() {
        return tutorialStepRead;
    }

    public void setGuideDiscovered(CompoundTag tag) {
        this.discovered = Objects.requireNonNull(tag);
    }

    public CompoundTag getGuideDiscovered() {
        return discovered;
    }

    public void setGuideRegistered(CompoundTag tag) {
        this.registered = Objects.requireNonNull(tag);
    }

    public CompoundTag getGuideRegistered() {
        return registered;
    }

    public void setGuideTamedBefore(CompoundTag tag) {
        this.tamedBefore = Objects.requireNonNull(tag);
    }

    public CompoundTag getGuideTamedBefore() {
        return tamedBefore;
    }

    // ======================
    // DIGIFARM GETTERS / SETTERS
    // ======================


    public DigiFarmData getDigiFarm() {return digifarmData;}

    @Override
    public boolean shouldSync() {
        return true;
    }

    /**
     * The public way to push and persist changes; every mutator in this class ends here.
     */
    public void sync(ServerPlayer player) {
        syncAndSave(player);
    }

    /** Serialise to the client and mirror to disk in one step. */
    private void syncAndSave(ServerPlayer player) {
        // A null player skips both the client sync and the disk save.
        if (player == null) return;
        PacketSyncPlayer.syncData(player, getIdentifier());
        // Also persist to disk on the server side.
        if (!player.m_9236_().m_5776_()) {
            PlayerDataHandler.getInstance().save(player.m_20149_(), getIdentifier());
        }
    }

    @Override
    public void readFromNBT(CompoundTag tag) {

        // Each field is replaced by the tag under its key. The keys must stay identical to those
        // in writeToNBT.
        bits = tag.m_128451_("bits");
        active = tag.m_128469_("activequests");
        completed = tag.m_128469_("completedquests");
        tutorialFlags = tag.m_128469_("tutorialFlags");
        tutorialStepRead = tag.m_128469_("tutorialStepRead");
        discovered = tag.m_128469_("guideDiscovered");
        registered = tag.m_128469_("guideRegistered");
        tamedBefore = tag.m_128469_("guideTamedBefore");

        // The saved active area is applied only at the end, after the saved areas below have been
        // unlocked.
        DigiFarmAreas savedActiveArea = DigiFarmAreas.safeValueOf(tag.m_128461_("ActiveArea"));
        CompoundTag areasTag = tag.m_128469_("DigiFarmAreas");

        // Keys are upper-cased before the enum lookup, so area names match regardless of case.
        // Non-compound entries and unknown names are skipped.
        for (String key : areasTag.m_128431_()) {
            if (!areasTag.m_128425_(key, Tag.TAG_COMPOUND)) continue;

            DigiFarmAreas area;
            try {
                area = DigiFarmAreas.valueOf(key.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                continue;
            }

            // The area is unlocked before getArea. The null check below still skips areas that
            // yield no data.
            digifarmData.unlockArea(area);

            DigiFarmAreaData areaData = digifarmData.getArea(area);
            if (areaData == null) continue;

            CompoundTag areaTag = areasTag.m_128469_(key);

            areaData.getStorage().deserializeNBT(areaTag.m_128469_("Digimon"));

            // Facilities and offsets are cleared before refilling, so a read replaces the area's
            // contents instead of merging into them.
            areaData.getFacilities().clear();
            ListTag facilityList = areaTag.m_128437_("Facilities", Tag.TAG_STRING);

            for (Tag facilityTag : facilityList) {
                try {
                    // Facility names must match the enum exactly; unlike area keys they are not
                    // upper-cased.
                    areaData.getFacilities().add(FarmFacility.valueOf(facilityTag.m_7916_()));
                } catch (IllegalArgumentException ignored) {
                    // unknown facility names are skipped
                }
            }

            areaData.getOffsets().clear();
            CompoundTag offsets = areaTag.m_128469_("Offsets");
            for (String facilityKey : offsets.m_128431_()) {
                if (!offsets.m_128425_(facilityKey, Tag.TAG_COMPOUND)) continue;
                try {
                    FarmFacility facility = FarmFacility.valueOf(facilityKey);
                    // Each offset is stored under the facility's name as a position compound,
                    // matching writeToNBT.
                    areaData.getOffsets().put(facility, NbtUtils.m_129239_(offsets.m_128469_(facilityKey)));
                } catch (IllegalArgumentException ignored) {
                    // unknown facility names are skipped
                }
            }
        }

        digifarmData.setActiveArea(savedActiveArea);
    }

    @Override
    public void writeToNBT(CompoundTag tag) {

        tag.m_128405_("bits", bits);
        tag.m_128365_("activequests", active);
        tag.m_128365_("completedquests", completed);
        tag.m_128365_("tutorialFlags", tutorialFlags);
        tag.m_128365_("tutorialStepRead", tutorialStepRead);
        tag.m_128365_("guideDiscovered", discovered);
        tag.m_128365_("guideRegistered", registered);
        tag.m_128365_("guideTamedBefore", tamedBefore);
        // getActiveArea must not be null here, because its name is stored.
        tag.m_128359_("ActiveArea", digifarmData.getActiveArea().name());

        CompoundTag areasTag = new CompoundTag();

        // Only unlocked areas are written. readFromNBT unlocks every area it reads, so the
        // unlocked set round-trips.
        for (DigiFarmAreas area : digifarmData.getUnlockedAreas()) {
            DigiFarmAreaData areaData = digifarmData.getArea(area);
            if (areaData == null) continue;

            CompoundTag areaTag = new CompoundTag();
            areaTag.m_128365_("Digimon", areaData.getStorage().serializeNBT());

            ListTag facilityList = new ListTag();
            for (FarmFacility facility : areaData.getFacilities()) {
                facilityList.add(StringTag.m_129297_(facility.name()));
            }
            areaTag.m_128365_("Facilities", facilityList);

            CompoundTag offsets = new CompoundTag();
            for (Map.Entry<FarmFacility, BlockPos> entry : areaData.getOffsets().entrySet()) {
                offsets.m_128365_(entry.getKey().name(), NbtUtils.m_129224_(entry.getValue()));
            }
            areaTag.m_128365_("Offsets", offsets);

            // Areas are keyed by enum name, the upper-case form that readFromNBT looks up.
            areasTag.m_128365_(area.name(), areaTag);
        }

        tag.m_128365_("DigiFarmAreas", areasTag);
    }

}
