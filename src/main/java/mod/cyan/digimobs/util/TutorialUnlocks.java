/*
 * Hands a tutorial unlock to the DigimobsPlayerData that the player data handler returns for a
 * player. unlockOwner first narrows a Digimon to its owner, then takes the same path.
 */
package mod.cyan.digimobs.util;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Unlocks a tutorial entry for a player. Callers run on both sides and sometimes hold no player,
 * so only a server player is acted on; DigimobsPlayerData shows the toast once per tutorial.
 */
public final class TutorialUnlocks {
    private TutorialUnlocks() {
    }

    public static void unlock(@Nullable Player player, String id) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(serverPlayer).getData(DigimobsPlayerData.class);
        // When the player's data holds no DigimobsPlayerData entry, the unlock is dropped without
        // an error.
        if (data != null) data.unlockTutorial(serverPlayer, id);
    }

    /** Unlocks for the Digimon's owner, when the owner is an online player. */
    public static void unlockOwner(@Nullable DigimonEntity digimon, String id) {
        if (digimon == null) return;
        // Whatever m_269323_ returns is used only when it is a ServerPlayer; any other owner, or
        // none, does nothing.
        if (digimon.m_269323_() instanceof ServerPlayer owner) unlock(owner, id);
    }
}
