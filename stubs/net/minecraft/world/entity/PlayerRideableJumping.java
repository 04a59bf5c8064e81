// Stand-in for Minecraft's PlayerRideableJumping: a mount that jumps on its rider's charged jump.
package net.minecraft.world.entity;

public interface PlayerRideableJumping extends PlayerRideable {
    /** onPlayerJump: the charged jump power, 0-100 */
    void m_7888_(int power);

    /** canJump */
    boolean m_7132_();

    /** handleStartJump */
    void m_7199_(int power);

    /** handleStopJump */
    void m_8012_();

    /** getJumpCooldown */
    default int m_245614_() {
        return 0;
    }
}
