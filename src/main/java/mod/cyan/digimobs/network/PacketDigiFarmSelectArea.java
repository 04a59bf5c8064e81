/*
 * Same request shape as PacketDigiFarmOpenArea, except that it changes server state. After the
 * unlock check, the active area is set in the server's DigimobsPlayerData, data.sync sends the
 * player's data, and a PacketDigiFarmSetActiveArea confirmation follows. A missing sender, missing
 * data or locked area changes nothing and sends nothing.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the player picks one of their unlocked DigiFarm areas as the active one. The
 * server saves the choice, syncs the player's data and confirms with PacketDigiFarmSetActiveArea.
 */
public class PacketDigiFarmSelectArea {

    final String area;

    public PacketDigiFarmSelectArea(String area) {
        this.area = area;
    }

    public static void encode(PacketDigiFarmSelectArea msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.area, 64);
    }

    public static PacketDigiFarmSelectArea decode(FriendlyByteBuf buf) {
        return new PacketDigiFarmSelectArea(buf.m_130136_(64));
    }

    public static void handle(PacketDigiFarmSelectArea msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
            DigiFarmAreas area = DigiFarmAreas.safeValueOf(msg.area);
            // Naming an area in the request is not enough; only an area that is already unlocked
            // can become active.
            if (data != null && data.getDigiFarm().isAreaUnlocked(area)) {
                data.getDigiFarm().setActiveArea(area);
                data.sync(player);
                // The confirmation carries area.name(), the converted constant's name, rather than
                // the raw request text.
                NewDigimonNetwork.sendToPlayer(player, new PacketDigiFarmSetActiveArea(area.name()));
            }
        }
        context.setPacketHandled(true);
    }
}
