/*
 * A client-to-server request using static encode, decode and handle. The handler loads the
 * sender's DigimobsPlayerData and converts the area name with DigiFarmAreas.safeValueOf. Only for
 * an unlocked area does it serialize that area's storage into a PacketDigiFarmSetDisplayArea
 * reply; missing data or a locked area gets no reply.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreaData;
import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the player opens one of their unlocked DigiFarm areas to look at it. The
 * server answers with PacketDigiFarmSetDisplayArea carrying that area's stored Digimon.
 */
public class PacketDigiFarmOpenArea {

    final String area;

    public PacketDigiFarmOpenArea(String area) {
        this.area = area;
    }

    public static void encode(PacketDigiFarmOpenArea msg, FriendlyByteBuf buf) {
        // The name is capped at 64 characters on both write and read, the same cap the other
        // DigiFarm messages use.
        buf.m_130072_(msg.area, 64);
    }

    public static PacketDigiFarmOpenArea decode(FriendlyByteBuf buf) {
        return new PacketDigiFarmOpenArea(buf.m_130136_(64));
    }

    public static void handle(PacketDigiFarmOpenArea msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
            DigiFarmAreas area = DigiFarmAreas.safeValueOf(msg.area);
            // areaData stays null when the player has no data or the area is locked, which folds
            // both refusals into the single check below.
            DigiFarmAreaData areaData = data == null || !data.getDigiFarm().isAreaUnlocked(area) ? null : data.getDigiFarm().getArea(area);
            if (areaData != null) {
                // The reply carries area.name() rather than the received text, so the client gets
                // the enum constant's name.
                NewDigimonNetwork.sendToPlayer(player, new PacketDigiFarmSetDisplayArea(area.name(), areaData.getStorage().serializeNBT()));
            }
        }
        // This is marked handled even for a null sender or a refused area.
        context.setPacketHandled(true);
    }
}
