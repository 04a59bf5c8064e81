/*
 * Drives two player quests and one farm-area unlock from Forge events, on the server side only.
 * Earning an advancement leads to either the Hive unlock or a recount of the royal knight
 * advancements. Picking up a Mercy Wings item re-evaluates that quest. Login re-runs all three
 * checks, so a player who already meets a condition gets it applied on joining. Each quest update
 * runs in the same order: return if already completed, return if there is no progress, start the
 * quest if it is not active, then complete it once the full condition holds.
 */
package mod.cyan.digimobs.quests;

import java.util.Set;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.item.MercyWingsItem;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every handler is static and the constructor is private, so the class is only used through the
 * event bus registration.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuestHandler {
    private static final String ROYAL_FOUNDING_ID = "royalfounding";
    private static final String ON_MERCYS_WINGS_ID = "onmercyswings";

    /**
     * Holds thirteen ids, all under digimobs:story/. Royal founding completes only when the
     * completed count equals this set's size. Set.of throws on a duplicate, so listing the same
     * name twice fails when the class initializes.
     */
    private static final Set<ResourceLocation> ROYAL_KNIGHT_ADVANCEMENTS = Set.of(
            advancement("omnimon"),
            advancement("magnamon"),
            advancement("gallantmon"),
            advancement("dynasmon"),
            advancement("crusadermon"),
            advancement("ulforceveedramon"),
            advancement("alphamon"),
            advancement("craniamon"),
            advancement("sleipmon"),
            advancement("leopardmon"),
            advancement("examon"),
            advancement("gankoomon"),
            advancement("jesmon")
    );

    private static final ResourceLocation TUTORIAL_SCHOLAR_ADVANCEMENT =
            ResourceLocation.fromNamespaceAndPath("digimobs", "story/tutorial_scholar");

    private QuestHandler() {
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        // Non-server players are ignored, since every later call needs a ServerPlayer.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ResourceLocation id = event.getAdvancement().m_138327_();

        // Tutorial Scholar advancement unlocks the Hive DigiFarm area immediately.
        if (TUTORIAL_SCHOLAR_ADVANCEMENT.equals(id)) {
            unlockHive(player);
        }

        // This check is separate from the tutorial one and runs on its own. Any knight advancement
        // triggers a full recount rather than an increment, so the quest state always reflects the
        // whole set.
        if (ROYAL_KNIGHT_ADVANCEMENTS.contains(id)) {
            updateRoyalFoundingQuest(player);
        }
    }

    /**
     * Unlocks the Hive DigiFarm area for the player immediately.
     * Idempotent — does nothing if the area is already unlocked.
     */
    private static void unlockHive(ServerPlayer player) {
        DigimobsPlayerData data = getData(player);
        if (data == null) return;
        // Makes repeat calls, such as one on every login, skip the sync and the announcement.
        if (data.getDigiFarm().isAreaUnlocked(DigiFarmAreas.HIVE)) return;

        data.getDigiFarm().unlockArea(DigiFarmAreas.HIVE);
        data.sync(player);
        DigimobsPlayerData.announceDigiFarmAreaUnlock(player, "Hive");
    }

    @SubscribeEvent
    public static void onItemPickedUp(PlayerEvent.ItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack stack = event.getStack();
        // Only the picked-up stack is tested here; the update then rescans the whole inventory.
        if (stack.m_41720_() instanceof MercyWingsItem) {
            updateMercyWingsQuest(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Both updates return at once when their quest is already completed, so running them on
        // every login is cheap after completion.
        updateRoyalFoundingQuest(player);
        updateMercyWingsQuest(player);

        // Unlock the Hive for players who already hold the Tutorial Scholar advancement.
        restoreAdvancementRewards(player);
    }

    private static void restoreAdvancementRewards(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // Returns quietly if the player has no server or the advancement does not resolve.
        if (server == null) return;

        Advancement advancement = server.m_129889_().m_136041_(TUTORIAL_SCHOLAR_ADVANCEMENT);
        if (advancement == null) return;

        if (player.m_8960_().m_135996_(advancement).m_8193_()) {
            unlockHive(player);
        }
    }

    public static void updateMercyWingsQuest(ServerPlayer player) {
        DigimobsPlayerData data = getData(player);
        if (data.hasCompletedQuest(ON_MERCYS_WINGS_ID)) {
            return;
        }

        // The quest starts only once a Mercy Wings item is in the inventory.
        if (!hasMercyWings(player)) {
            return;
        }

        // Starting before the completion check lets a player who picks up already-complete wings
        // get both the start and the completion in one call.
        if (!data.hasActiveQuest(ON_MERCYS_WINGS_ID)) {
            data.startQuest(player, ON_MERCYS_WINGS_ID);
        }

        if (hasCompleteMercyWings(player)) {
            data.completeQuest(player, ON_MERCYS_WINGS_ID);
        }
    }

    private static void updateRoyalFoundingQuest(ServerPlayer player) {
        DigimobsPlayerData data = getData(player);
        if (data.hasCompletedQuest(ROYAL_FOUNDING_ID)) {
            return;
        }

        // Example: with 0 of the 13 advancements nothing happens; with 5 the quest starts but
        // stays open; with 13 it starts if needed and completes in the same call.
        int completedAdvancements = countCompletedAdvancements(player);
        if (completedAdvancements == 0) {
            return;
        }

        if (!data.hasActiveQuest(ROYAL_FOUNDING_ID)) {
            data.startQuest(player, ROYAL_FOUNDING_ID);
        }

        // Unresolved advancements are never counted, so completion needs all thirteen to be loaded
        // on the server.
        if (completedAdvancements == ROYAL_KNIGHT_ADVANCEMENTS.size()) {
            data.completeQuest(player, ROYAL_FOUNDING_ID);
        }
    }

    private static DigimobsPlayerData getData(ServerPlayer player) {
        return PlayerDataHandler.getInstance()
                .getPlayerData(player)
                .getData(DigimobsPlayerData.class);
    }

    private static boolean hasMercyWings(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof MercyWingsItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps scanning past incomplete wings, so one complete stack in any slot is enough.
     */
    private static boolean hasCompleteMercyWings(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof MercyWingsItem) {
                if (MercyWingsItem.isComplete(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 without a server, which makes updateRoyalFoundingQuest return before starting the
     * quest.
     */
    private static int countCompletedAdvancements(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }

        int completed = 0;
        for (ResourceLocation advancementId : ROYAL_KNIGHT_ADVANCEMENTS) {
            Advancement advancement = server.m_129889_().m_136041_(advancementId);
            if (advancement != null && player.m_8960_().m_135996_(advancement).m_8193_()) {
                completed++;
            }
        }
        return completed;
    }

    /**
     * For example, "examon" becomes digimobs:story/examon.
     */
    private static ResourceLocation advancement(String name) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "story/" + name);
    }
}
