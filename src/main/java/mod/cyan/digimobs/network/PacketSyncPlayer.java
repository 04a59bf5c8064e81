/*
 * On the server, syncData looks up a PlayerData by identifier and skips kinds whose shouldSync is
 * false. It writes the data into the packet's tag and sends it through LegacyChannel to one player
 * or to all. On the client, handleClient finds the copy for the owner UUID and the same identifier
 * and reads the tag into it. The wire format is the UUID as two longs, the identifier capped at 64
 * characters, then the tag.
 */
package mod.cyan.digimobs.network;

import java.util.UUID;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.player.PlayerDataHandler.PlayerData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends one kind of a player's data (by its identifier) from the server to a client, which puts
 * it into its copy of that player's data.
 */
public class PacketSyncPlayer extends Packet {

    UUID owner;
    String identifier;
    CompoundTag data = new CompoundTag();

    /** Sends the player's own data of this kind to that player. */
    public static void syncData(ServerPlayer player, String identifier) {
        PlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(identifier);
        if (data != null) {
            // Here the player is both the owner and the only recipient, since toAll is false.
            syncData(data, player.m_20148_(), player, false);
        }
    }

    /** Sends owner's data to sendTo, or to every player when toAll is set; kinds that do not sync are skipped. */
    public static void syncData(PlayerData data, UUID owner, ServerPlayer sendTo, boolean toAll) {
        if (!data.shouldSync()) return;
        PacketSyncPlayer packet = new PacketSyncPlayer();
        packet.owner = owner;
        packet.identifier = data.getIdentifier();
        data.writeToNBT(packet.data);
        // toAll takes priority over sendTo; with toAll false and sendTo null, the packet is built
        // but never sent.
        if (toAll) {
            Digimobs.packets.sendToAll(packet);
        } else if (sendTo != null) {
            Digimobs.packets.sendTo(packet, sendTo);
        }
    }

    public PacketSyncPlayer() {
    }

    public PacketSyncPlayer(FriendlyByteBuf buf) {
        // Both reads are arguments to one constructor and run left to right, so the most
        // significant half comes first, matching write.
        this.owner = new UUID(buf.readLong(), buf.readLong());
        this.identifier = buf.m_130136_(64);
        this.data = buf.m_130260_();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeLong(owner.getMostSignificantBits());
        buf.writeLong(owner.getLeastSignificantBits());
        buf.m_130072_(identifier, 64);
        buf.m_130079_(data);
    }

    @Override
    public void handleClient() {
        PlayerData copy = PlayerDataHandler.getInstance().getClientData(owner).getData(identifier);
        // An identifier the client copy does not know yields null, and the message is ignored.
        if (copy != null) {
            copy.readFromNBT(data);
        }
    }
}
