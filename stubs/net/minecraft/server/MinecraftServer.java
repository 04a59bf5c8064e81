// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end on a world folder, its players, ticks (with tick events), advancements and saves.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Holds the levels built from a dimension-to-ground map, with one player list, commands and
 * advancements, over a world folder. The constructor loads each level and then level.dat.
 * tickServer posts Forge's tick events around every level tick and then ticks the client. saveAll
 * writes level.dat, the levels, the advancements and one file per player.
 */
public class MinecraftServer {
    private final File worldDir;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer(File worldDir, PrintStream out, Map<ResourceKey<Level>, Function<BlockPos, BlockState>> dimensions) throws IOException {
        this.worldDir = worldDir;
        this.out = out;
        dimensions.forEach((key, ground) -> levels.put(key, new ServerLevel(this, key, ground)));
        for (ServerLevel level : levels.values()) {
            level.load(worldDir);
        }
        advancements.onReload(new ResourceManager(MinecraftServer.class.getClassLoader()));
        File levelDat = new File(worldDir, "level.dat");
        if (levelDat.exists()) {
            CompoundTag data = NbtIo.readCompressed(levelDat).getCompound("Data");
            tickCount = data.getInt("TickCount");
            if (data.contains("Difficulty")) {
                m_129827_(net.minecraft.world.Difficulty.values()[data.getByte("Difficulty")], true);
            }
        }
    }

    public File getWorldDir() {
        return worldDir;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return getAllLevels();
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** Runs the work on the server thread: this is it, so at once. */
    public void execute(Runnable work) {
        work.run();
    }

    /** setDifficulty: for every level */
    public void m_129827_(net.minecraft.world.Difficulty difficulty, boolean forced) {
        // The forced flag is ignored here and every level is always set, whereas the game's
        // setDifficulty leaves a locked difficulty unchanged unless forced.
        for (ServerLevel level : levels.values()) {
            level.setDifficulty(difficulty);
        }
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** Logs a player in at the given spot, or where its saved file left it; this process's client plays it. */
    public ServerPlayer login(UUID uuid, String name, double x, double y, double z) throws IOException {
        ServerPlayer player = loginRemote(uuid, name, x, y, z, 4);
        Minecraft.m_91087_().join(player, out);
        return player;
    }

    /** Logs in a player whose client is elsewhere (the server side only), with its permission level. */
    public ServerPlayer loginRemote(UUID uuid, String name, double x, double y, double z, int permissionLevel) throws IOException {
        ServerPlayer player = new ServerPlayer(this, overworld(), uuid, name, permissionLevel);
        player.setPos(x, y, z);
        File file = playerFile(uuid);
        if (file.exists()) {
            player.load(NbtIo.readCompressed(file));
        }
        playerList.getPlayers().add(player);
        return player;
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player, player.permissionLevel());
    }

    /** What a player is told reaches the console. */
    public void tell(ServerPlayer player, String message) {
        out.println(player == Minecraft.m_91087_().getServerPlayer() ? message : "[to " + player.m_7755_().getString() + "] " + message);
    }

    /** One server tick (with its tick events), then the client's tick. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        Minecraft.m_91087_().tick();
    }

    private File playerFile(UUID uuid) {
        return new File(worldDir, "playerdata/" + uuid + ".dat");
    }

    public void saveAll() throws IOException {
        worldDir.mkdirs();
        CompoundTag data = new CompoundTag();
        data.putInt("TickCount", tickCount);
        data.putLong("Time", overworld().m_46467_());
        data.putByte("Difficulty", (byte) overworld().m_46791_().ordinal());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, new File(worldDir, "level.dat"));
        for (ServerLevel level : levels.values()) {
            level.save(worldDir);
        }
        playerList.saveAdvancements();
        for (ServerPlayer player : playerList.getPlayers()) {
            File file = playerFile(player.getUUID());
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        }
    }
}
