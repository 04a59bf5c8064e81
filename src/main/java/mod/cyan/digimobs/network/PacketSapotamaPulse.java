/*
 * Server-to-client trigger for a SapotamaOverlay pulse, carrying a threshold, a colour as a plain
 * int and a duration in ticks. A positive duration selects the evolution pulse using colour and
 * duration; otherwise the threshold pulse runs using threshold and colour. The threshold only
 * matters when the duration is zero or less.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.client.gui.overlay.SapotamaOverlay;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PacketSapotamaPulse(int threshold, int color, int durationTicks) {
    public static void encode(PacketSapotamaPulse msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.threshold);
        buf.writeInt(msg.color);
        buf.m_130130_(msg.durationTicks);
    }

    public static PacketSapotamaPulse decode(FriendlyByteBuf buf) {
        return new PacketSapotamaPulse(buf.m_130242_(), buf.readInt(), buf.m_130242_());
    }

    public static void handle(PacketSapotamaPulse msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // This runs directly inside handle rather than through enqueueWork, and DistExecutor
        // limits the overlay call to the client dist.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Example: a duration of 40 gives an evolution pulse and the threshold is ignored; a
            // duration of 0 gives a threshold pulse.
            if (msg.durationTicks() > 0) {
                SapotamaOverlay.triggerEvolutionPulse(msg.color(), msg.durationTicks());
            } else {
                SapotamaOverlay.triggerPulse(msg.threshold(), msg.color());
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
