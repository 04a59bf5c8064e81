// Stand-in for Minecraft's MinecraftServer: the overworld, nether and end on a world folder, its players, ticks and saves.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class MinecraftServer {
    private final File worldDir;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(File worldDir, PrintStream out, Map<ResourceKey<Level>, Function<BlockPos, BlockState>> dimensions) throws IOException {
        this.worldDir = worldDir;
        this.out = out;
        dimensions.forEach((key, ground) -> levels.put(key, new ServerLevel(this, key, ground)));
        for (ServerLevel level : levels.values()) {
            level.load(worldDir);
        }
        File levelDat = new File(worldDir, "level.dat");
        if (levelDat.exists()) {
            tickCount = NbtIo.readCompressed(levelDat).getCompound("Data").getInt("TickCount");
        }
    }

    public File getWorldDir() {
        return worldDir;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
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

    /** Logs a player in at the given spot, or where its saved file left it. */
    public ServerPlayer login(UUID uuid, String name, double x, double y, double z) throws IOException {
        ServerPlayer player = new ServerPlayer(this, overworld(), uuid, name);
        player.setPos(x, y, z);
        File file = playerFile(uuid);
        if (file.exists()) {
            player.load(NbtIo.readCompressed(file));
        }
        playerList.getPlayers().add(player);
        return player;
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player, 4);
    }

    /** What a player is told reaches the console. */
    public void tell(ServerPlayer player, String message) {
        out.println(message);
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    private File playerFile(UUID uuid) {
        return new File(worldDir, "playerdata/" + uuid + ".dat");
    }

    public void saveAll() throws IOException {
        worldDir.mkdirs();
        CompoundTag data = new CompoundTag();
        data.putInt("TickCount", tickCount);
        data.putLong("Time", overworld().m_46467_());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, new File(worldDir, "level.dat"));
        for (ServerLevel level : levels.values()) {
            level.save(worldDir);
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            File file = playerFile(player.getUUID());
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        }
    }
}
