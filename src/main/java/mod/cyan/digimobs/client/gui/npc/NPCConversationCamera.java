/*
 * While an NPC dialogue screen is open, the client view moves to an invisible armor stand that
 * glides from the player's eye to a point kept clear of the NPC and turns to face it, then glides
 * back when the conversation ends. start saves the player's view and camera mode and creates the
 * stand, and each client tick then drives either the entrance or the exit glide. stop either ends
 * at once or begins the timed exit. All state is static and shared, and finish restores the saved
 * camera and clears every field so start can run again.
 */
package mod.cyan.digimobs.client.gui.npc;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "digimobs", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NPCConversationCamera {

    /**
     * Glide lengths in client ticks; the entrance takes 12 ticks and the exit 10.
     */
    private static final int ENTER_TICKS = 12;
    private static final int EXIT_TICKS = 10;
    /**
     * MAX_BACKOFF caps how far the eye is pushed from the NPC, and CAMERA_CLEARANCE is the gap
     * kept beyond the NPC's half-width.
     */
    private static final double MAX_BACKOFF = 1.5D;
    private static final double CAMERA_CLEARANCE = 0.65D;

    /**
     * A non-null camera entity marks an active session, and every handler checks it first.
     */
    private static ArmorStand cameraEntity;
    private static DigimonEntity targetNpc;
    private static ClientLevel originalLevel;
    private static Entity originalCamera;
    private static CameraType originalCameraType;

    private static Vec3 startEye;
    private static Vec3 fixedEye;
    private static Vec3 exitEye;

    private static float originalYaw;
    private static float originalPitch;
    private static float exitYaw;
    private static float exitPitch;

    private static int enterTicks;
    private static int exitTicks;
    private static boolean exiting;

    private NPCConversationCamera() {
    }

    public static void start(DigimonEntity npc) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || npc == null || !npc.isAlive()) {
            return;
        }

        // Ending the old session first restores its saved camera, so the camera read next is the
        // real one and not the previous armor stand.
        if (cameraEntity != null) {
            finish();
        }

        originalCamera = mc.getCameraEntity();
        originalCameraType = mc.options.getCameraType();
        originalLevel = mc.level;
        originalYaw = mc.player.getYRot();
        originalPitch = mc.player.getXRot();
        startEye = mc.player.getEyePosition();
        fixedEye = calculateSafeEye(mc, startEye, npc);
        targetNpc = npc;
        enterTicks = 0;
        exitTicks = 0;
        exiting = false;

        // Horizontal momentum and movement input are zeroed while the view is detached, but
        // vertical motion is kept so falling continues; a mounted player is left alone.
        if (mc.player.getVehicle() == null) {
            Vec3 motion = mc.player.getDeltaMovement();
            mc.player.setDeltaMovement(0.0D, motion.y, 0.0D);
            mc.player.xxa = 0.0F;
            mc.player.zza = 0.0F;
        }

        cameraEntity = new ArmorStand(EntityType.ARMOR_STAND, mc.level);
        cameraEntity.setInvisible(true);
        cameraEntity.setNoGravity(true);
        // Passing true makes the previous-tick values equal to the current ones, so the first
        // frame does not interpolate from the world origin.
        positionCamera(startEye, originalYaw, originalPitch, true);

        mc.options.setCameraType(CameraType.FIRST_PERSON);
        mc.setCameraEntity(cameraEntity);
    }

    public static void stop(boolean smooth) {
        if (cameraEntity == null) {
            return;
        }

        if (!smooth) {
            finish();
            return;
        }

        // A repeated smooth stop is ignored so the exit glide does not restart from its midpoint.
        if (exiting) {
            return;
        }

        exiting = true;
        exitTicks = 0;
        // The exit starts from wherever the camera is now, even partway through the entrance.
        exitEye = cameraEye();
        exitYaw = cameraEntity.getYRot();
        exitPitch = cameraEntity.getXRot();
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (cameraEntity == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // The player's own model is hidden only while this camera is in use, because it would
        // otherwise be drawn in the detached view.
        if (mc.getCameraEntity() == cameraEntity && event.getEntity() == mc.player) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || cameraEntity == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // If other code changes the level, player or camera entity, the session ends at once.
        if (mc.player == null || mc.level == null || mc.level != originalLevel || mc.getCameraEntity() != cameraEntity) {
            finish();
            return;
        }

        // The exit is checked before the screen test because the dialogue screen may already be
        // closed during the exit glide.
        if (exiting) {
            updateExit();
            return;
        }

        if (!(mc.screen instanceof NPCDialogueScreen) || targetNpc == null || targetNpc.isRemoved()
                || !targetNpc.isAlive() || targetNpc.level() != mc.level) {
            finish();
            return;
        }

        updateEntrance();
    }

    private static void updateEntrance() {
        // Clamped at 12 ticks, so the camera then rests at the fixed eye but keeps re-aiming at
        // the NPC each tick as it moves.
        enterTicks = Math.min(ENTER_TICKS, enterTicks + 1);
        float progress = (float) smoothStep(enterTicks / (double) ENTER_TICKS);
        Vec3 position = startEye.lerp(fixedEye, progress);
        Vec3 focus = focusPoint(targetNpc);
        float targetYaw = lookYaw(position, focus);
        float targetPitch = lookPitch(position, focus);
        // rotLerp turns the short way across the wrap, e.g. from 170 to -170 it passes through 180
        // instead of back through 0.
        float yaw = Mth.rotLerp(progress, originalYaw, targetYaw);
        float pitch = Mth.lerp(progress, originalPitch, targetPitch);
        positionCamera(position, yaw, pitch, false);
    }

    // Pushes the eye away from the NPC when it is too close, stopping short of blocks.
    private static Vec3 calculateSafeEye(Minecraft mc, Vec3 eye, DigimonEntity npc) {
        // Only horizontal distance counts; e.g. an eye 0.3 from the NPC's centre with width 0.6
        // gives radius 0.3, minimum 0.95 and a backoff of 0.65.
        Vec3 outward = new Vec3(eye.x - npc.getX(), 0.0D, eye.z - npc.getZ());
        // If the eye is directly above the NPC's centre, it is pushed opposite the look direction,
        // and if the player looks straight up or down it falls back to +Z.
        if (outward.lengthSqr() < 0.0001D) {
            Vec3 look = mc.player.getLookAngle();
            outward = new Vec3(-look.x, 0.0D, -look.z);
        }
        if (outward.lengthSqr() < 0.0001D) {
            outward = new Vec3(0.0D, 0.0D, 1.0D);
        }

        double distance = outward.length();
        Vec3 direction = outward.normalize();
        double npcRadius = Math.max(0.2D, npc.getBbWidth() * 0.5D);
        double minimumDistance = npcRadius + CAMERA_CLEARANCE;
        // A distant eye gives a negative value, which clamps to 0 and returns the eye unchanged.
        double backoff = Mth.clamp(minimumDistance - distance, 0.0D, MAX_BACKOFF);
        if (backoff <= 0.0D) {
            return eye;
        }

        Vec3 destination = eye.add(direction.scale(backoff));
        ClipContext context = new ClipContext(
                eye, destination, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player);
        BlockHitResult hit = mc.level.clip(context);
        if (hit.getType() == HitResult.Type.BLOCK) {
            // The camera stops 0.15 short of the block face, or stays at the eye if the block is
            // closer than that.
            double safeDistance = Math.max(0.0D, eye.distanceTo(hit.getLocation()) - 0.15D);
            destination = eye.add(direction.scale(Math.min(backoff, safeDistance)));
        }
        return destination;
    }

    private static Vec3 focusPoint(DigimonEntity npc) {
        // The focus point sits at three quarters of the NPC's height, clamped to 0.35 to 3.2 above
        // its feet; e.g. a height of 2 gives 1.5.
        double height = Math.max(0.35D, npc.getBbHeight());
        double focusHeight = Mth.clamp(height * 0.75D, 0.35D, 3.2D);
        return new Vec3(npc.getX(), npc.getY() + focusHeight, npc.getZ());
    }

    private static void updateExit() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            finish();
            return;
        }

        exitTicks++;
        float progress = (float) smoothStep(exitTicks / (double) EXIT_TICKS);
        // The target is read again each tick, so the camera follows the player if they move during
        // the exit.
        Vec3 destination = mc.player.getEyePosition();
        Vec3 position = exitEye.lerp(destination, progress);
        float yaw = Mth.rotLerp(progress, exitYaw, originalYaw);
        float pitch = Mth.lerp(progress, exitPitch, originalPitch);
        positionCamera(position, yaw, pitch, false);

        // At tick 10 the progress is 1 and the camera is at the player's eye, so control passes
        // back without a jump.
        if (exitTicks >= EXIT_TICKS) {
            finish();
        }
    }

    private static float lookYaw(Vec3 from, Vec3 to) {
        Vec3 difference = to.subtract(from);
        // Converts to Minecraft yaw, where 0 faces +Z; a target straight along +Z gives atan2 of
        // 90 degrees, minus 90, which is 0.
        return (float) (Mth.atan2(difference.z, difference.x) * (180.0D / Math.PI)) - 90.0F;
    }

    private static float lookPitch(Vec3 from, Vec3 to) {
        Vec3 difference = to.subtract(from);
        double horizontal = Math.sqrt(difference.x * difference.x + difference.z * difference.z);
        // Negated because a positive Minecraft pitch looks down, so a target above gives a
        // negative pitch.
        return (float) (-Mth.atan2(difference.y, horizontal) * (180.0D / Math.PI));
    }

    private static double smoothStep(double t) {
        t = Mth.clamp(t, 0.0D, 1.0D);
        // Ease in and out with zero slope at both ends; 0.25 maps to 0.15625 and 0.5 stays 0.5.
        return t * t * (3.0D - 2.0D * t);
    }

    private static Vec3 cameraEye() {
        return cameraEntity.position().add(0.0D, cameraEntity.getEyeHeight(), 0.0D);
    }

    private static void positionCamera(Vec3 eye, float yaw, float pitch, boolean initialize) {
        if (cameraEntity == null) {
            return;
        }

        double previousX = cameraEntity.getX();
        double previousY = cameraEntity.getY();
        double previousZ = cameraEntity.getZ();
        float previousYaw = cameraEntity.getYRot();
        float previousPitch = cameraEntity.getXRot();

        // The eye point is turned into a feet position by subtracting the eye height; cameraEye
        // does the reverse.
        cameraEntity.setPos(eye.x, eye.y - cameraEntity.getEyeHeight(), eye.z);
        cameraEntity.setYRot(yaw);
        cameraEntity.setXRot(pitch);
        cameraEntity.yBodyRot = yaw;
        cameraEntity.yHeadRot = yaw;

        // The old position and rotation fields keep last tick's values so rendering interpolates
        // smoothly between ticks; when initializing they equal the new values, so there is no
        // sweep.
        cameraEntity.xo = initialize ? cameraEntity.getX() : previousX;
        cameraEntity.yo = initialize ? cameraEntity.getY() : previousY;
        cameraEntity.zo = initialize ? cameraEntity.getZ() : previousZ;
        cameraEntity.yRotO = initialize ? yaw : previousYaw;
        cameraEntity.xRotO = initialize ? pitch : previousPitch;
        cameraEntity.yBodyRotO = initialize ? yaw : previousYaw;
        cameraEntity.yHeadRotO = initialize ? yaw : previousYaw;
    }

    private static void finish() {
        Minecraft mc = Minecraft.getInstance();
        if (cameraEntity == null) {
            return;
        }

        if (mc.player != null && mc.getCameraEntity() == cameraEntity) {
            // Falls back to the player if the saved camera was removed or belongs to another
            // level.
            Entity restore = originalCamera != null && !originalCamera.isRemoved()
                    && originalCamera.level() == mc.level ? originalCamera : mc.player;
            mc.setCameraEntity(restore);
        }

        if (originalCameraType != null) {
            mc.options.setCameraType(originalCameraType);
        }

        cameraEntity.discard();
        cameraEntity = null;
        targetNpc = null;
        originalCamera = null;
        originalCameraType = null;
        originalLevel = null;
        startEye = null;
        fixedEye = null;
        exitEye = null;
        exiting = false;
        enterTicks = 0;
        exitTicks = 0;
    }
}
