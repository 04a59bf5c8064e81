/*
 * A server-to-client reply to PacketDigiFarmOpenArea, carrying an area name and that area's
 * serialized storage. On the client it marks the area unlocked in the local copy, then fetches
 * that area's data and loads the storage tag into it, so the client can show the stored Digimon.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreaData;
import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the stored Digimon of the DigiFarm area the player opened, put into the
 * client's copy of that area for display.
 */
public class PacketDigiFarmSetDisplayArea {

    final String area;
    final CompoundTag storage;

    public PacketDigiFarmSetDisplayArea(String area, CompoundTag storage) {
        this.area = area;
        this.storage = storage;
    }

    public static void encode(PacketDigiFarmSetDisplayArea msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.area, 64);
        // The storage compound follows the name on the wire.
        buf.m_130079_(msg.storage);
    }

    public static PacketDigiFarmSetDisplayArea decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the name is read before the compound,
        // matching encode.
        return new PacketDigiFarmSetDisplayArea(buf.m_130136_(64), buf.m_130260_());
    }

    public static void handle(PacketDigiFarmSetDisplayArea msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection().getReceptionSide().isClient()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                DigimobsPlayerData data = PlayerDataHandler.getInstance().getClientData(mc.player.m_20148_()).getData(DigimobsPlayerData.class);
                DigiFarmAreas area = DigiFarmAreas.safeValueOf(msg.area);
                // The area is unlocked in the client copy before getArea is asked for it. The
                // server sends this reply only for areas it already counts as unlocked.
                data.getDigiFarm().unlockArea(area);
                DigiFarmAreaData areaData = data.getDigiFarm().getArea(area);
                if (areaData != null) {
                    // deserializeNBT loads the server's tag into the client's existing storage
                    // object for that area.
                    areaData.getStorage().deserializeNBT(msg.storage);
                }
            }
        }
        context.setPacketHandled(true);
    }
}
