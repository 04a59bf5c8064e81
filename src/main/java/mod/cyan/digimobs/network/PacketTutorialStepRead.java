/*
 * Records on the server that a player read one tutorial step, and whether that read completes the
 * tutorial. The client sends the tutorial and step ids. On the server thread, handle drops the
 * request unless the tutorial exists, the player data exists, the tutorial is always unlocked or
 * unlocked for this player, and the step belongs to that tutorial. It then passes the completion
 * result to markStepRead.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.client.gui.fieldguide.TutorialRegistry;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class PacketTutorialStepRead {

    /**
     * Both ids share this cap in encode and decode.
     */
    private static final int MAX_ID_LENGTH = 128;

    private final String tutorialId;
    private final String stepId;

    public PacketTutorialStepRead(String tutorialId, String stepId) {
        this.tutorialId = tutorialId;
        this.stepId = stepId;
    }

    public static void encode(PacketTutorialStepRead msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.tutorialId, MAX_ID_LENGTH);
        buf.m_130072_(msg.stepId, MAX_ID_LENGTH);
    }

    /**
     * The tutorial id is read before the step id, matching encode.
     */
    public static PacketTutorialStepRead decode(FriendlyByteBuf buf) {
        return new PacketTutorialStepRead(
                buf.m_130136_(MAX_ID_LENGTH),
                buf.m_130136_(MAX_ID_LENGTH)
        );
    }

    public static void handle(PacketTutorialStepRead msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            TutorialRegistry.Tutorial tutorial = TutorialRegistry.get(msg.tutorialId);
            if (tutorial == null) {
                return;
            }

            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
            if (data == null) {
                return;
            }

            // Steps of a locked tutorial are not recorded unless the tutorial is marked always
            // unlocked.
            if (!tutorial.alwaysUnlocked() && !data.isTutorialUnlocked(tutorial.id())) {
                return;
            }

            // A step id not found in the tutorial is ignored, so only real steps are stored.
            boolean stepExists = tutorial.steps().stream().anyMatch(step -> step.id().equals(msg.stepId));
            if (!stepExists) {
                return;
            }

            // The tutorial is complete once every other step has already been read
            boolean allRead = true;
            // The step being read now is skipped because it counts as read. For example, with
            // steps a, b and c where a and b are read and c is sent, allRead is true; with only a
            // read, the loop stops at b. A one-step tutorial is complete on its first read.
            for (TutorialRegistry.Step step : tutorial.steps()) {
                if (!step.id().equals(msg.stepId) && !data.isStepRead(tutorial.id(), step.id())) {
                    allRead = false;
                    break;
                }
            }

            data.markStepRead(player, tutorial.id(), msg.stepId, allRead);
        });
        ctx.setPacketHandled(true);
    }
}
