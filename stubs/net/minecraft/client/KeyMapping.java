// Stand-in for Minecraft's KeyMapping: a named action bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    public String getName() {
        return name;
    }

    /** The bound key (Forge's accessor). */
    public InputConstants.Key getKey() {
        return key;
    }
}
