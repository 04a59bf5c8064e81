/*
 * Base for quest classes that hold a player and look up quest state in that player's
 * DigimobsPlayerData through PlayerDataHandler. Activity can be checked statically for any player
 * and id, while completion runs only for a server player and passes getName() as the id.
 */
package mod.cyan.digimobs.quests.old;

import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The older quest classes: each names one quest of the quest database, and its state is the
 * player's DigimobsPlayerData, so these quests start, show and complete like any other.
 */
public abstract class Quests {
    protected final Player player;

    protected Quests(Player player) {
        this.player = player;
    }

    /** The quest id in the quest database. */
    public abstract String getName();

    public static boolean isQuestActive(Player player, String questId) {
        // A null player or missing data counts as not active.
        if (player == null) return false;
        // For a client-side player this reads the synced copy, so the answer reflects the last
        // sync.
        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        return data != null && data.hasActiveQuest(questId);
    }

    /** Completes the quest on the server: rewards, title and any chained quest. */
    public void completeQuest() {
        // For a client-side player this does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(serverPlayer).getData(DigimobsPlayerData.class);
            if (data != null) {
                data.completeQuest(serverPlayer, getName());
            }
        }
    }
}
