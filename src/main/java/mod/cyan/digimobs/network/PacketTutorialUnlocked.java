/*
 * Carries a newly unlocked tutorial's title from the server to one client, where handle shows it
 * as a TutorialUnlockToast; encode writes the title to the buffer with MAX_TITLE_LENGTH as the
 * limit, and decode reads it back with the same limit.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.client.gui.fieldguide.TutorialUnlockToast;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: a new tutorial has been unlocked.
 * Triggers a {@link TutorialUnlockToast} on the receiving client.
 */
public final class PacketTutorialUnlocked {

    private static final int MAX_TITLE_LENGTH = 256;
    private final String title;

    public PacketTutorialUnlocked(String title) {
        // A null or blank title becomes "New Tutorial". Decoded packets pass through this
        // constructor too, so a blank title read from the buffer gets the same default.
        this.title = (title == null || title.isBlank()) ? "New Tutorial" : title;
    }

    public static void encode(PacketTutorialUnlocked msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.title, MAX_TITLE_LENGTH);
    }

    public static PacketTutorialUnlocked decode(FriendlyByteBuf buf) {
        return new PacketTutorialUnlocked(buf.m_130136_(MAX_TITLE_LENGTH));
    }

    public static void handle(PacketTutorialUnlocked msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The toast code runs only on the client dist, so a dedicated server never touches
        // TutorialUnlockToast.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                TutorialUnlockToast.show(msg.title));
        // The packet is marked handled on every side, including when nothing was shown.
        ctxSupplier.get().setPacketHandled(true);
    }
}
