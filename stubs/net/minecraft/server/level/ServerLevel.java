// Stand-in for Minecraft's ServerLevel: a dimension on the server, ticked (time, scheduled and random block ticks, block entities, entities), saved to its folder.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Vanilla's default randomTickSpeed: this many random ticks per 16x16x16 section each tick. */
    private static final int RANDOM_TICKS_PER_SECTION = 3;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager();
    private final StructureManager structureManager = new StructureManager();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private ListTag pendingBlockEntities = new ListTag();
    private ListTag pendingEntities = new ListTag();

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Function<BlockPos, BlockState> ground) {
        super(dimension, false, ground);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, new ChunkGenerator());
        this.dataStorage = new DimensionDataStorage(new File(folder(server.getWorldDir()), "data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getServer */
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getLevel */
    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long m_7328_() {
        // Always seed 0 here; the game returns the world's own seed.
        return 0L;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getPoiManager */
    public PoiManager m_8904_() {
        return poiManager;
    }

    /** structureManager */
    public StructureManager m_215010_() {
        return structureManager;
    }

    /** getSharedSpawnPos: where players first join */
    public BlockPos m_220360_() {
        // A fixed spot here; the game reads the spawn position from the level's saved data and
        // lets it be changed.
        return new BlockPos(0, 64, 0);
    }

    /** players: the logged-in players in this dimension */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().getPlayers()) {
            if (p.m_9236_() == this) {
                list.add(p);
            }
        }
        return list;
    }

    /** getPlayers(filter) */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) {
            if (filter.test(p)) {
                list.add(p);
            }
        }
        return list;
    }

    /** getEntity(UUID) */
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }

    /** sendParticles: no particles are drawn; the count a client would be sent is returned */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Counts every player in the dimension, however far away; the game counts only players
        // close enough to be sent the particles.
        return m_6907_().size();
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, m_46467_() + delay));
    }

    public void tick() {
        finishLoading();
        advanceWeatherCycle();
        advanceTime(true);
        // Runs the due ticks in the order they were scheduled; the game orders them by due time
        // and then by priority.
        runScheduledTicks();
        for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(placedBlocks().entrySet())) {
            BlockState state = m_8055_(e.getKey());
            // Only placed blocks get random ticks here, each with chance 3 in 4096, which is the
            // per-block rate of three random picks per 16x16x16 section. The game picks random
            // positions in loaded sections, also ticks fluids, and reads the rate from the
            // randomTickSpeed game rule instead of a fixed constant.
            if (state.m_60823_() && f_46441_.m_188503_(4096) < RANDOM_TICKS_PER_SECTION) {
                state.m_222963_(this, e.getKey(), f_46441_);
            }
        }
        tickEntities();
        tickBlockEntities();
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext();) {
            ScheduledTick t = it.next();
            if (t.due() <= m_46467_()) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) {
                state.m_222972_(this, t.pos(), f_46441_);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities().values())) {
            BlockState state = be.m_58900_();
            if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock block) || !be.m_58903_().m_155262_(state)) {
                continue;
            }
            BlockEntityTicker ticker = block.m_142354_(this, state, (BlockEntityType) be.m_58903_());
            if (ticker != null) {
                ticker.m_155252_(this, be.m_58899_(), state, be);
            }
        }
    }

    private void tickEntities() {
        for (Entity e : new ArrayList<Entity>(m_6907_())) {
            if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        for (Entity e : entities()) {
            if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        for (Entity e : storedEntities()) {
            if (e.m_213877_() || e.m_9236_() != this) {
                forget(e);
            }
        }
    }

    /** The dimension's folder: the world folder for the overworld, DIM-1 and DIM1 for the nether and the end. */
    private File folder(File worldDir) {
        ResourceLocation id = dimension().m_135782_();
        if (dimension().equals(OVERWORLD)) {
            return worldDir;
        }
        if (dimension().equals(NETHER)) {
            return new File(worldDir, "DIM-1");
        }
        if (dimension().equals(END)) {
            return new File(worldDir, "DIM1");
        }
        return new File(worldDir, "dimensions/" + id.m_135827_() + "/" + id.m_135815_());
    }

    private File file(File worldDir) {
        ResourceLocation id = dimension().m_135782_();
        return new File(worldDir, "dimensions/" + id.m_135827_() + "/" + id.m_135815_() + "/level.dat");
    }

    /**
     * Writes one compressed NBT file holding placed blocks, block entities, entities and
     * structures; the game stores chunks in region files and keeps level data elsewhere.
     */
    public void save(File worldDir) throws IOException {
        finishLoading();
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", m_46467_());
        tag.putLong("DayTime", m_46468_());
        saveWeather(tag);
        ListTag blocks = new ListTag();
        placedBlocks().forEach((pos, state) -> {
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
        ListTag blockEntities = new ListTag();
        for (BlockEntity be : blockEntities().values()) {
            if (!be.m_58901_()) {
                blockEntities.add(be.m_187480_());
            }
        }
        tag.put("BlockEntities", blockEntities);
        ListTag entities = new ListTag();
        for (Entity e : entities()) {
            CompoundTag et = new CompoundTag();
            if (e.m_20223_(et)) {
                ResourceLocation type = EntityType.m_20613_(e.m_6095_());
                if (type != null && !et.contains("id")) {
                    et.putString("id", type.toString());
                }
                entities.add(et);
            }
        }
        tag.put("Entities", entities);
        tag.put("Structures", structureManager.save());
        File f = file(worldDir);
        f.getParentFile().mkdirs();
        NbtIo.writeCompressed(tag, f);
        dataStorage.m_78151_();
    }

    public void load(File worldDir) throws IOException {
        File f = file(worldDir);
        if (!f.exists()) {
            return;
        }
        CompoundTag tag = NbtIo.readCompressed(f);
        setTimes(tag.getLong("Time"), tag.contains("DayTime") ? tag.getLong("DayTime") : tag.getLong("Time"));
        loadWeather(tag);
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
            restoreBlock(new BlockPos(b.getInt("X"), b.getInt("Y"), b.getInt("Z")), state);
        }
        pendingBlockEntities = tag.getList("BlockEntities", Tag.TAG_COMPOUND);
        structureManager.load(tag.getList("Structures", Tag.TAG_COMPOUND));
        pendingEntities = tag.getList("Entities", Tag.TAG_COMPOUND);
    }

    /** Puts the saved block entities and entities back into the level. As in the game, this runs once the data
     *  (tags, the mods' reload listeners) is loaded: at the end of the first data reload, or at the first tick. */
    public void finishLoading() {
        ListTag savedBlockEntities = pendingBlockEntities, savedEntities = pendingEntities;
        pendingBlockEntities = new ListTag();
        pendingEntities = new ListTag();
        for (Tag t : savedBlockEntities) {
            CompoundTag bt = (CompoundTag) t;
            BlockPos pos = new BlockPos(bt.getInt("x"), bt.getInt("y"), bt.getInt("z"));
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntity be = block.m_142194_(pos, state);
                if (be != null) {
                    be.m_142466_(bt);
                    m_151523_(be);
                }
            }
        }
        for (Tag t : savedEntities) {
            EntityType.m_20642_((CompoundTag) t, this).ifPresent(e -> {
                if (!addEntity(e, true)) {
                    System.err.println("[game] Could not add saved entity " + ((CompoundTag) t).getString("id"));
                }
            });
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
