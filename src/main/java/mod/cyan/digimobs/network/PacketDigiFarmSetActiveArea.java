/*
 * A server-to-client confirmation sent by PacketDigiFarmSelectArea's handler. On the client the
 * name is converted with safeValueOf and stored as the active area in the DigiFarm of the local
 * player's client-side DigimobsPlayerData. That data is looked up by the local player's m_20148_
 * value.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: which DigiFarm area is now the player's active one; the client's copy of the
 * player's data takes it over.
 */
public class PacketDigiFarmSetActiveArea {

    final String area;

    public PacketDigiFarmSetActiveArea(String area) {
        this.area = area;
    }

    public static void encode(PacketDigiFarmSetActiveArea msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.area, 64);
    }

    public static PacketDigiFarmSetActiveArea decode(FriendlyByteBuf buf) {
        return new PacketDigiFarmSetActiveArea(buf.m_130136_(64));
    }

    public static void handle(PacketDigiFarmSetActiveArea msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Ignored when received on the server, and skipped while there is no local player, such as
        // before a world is joined.
        if (context.getDirection().getReceptionSide().isClient()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // getData's result is used without a null check, so the client data for this
                // player must already hold a DigimobsPlayerData.
                DigimobsPlayerData data = PlayerDataHandler.getInstance().getClientData(mc.player.m_20148_()).getData(DigimobsPlayerData.class);
                data.getDigiFarm().setActiveArea(DigiFarmAreas.safeValueOf(msg.area));
            }
        }
        context.setPacketHandled(true);
    }
}
