/*
 * Runs on the client whenever movement input is updated, and does nothing unless the player's
 * vehicle is a DigimonEntity. Jump is read from the computed input and sprint straight from the
 * key state. The two fold into 1, -1 or 0, and a PacketRideVertical is sent only for a non-zero
 * value.
 */
package mod.cyan.digimobs.client;

import com.mojang.blaze3d.platform.InputConstants;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketRideVertical;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While the player rides a Digimon, jump held is up (climb, or rise in water) and sprint held is
 * down (descend, or dive); sneak stays the key that gets off. The input goes to the server each
 * tick it is held.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RideInput {

    @SubscribeEvent
    public static void updateInputEvent(MovementInputUpdateEvent event) {
        if (!(event.getEntity().m_20202_() instanceof DigimonEntity))
            return;
        Minecraft mc = Minecraft.m_91087_();
        // The sprint key is polled directly on the game window rather than taken from the input
        // object.
        boolean down = InputConstants.m_84830_(mc.m_91268_().m_85439_(), mc.f_91066_.f_92091_.getKey().m_84873_());
        // Jump takes priority, so with both held the value is 1.
        int vertical = event.getInput().f_108572_ ? 1 : (down ? -1 : 0);
        // With neither key held no packet is sent at all.
        if (vertical != 0)
            NewDigimonNetwork.CHANNEL.sendToServer(new PacketRideVertical(vertical));
    }
}
