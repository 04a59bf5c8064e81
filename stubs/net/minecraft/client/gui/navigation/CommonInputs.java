// Stand-in for Minecraft's CommonInputs: which keys count as "select".
package net.minecraft.client.gui.navigation;

public class CommonInputs {
    /** selected: enter, space or keypad enter (GLFW codes) */
    public static boolean m_278691_(int key) {
        return key == 257 || key == 32 || key == 335;
    }
}
