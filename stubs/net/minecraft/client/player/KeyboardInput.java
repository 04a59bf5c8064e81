// Stand-in for Minecraft's KeyboardInput: reads the movement input from the held movement keys.
package net.minecraft.client.player;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    /** tick: isMovingSlowly scales the impulses down (sneaking) */
    public void m_214106_(boolean isMovingSlowly, float slowFactor) {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        // Polls the window for each binding's key, while Minecraft reads the key mapping's pressed
        // state, so a mouse-button binding is read as a keyboard key here.
        f_108568_ = InputConstants.m_84830_(window, options.f_92085_.getKey().m_84873_());
        f_108569_ = InputConstants.m_84830_(window, options.f_92087_.getKey().m_84873_());
        f_108570_ = InputConstants.m_84830_(window, options.f_92086_.getKey().m_84873_());
        f_108571_ = InputConstants.m_84830_(window, options.f_92088_.getKey().m_84873_());
        f_108567_ = f_108568_ == f_108569_ ? 0.0F : f_108568_ ? 1.0F : -1.0F;
        f_108566_ = f_108570_ == f_108571_ ? 0.0F : f_108570_ ? 1.0F : -1.0F;
        f_108572_ = InputConstants.m_84830_(window, options.f_92089_.getKey().m_84873_());
        f_108573_ = InputConstants.m_84830_(window, options.f_92090_.getKey().m_84873_());
        if (isMovingSlowly) {
            f_108566_ *= slowFactor;
            f_108567_ *= slowFactor;
        }
    }
}
