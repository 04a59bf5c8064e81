/*
 * Defines the contract LegacyChannel relies on: write must put fields in exactly the order the
 * subclass's buffer constructor reads them. Both handlers default to doing nothing, so a message
 * is ignored on any side whose handler a subclass does not override.
 */
package mod.cyan.digimobs.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Base of the messages sent through Digimobs.packets. A subclass writes itself with write, is
 * rebuilt on the other side by its (FriendlyByteBuf) constructor, and is then handled by
 * handleServer (from a client) or handleClient (from the server) on the main thread.
 */
public abstract class Packet {

    public Packet() {
    }

    public abstract void write(FriendlyByteBuf buf);

    /** Runs on the server for a message a client sent; the sender is the player. */
    public void handleServer(ServerPlayer player) {
    }

    /** Runs on the client for a message the server sent. */
    public void handleClient() {
    }
}
