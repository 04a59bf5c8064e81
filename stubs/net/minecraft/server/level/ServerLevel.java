// Stand-in for Minecraft's ServerLevel: a dimension on the server, ticked, with random block ticks, saved to its folder.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class ServerLevel extends Level {
    /** Vanilla's default randomTickSpeed: this many random ticks per 16x16x16 section each tick. */
    private static final int RANDOM_TICKS_PER_SECTION = 3;
    private final MinecraftServer server;
    private final RandomSource random = RandomSource.m_216327_();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Function<BlockPos, BlockState> ground) {
        super(dimension, false, ground);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(placed.entrySet())) {
            BlockState state = e.getValue();
            if (state.m_60734_().m_6724_(state) && random.m_188503_(4096) < RANDOM_TICKS_PER_SECTION) {
                state.m_60734_().m_213898_(state, this, e.getKey(), random);
            }
        }
    }

    private File file(File worldDir) {
        ResourceLocation id = dimension().m_135782_();
        return new File(worldDir, "dimensions/" + id.m_135827_() + "/" + id.m_135815_() + "/level.dat");
    }

    public void save(File worldDir) throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", gameTime);
        ListTag blocks = new ListTag();
        placed.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putInt("X", pos.m_123341_());
            b.putInt("Y", pos.m_123342_());
            b.putInt("Z", pos.m_123343_());
            b.putString("Name", BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()).toString());
            CompoundTag props = new CompoundTag();
            state.getValues().forEach((p, v) -> props.putString(p.m_61708_(), v.toString()));
            b.put("Properties", props);
            blocks.add(b);
        });
        tag.put("Blocks", blocks);
        File f = file(worldDir);
        f.getParentFile().mkdirs();
        NbtIo.writeCompressed(tag, f);
    }

    public void load(File worldDir) throws IOException {
        File f = file(worldDir);
        if (!f.exists()) {
            return;
        }
        CompoundTag tag = NbtIo.readCompressed(f);
        gameTime = tag.getLong("Time");
        for (Tag t : tag.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(b.getString("Name")));
            if (block == null) {
                continue;
            }
            BlockState state = block.m_49966_();
            CompoundTag props = b.getCompound("Properties");
            for (Property<?> p : state.getValues().keySet()) {
                state = withValue(state, p, props.getString(p.m_61708_()));
            }
            placed.put(new BlockPos(b.getInt("X"), b.getInt("Y"), b.getInt("Z")), state);
        }
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        for (T v : p.m_6908_()) {
            if (v.toString().equals(name)) {
                return state.m_61124_(p, v);
            }
        }
        return state;
    }
}
