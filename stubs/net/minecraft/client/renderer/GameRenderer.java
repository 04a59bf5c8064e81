// Stand-in for Minecraft's GameRenderer: holds the game's shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        // Never null here, while Minecraft's is null until shaders first load.
        return POSITION_COLOR;
    }
}
