/*
 * Looks up an online player by UUID through the running server, so callers need no server
 * reference of their own; it gives null when no server is running.
 */
package mod.cyan.digimobs;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Finds a player by id on the running server; null when there is no server or no such player.
 */
public class CommonProxy {
	public Player getPlayer(UUID id) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server == null ? null : server.m_6846_().m_11259_(id);
	}
}
