// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the server itself), with what permission, and where its answers go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** A source for the player, or for the server itself when the player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayer: null when the source is not a player */
    public ServerPlayer m_230896_() { return player; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw ERROR_NOT_PLAYER.create();
        return player;
    }

    /** getLevel: the player's level, else the overworld */
    public ServerLevel m_81372_() { return player != null ? player.m_284548_() : server.overworld(); }

    /** sendSuccess: the message goes to the source (the console) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // The allowLogging flag is ignored here, so the message goes only to the source; Minecraft
        // also passes it on to operators when allowLogging is true.
        server.tell(player, message.get().getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        sendFailure(message.getString());
    }

    public void sendFailure(String message) {
        // Minecraft sends a failure to the source as red text; here it is plain text marked with
        // [error].
        server.tell(player, "[error] " + message);
    }
}
