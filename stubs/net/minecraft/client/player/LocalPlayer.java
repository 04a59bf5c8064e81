// Stand-in for Minecraft's LocalPlayer: the player as the client sees it, following its server player (same id, place, inventory slots).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    /** input */
    public Input f_108618_;
    private Inventory clientInventory;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer, Input input) {
        super(level, serverPlayer.getUUID(), serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        this.f_108618_ = input;
        follow();
    }

    /** The client's copy takes the server player's place and facing. */
    public void follow() {
        m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        m_146922_(serverPlayer.m_146908_());
        m_146926_(serverPlayer.m_146909_());
    }

    /** Reads the movement keys, as the client's player does each tick; while riding they go to the server (its player input packet). */
    public void tickInput() {
        if (f_108618_ instanceof KeyboardInput keyboard) {
            // Fixed slow factor 0.3, while Minecraft adds Swift Sneak's bonus to it, clamped to 1.
            keyboard.m_214106_(m_108635_(), 0.3F);
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        if (serverPlayer.m_20159_()) {
            rideJump();
            Input input = f_108618_;
            Minecraft.runAs(false, () -> serverPlayer.m_8980_(input.f_108566_, input.f_108567_, input.f_108572_, input.f_108573_));
        }
    }

    private boolean wasJumping;
    private int jumpRidingTicks;
    private float jumpRidingScale;

    /** A jumping mount's jump bar: holding jump charges it, letting go jumps with that power (onPlayerJump here, the riding jump command on the server). */
    private void rideJump() {
        boolean jumping = f_108618_.f_108572_;
        // No canJump check, and the scale is not reset while riding a mount that can't jump;
        // Minecraft's player does both.
        if (serverPlayer.m_20202_() instanceof PlayerRideableJumping mount) {
            if (jumpRidingTicks < 0 && ++jumpRidingTicks == 0) {
                jumpRidingScale = 0.0F;
            }
            if (wasJumping && !jumping) {
                jumpRidingTicks = -10;
                int power = (int) Math.floor(jumpRidingScale * 100.0F);
                mount.m_7888_(power);
                Minecraft.runAs(false, () -> {
                    if (mount.m_7132_() && power > 0) {
                        mount.m_7199_(power);
                    }
                });
            } else if (!wasJumping && jumping) {
                jumpRidingTicks = 0;
                jumpRidingScale = 0.0F;
            } else if (jumping) {
                ++jumpRidingTicks;
                jumpRidingScale = jumpRidingTicks < 10 ? jumpRidingTicks * 0.1F : 0.8F + 2.0F / (jumpRidingTicks - 9) * 0.1F;
            }
        }
        wasJumping = jumping;
    }

    /** getVehicle: the mount the server's player rides, as the client sees it */
    @Override
    public Entity m_20202_() {
        return serverPlayer.m_20202_();
    }

    /** isMovingSlowly: crouching */
    public boolean m_108635_() {
        // Only crouching counts here, while Minecraft's also counts visually crawling.
        return serverPlayer.m_6047_();
    }

    /** isCreative: the game mode the server gave the player */
    @Override
    public boolean m_7500_() {
        return serverPlayer.m_7500_();
    }

    /** closeContainer: the server's player closes its menu too, and the screen closes */
    @Override
    public void m_6915_() {
        Minecraft.runAs(false, serverPlayer::m_6915_);
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }

    /** getInventory: the server player's slots, seen as this player's, with the same selected slot */
    @Override
    public Inventory m_150109_() {
        if (clientInventory == null || clientInventory.f_35974_ != serverPlayer.m_150109_().f_35974_) {
            clientInventory = new Inventory(this, serverPlayer.m_150109_());
        }
        clientInventory.f_35977_ = serverPlayer.m_150109_().f_35977_;
        return clientInventory;
    }
}
