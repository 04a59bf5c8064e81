// Stand-in for Mojang's InputConstants: key codes and whether a key is held down in the game window.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        // Answers from the held-key set filled by Window.setKeyHeld rather than from GLFW, and a
        // handle other than the one window throws.
        return Window.byHandle(window).isKeyHeld(key);
    }

    public static final class Key {
        private final int value;

        public Key(int value) {
            this.value = value;
        }

        /** getValue: the GLFW key code */
        public int m_84873_() {
            return value;
        }
    }
}
