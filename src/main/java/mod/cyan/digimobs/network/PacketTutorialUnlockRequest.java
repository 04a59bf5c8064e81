/*
 * Asks the server to unlock a tutorial for a player. request runs on the client: it skips null or
 * blank ids and ids the local player data already shows as unlocked, then sends the id. handle on
 * the server unlocks the tutorial through TutorialUnlocks only when there is a sending player and
 * the id is in ALLOWED.
 */
package mod.cyan.digimobs.network;

import java.util.Set;
import java.util.function.Supplier;

import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public final class PacketTutorialUnlockRequest {

    private static final int MAX_ID_LENGTH = 64;
    /**
     * These are the only ids the server will unlock from a request; any other id is dropped
     * silently, so a new menu tutorial needs an entry here.
     */
    private static final Set<String> ALLOWED = Set.of(
            "evolution_menu",
            "stats_menu",
            "battle_stats_menu",
            "specials_menu",
            "type_chart",
            "equipment",
            "ranks_growth",
            "mutations_variants",
            "armor_evolution",
            "spirit_evolution",
            "jogress",
            "degeneration",
            "mode_changes"
    );

    private final String tutorialId;

    public PacketTutorialUnlockRequest(String tutorialId) {
        this.tutorialId = tutorialId;
    }

    public static void request(Player player, String tutorialId) {
        if (player == null || tutorialId == null || tutorialId.isBlank()) {
            return;
        }

        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        // If the local data is null, the request is still sent and the server decides.
        if (data != null && data.isTutorialUnlocked(tutorialId)) {
            return;
        }

        NewDigimonNetwork.CHANNEL.sendToServer(new PacketTutorialUnlockRequest(tutorialId));
    }

    public static void encode(PacketTutorialUnlockRequest msg, FriendlyByteBuf buf) {
        // The 64-character cap is shared by encode and decode, and every allowed id fits within
        // it.
        buf.m_130072_(msg.tutorialId, MAX_ID_LENGTH);
    }

    public static PacketTutorialUnlockRequest decode(FriendlyByteBuf buf) {
        return new PacketTutorialUnlockRequest(buf.m_130136_(MAX_ID_LENGTH));
    }

    public static void handle(PacketTutorialUnlockRequest msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // An id outside the list leaves the player's data unchanged, but the packet is still
        // marked handled.
        if (player != null && ALLOWED.contains(msg.tutorialId)) {
            TutorialUnlocks.unlock(player, msg.tutorialId);
        }
        ctx.setPacketHandled(true);
    }
}
