/*
 * Keeps one PlayerDataManager per player UUID, each holding one instance of every kind in KINDS,
 * in a server map and a client map behind one shared handler. On the server a manager is built on
 * its first request by reading each kind's tag from that kind's Storage in the overworld's
 * saved-data store, and every request marks those stores dirty. Each Storage's m_7176_ first pulls
 * the current tag of every loaded player and then emits all tags keyed by UUID string, so save()
 * only pushes a change into the store between those writes. A change of running server clears both
 * maps, so one world's players never carry into the next.
 */
package mod.cyan.digimobs.player;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import mod.cyan.digimobs.network.PacketSyncPlayer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Holds every player's PlayerData (DigimobsPlayerData, SapotamaPlayerData). The server keeps the
 * real copy: loaded from the world folder the first time a player is asked for (at the latest on
 * login) and written back with the world, one saved-data file per kind named by dataFileName().
 * The client keeps the copy PacketSyncPlayer sends it.
 */
@Mod.EventBusSubscriber(modid = "digimobs")
public class PlayerDataHandler {

    /** Every kind of per-player data; each player gets one of each. */
    private static final List<Supplier<? extends PlayerData>> KINDS = List.of(DigimobsPlayerData::new, SapotamaPlayerData::new);

    /**
     * The single handler; Storage locks on this same object, so its walk over serverData is kept
     * apart from the synchronized methods here.
     */
    private static final PlayerDataHandler INSTANCE = new PlayerDataHandler();

    /**
     * Managers backed by dataServer's saved-data stores, keyed by player UUID; Storage iterates
     * this map when it writes.
     */
    private final Map<UUID, PlayerDataManager> serverData = new HashMap<>();
    /**
     * Managers filled by sync packets; one is created empty on first lookup, so callers never get
     * null from getClientData.
     */
    private final Map<UUID, PlayerDataManager> clientData = new HashMap<>();
    /** The server serverData was loaded from; a new server starts afresh. */
    private MinecraftServer dataServer;

    public static PlayerDataHandler getInstance() {
        return INSTANCE;
    }

    /** The server's data for a server-side player, the synced copy for a client-side one. */
    public PlayerDataManager getPlayerData(Player player) {
        if (player.m_9236_().m_5776_()) {
            return getClientData(player.m_20148_());
        }
        return getPlayerData(player.m_20148_());
    }

    /** The server's data of a player, online or not; loaded from the world on first use. */
    public synchronized PlayerDataManager getPlayerData(UUID id) {
        // With no running server the UUID lookup falls through to the client copy and touches no
        // saved data.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return getClientData(id);
        }
        // Reference comparison: a different server object, as when another world is opened, drops
        // both maps so managers from the old world are neither returned nor written into the new
        // world's files.
        if (server != dataServer) {
            serverData.clear();
            clientData.clear();
            dataServer = server;
        }
        PlayerDataManager manager = serverData.get(id);
        // First request: each kind starts from its defaults and reads a tag only when its store
        // holds one for this UUID, so a player never seen before keeps the defaults.
        if (manager == null) {
            manager = new PlayerDataManager();
            for (PlayerData data : manager.all()) {
                CompoundTag saved = storage(server, data).saved.get(id);
                if (saved != null) {
                    data.readFromNBT(saved);
                }
            }
            // Cached until the server changes; nothing in this class removes a single player, so
            // players stay loaded after logging out and keep being written.
            serverData.put(id, manager);
        }
        // Whoever asks may change the data, so it is written with the next world save.
        for (PlayerData data : manager.all()) {
            storage(server, data).m_77762_();
        }
        return manager;
    }

    public synchronized PlayerDataManager getClientData(UUID id) {
        return clientData.computeIfAbsent(id, k -> new PlayerDataManager());
    }

    /** Puts the player's current data of this kind into its saved-data file, written with the world. */
    public synchronized void save(String uuid, String identifier) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A string that is not a UUID throws IllegalArgumentException here, before any other
        // check.
        UUID id = UUID.fromString(uuid);
        PlayerDataManager manager = serverData.get(id);
        // Does nothing unless the player was already loaded on the current server; a save before
        // the first getPlayerData, or one aimed at an earlier server, is dropped.
        if (server == null || server != dataServer || manager == null) {
            return;
        }
        // Matched by getIdentifier(); an unknown identifier changes nothing.
        PlayerData data = manager.getData(identifier);
        if (data != null) {
            Storage storage = storage(server, data);
            // A fresh tag replaces the stored one, and the store is marked dirty so it goes out
            // with the next write.
            storage.saved.put(id, write(data));
            storage.m_77762_();
        }
    }

    /**
     * Builds a new tag on every call, so stored entries never share a tag object with later
     * writes.
     */
    private static CompoundTag write(PlayerData data) {
        CompoundTag tag = new CompoundTag();
        data.writeToNBT(tag);
        return tag;
    }

    private Storage storage(MinecraftServer server, PlayerData data) {
        // Every kind lives in the overworld's store, whatever dimension the player is in.
        // m_164861_ is given a loader that parses an existing tag, a factory for an empty store,
        // and dataFileName() as the name. The identifier is kept so the Storage can find its kind
        // in each manager.
        ServerLevel overworld = server.m_129783_();
        String identifier = data.getIdentifier();
        return overworld.m_8895_().m_164861_(tag -> new Storage(identifier, tag), () -> new Storage(identifier, null),
                data.dataFileName());
    }

    /** Loads the player's data and sends the synced kinds to that player's client. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players; the lookup loads or reuses the data and marks it dirty.
        if (event.getEntity() instanceof ServerPlayer player) {
            for (PlayerData data : INSTANCE.getPlayerData(player.m_20148_()).all()) {
                // Every kind is handed to PacketSyncPlayer.syncData in KINDS order.
                PacketSyncPlayer.syncData(data, player.m_20148_(), player, false);
            }
        }
    }

    /** One player's data, one instance per kind. */
    public static class PlayerDataManager {
        /**
         * Keyed by exact runtime class and filled in KINDS order, so all() and getData(String)
         * follow that order; two kinds of the same class would leave only the later one.
         */
        private final Map<Class<?>, PlayerData> byClass = new LinkedHashMap<>();

        PlayerDataManager() {
            for (Supplier<? extends PlayerData> kind : KINDS) {
                PlayerData data = kind.get();
                byClass.put(data.getClass(), data);
            }
        }

        @SuppressWarnings("unchecked")
        public <T extends PlayerData> T getData(Class<T> type) {
            // Exact class match: asking for a superclass gives null.
            return (T) byClass.get(type);
        }

        /** The data whose getIdentifier() is this one, or null. */
        public PlayerData getData(String identifier) {
            // Linear scan over the few kinds; the first match wins.
            for (PlayerData data : byClass.values()) {
                if (data.getIdentifier().equals(identifier)) {
                    return data;
                }
            }
            return null;
        }

        public Iterable<PlayerData> all() {
            return byClass.values();
        }
    }

    /** A kind of per-player data, saved under its own file name and synced if it asks to be. */
    public abstract static class PlayerData {
        public abstract String dataFileName();

        public abstract String getIdentifier();

        public abstract boolean shouldSync();

        public abstract void readFromNBT(CompoundTag tag);

        public abstract void writeToNBT(CompoundTag tag);
    }

    /**
     * The saved-data file of one kind: each player's tag by UUID. When the world is saved the
     * players loaded on this server write their current data into it first.
     */
    private static class Storage extends SavedData {
        private final String identifier;
        private final Map<UUID, CompoundTag> saved = new HashMap<>();

        Storage(String identifier, CompoundTag tag) {
            this.identifier = identifier;
            if (tag != null) {
                // Each top-level key that parses as a UUID holds one player's tag; other keys are
                // skipped, and since m_7176_ emits only saved, they are gone after the next write.
                for (String key : tag.m_128431_()) {
                    try {
                        saved.put(UUID.fromString(key), tag.m_128469_(key));
                    } catch (IllegalArgumentException ignored) {
                        // not a player entry
                    }
                }
            }
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Holding the handler's lock keeps getPlayerData and save from changing serverData
            // during the walk.
            synchronized (INSTANCE) {
                INSTANCE.serverData.forEach((id, manager) -> {
                    // Only players loaded on the current server are refreshed; entries for
                    // everyone else are written back exactly as read.
                    PlayerData data = manager.getData(identifier);
                    if (data != null) {
                        saved.put(id, write(data));
                    }
                });
            }
            // Keys are UUID strings, the form the constructor parses back.
            saved.forEach((id, data) -> tag.m_128365_(id.toString(), data));
            return tag;
        }
    }
}
