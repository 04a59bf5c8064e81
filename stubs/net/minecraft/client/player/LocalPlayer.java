// Stand-in for Minecraft's LocalPlayer: the player as the client sees it, following its server player (same id, place, inventory).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    /** input */
    public Input f_108618_;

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

    /** Reads the movement keys, as the client's player does each tick. */
    public void tickInput() {
        if (f_108618_ instanceof KeyboardInput keyboard) {
            keyboard.m_214106_(m_108635_(), 0.3F);
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
    }

    /** isMovingSlowly: crouching */
    public boolean m_108635_() {
        return serverPlayer.m_6047_();
    }

    /** isCreative: the game mode the server gave the player */
    @Override
    public boolean m_7500_() {
        return serverPlayer.m_7500_();
    }

    /** getInventory: the same inventory as the server's player */
    @Override
    public Inventory m_150109_() {
        return serverPlayer.m_150109_();
    }
}
