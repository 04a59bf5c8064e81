// Stand-in for Mojang's Window: the game window (1920x1080 at GUI scale 2: 960x540 scaled), its handle and the keys held in it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    private static final Window WINDOW = new Window(1L, 960, 540);
    private final long handle;
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    private final Set<Integer> heldKeys = new HashSet<>();

    private Window(long handle, int guiScaledWidth, int guiScaledHeight) {
        this.handle = handle;
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public static Window get() {
        return WINDOW;
    }

    static Window byHandle(long handle) {
        if (handle != WINDOW.handle) throw new IllegalArgumentException("No window " + handle);
        return WINDOW;
    }

    /** getWindow: the native handle */
    public long m_85439_() {
        return handle;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScale */
    public double m_85449_() {
        // Always 2.0 here, whereas the game's window returns the scale worked out from its options
        // and size.
        return 2.0;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }

    public boolean isKeyHeld(int key) {
        return heldKeys.contains(key);
    }

    public void setKeyHeld(int key, boolean held) {
        // Only these calls change what InputConstants reports as held; no real keyboard input
        // reaches this set.
        if (held) heldKeys.add(key); else heldKeys.remove(key);
    }
}
