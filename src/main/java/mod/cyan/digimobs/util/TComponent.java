/*
 * Builds a translatable chat component, picking the argument-free factory when no arguments are
 * given and the formatting one otherwise.
 */
package mod.cyan.digimobs.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Chat component shorthand. A key without a translation shows as the key itself, so callers may
 * also pass plain text.
 */
public final class TComponent {
    private TComponent() {
    }

    public static MutableComponent translatable(String key, Object... args) {
        // A call with no extra arguments passes an empty array, which selects the first factory.
        return args.length == 0 ? Component.m_237115_(key) : Component.m_237110_(key, args);
    }
}
