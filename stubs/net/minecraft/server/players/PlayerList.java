// Stand-in for Minecraft's PlayerList: the players logged in to the server, and their advancements.
package net.minecraft.server.players;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer: null when no such player is logged in */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** getPlayerAdvancements: loaded from the world folder on first use */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(),
                id -> new PlayerAdvancements(new File(server.getWorldDir(), "advancements/" + id + ".json"), server.m_129889_(), player));
    }

    /** Saves each player's advancements (the stand-in's own part of saving the players). */
    public void saveAdvancements() {
        advancements.values().forEach(PlayerAdvancements::m_135991_);
    }
}
