// Stand-in for Forge's NetworkHooks: opens a menu on a server player (and its screen on the client), and makes entity spawn packets.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;

public class NetworkHooks {
    /**
     * One counter is shared by all players here, while Forge counts per player; both wrap 100 to
     * 1.
     */
    private static int containerCounter;

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Vanilla's spawn packet here; Forge wraps its own message instead, which also carries an
        // entity's additional spawn data.
        return new ClientboundAddEntityPacket(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> { });
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /** The server makes the menu; its client gets the type, window id, title and extra bytes, makes its own menu from them and opens the registered screen. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player's client opens a screen here; Forge sends an open message to any
        // player's client.
        if (mc.getServerPlayer() == player) {
            Minecraft.runAs(true, () -> openOnClient(mc, menu.m_6772_(), windowId, extraData, containerSupplier));
            menu.setRemote(mc.f_91074_.f_36096_);
        }
        player.m_143399_(menu);
    }

    private static void openOnClient(Minecraft mc, MenuType<?> type, int windowId, FriendlyByteBuf extraData, MenuProvider containerSupplier) {
        FriendlyByteBuf received = new FriendlyByteBuf(Unpooled.copiedBuffer(extraData));
        AbstractContainerMenu clientMenu = type instanceof IForgeMenuType<?> factory
                ? factory.create(windowId, mc.f_91074_.m_150109_(), received) : type.m_39985_(windowId, mc.f_91074_.m_150109_());
        mc.f_91074_.f_36096_ = mc.f_91074_.containerMenu = clientMenu;
        if (!MenuScreens.open(clientMenu, mc, containerSupplier.m_5446_())) {
            System.err.println("[client] Failed to create screen for menu type: " + type);
        }
    }
}
