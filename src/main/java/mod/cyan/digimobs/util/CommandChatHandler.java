/*
 * Sends a translatable chat line to an entity, guarding against a missing receiver, missing text
 * and calls on the client side.
 */
package mod.cyan.digimobs.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * Sends a line of chat to a player from the server. Callers pass a Digimon's owner unchecked, so a
 * null receiver (no owner) sends nothing, and so does a call made on the client side. The text
 * goes out as a translation key: a known key (such as "msg.digivolve.txt") is translated, and
 * anything else shows as written.
 */
public final class CommandChatHandler {
    private CommandChatHandler() {
    }

    public static void sendChat(@Nullable Entity receiver, String text) {
        if (receiver == null || text == null || receiver.m_9236_().f_46443_) return;
        // The text goes through TComponent.translatable with no arguments, so the whole string is
        // the key.
        receiver.m_213846_(TComponent.translatable(text));
    }
}
