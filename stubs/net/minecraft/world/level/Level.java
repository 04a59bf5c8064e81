// Stand-in for Minecraft's Level: a dimension's blocks over its flat generated ground, its block entities, entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = OVERWORLD;
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = NETHER;
    /** END */
    public static final ResourceKey<Level> f_46430_ = END;
    private static final int MAX_UPDATE_DEPTH = 512;

    /** isClientSide */
    public final boolean f_46443_;
    public final boolean isClientSide;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    /** What the level holds; a client view shares its server level's. */
    protected final Store store;
    private final DamageSources damageSources = new DamageSources();

    /** A level that owns its blocks, block entities and entities, over the given generated ground. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, Function<BlockPos, BlockState> ground) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.store = new Store(this, ground);
    }

    /** A client-side view of a server level: the same blocks, block entities, entities and time. */
    protected Level(Level server) {
        this.dimension = server.dimension;
        this.f_46443_ = true;
        this.isClientSide = true;
        this.store = server.store;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", name));
    }

    /** The data a level and its client views share. */
    protected static final class Store {
        final Level owner;
        final Function<BlockPos, BlockState> ground;
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<Long, Integer> columnTop = new HashMap<>();
        final Map<Long, Integer> groundTop = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final Map<UUID, Entity> byUuid = new HashMap<>();
        final WorldBorder worldBorder = new WorldBorder();
        long gameTime;
        long dayTime;
        boolean raining;
        boolean thundering;
        int rainTime;
        int thunderTime;
        Difficulty difficulty = Difficulty.NORMAL;

        Store(Level owner, Function<BlockPos, BlockState> ground) {
            this.owner = owner;
            this.ground = ground;
        }
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** The level that owns the data this one shows (itself, unless a client view). */
    public Level owner() {
        return store.owner;
    }

    private boolean hasSky() {
        return dimension.equals(OVERWORLD);
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = store.blocks.get(pos);
        return state != null ? state : store.ground.apply(pos);
    }

    /** Every block placed or changed since the ground was made, by position. */
    public Map<BlockPos, BlockState> placedBlocks() {
        return java.util.Collections.unmodifiableMap(store.blocks);
    }

    /** Puts a saved block back, with no block updates. */
    protected void restoreBlock(BlockPos pos, BlockState state) {
        store.blocks.put(pos.m_7949_(), state);
        store.columnTop.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /** setBlock(pos, state, flags, recursionLeft) */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        store.blocks.put(pos, state);
        store.columnTop.merge(column(pos.m_123341_(), pos.m_123343_()), pos.m_123342_(), Math::max);
        boolean isMoving = (flags & 64) != 0;
        Block block = state.m_60734_();
        if (!f_46443_) {
            old.m_60753_(this, pos, state, isMoving);
        } else if (!old.m_60713_(block) && old.m_155947_()) {
            m_46747_(pos);
        }
        if (m_8055_(pos) != state) {
            return true;
        }
        if (!f_46443_) {
            state.m_60696_(this, pos, old, isMoving);
        }
        if (state.m_155947_()) {
            BlockEntity be = store.blockEntities.get(pos);
            if (be == null || be.m_58901_()) {
                be = ((EntityBlock) block).m_142194_(pos, state);
                if (be != null) {
                    m_151523_(be);
                }
            } else {
                be.m_155250_(state);
            }
        }
        if (!f_46443_ && (flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
        }
        if ((flags & 16) == 0 && recursionLeft > 0 && !f_46443_) {
            updateNeighbourShapes(pos, state, flags & ~34, recursionLeft - 1);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState neighbour = m_8055_(n);
            BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, n, pos);
            if (updated != neighbour) {
                if (updated.m_60795_()) {
                    if (!neighbour.m_60795_()) {
                        destroyBlock(n, (flags & 32) == 0, null, recursionLeft);
                    }
                } else {
                    setBlock(n, updated, flags & ~32, recursionLeft);
                }
            }
        }
    }

    /** updateNeighborsAt: tells the six neighbours that the block at pos changed */
    public void m_46672_(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            m_8055_(n).m_60690_(this, n, changed, pos, false);
        }
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Minecraft sets the fluid's own block in place of the removed one, so a waterlogged block
        // leaves water; this stub always leaves air.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        return destroyBlock(pos, drop, breaker, MAX_UPDATE_DEPTH);
    }

    private boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (drop) {
            Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        }
        // This stub always leaves air. Minecraft leaves the block's fluid in its place (a
        // waterlogged block becomes water) and also plays the break particles and sound.
        boolean done = setBlock(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
        if (done) {
            m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(breaker, state));
        }
        return done;
    }

    /** sendBlockUpdated: the client view shares the blocks, so there is nothing to send */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Scheduled ticks are dropped in this stub, unlike Minecraft, which runs the block's tick once
     * the delay has passed.
     */
    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    // ---- block entities ----

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = store.blockEntities.get(pos);
        return be == null || be.m_58901_() ? null : be;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return m_7702_(pos);
    }

    /** setBlockEntity: puts the block entity in the level, replacing any at its position */
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) {
            return;
        }
        be.m_142339_(store.owner);
        be.m_6339_();
        BlockEntity old = store.blockEntities.put(pos, be);
        if (old != null && old != be) {
            old.m_7651_();
        }
        be.onLoad();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = store.blockEntities.remove(pos);
        if (be != null) {
            be.m_7651_();
        }
    }

    /** Every block entity of the level, by position. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return store.blockEntities;
    }

    // ---- entities ----

    /** addFreshEntity: false when the entity was removed, its UUID is taken or EntityJoinLevelEvent was cancelled */
    public boolean m_7967_(Entity entity) {
        return addEntity(entity, false);
    }

    /** Adds an entity, new or read from the level's save. */
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.m_213877_() || store.byUuid.containsKey(entity.m_20148_())) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, store.owner, loadedFromDisk))) {
            return false;
        }
        store.entities.put(entity.m_19879_(), entity);
        store.byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Takes an entity out of the level's lists (it was discarded or moved elsewhere). */
    protected void forget(Entity entity) {
        store.entities.remove(entity.m_19879_());
        store.byUuid.remove(entity.m_20148_(), entity);
    }

    /** Every entity in the level's lists, removed ones included, players excluded. */
    protected List<Entity> storedEntities() {
        return new ArrayList<>(store.entities.values());
    }

    /** The entities of the level that are still in it, players excluded. */
    public List<Entity> entities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : store.entities.values()) {
            if (!e.m_213877_()) {
                list.add(e);
            }
        }
        return list;
    }

    private List<Entity> allEntities() {
        List<Entity> list = entities();
        list.addAll(m_6907_());
        return list;
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        Entity e = store.entities.get(id);
        if (e != null && !e.m_213877_()) {
            return e;
        }
        for (Player p : m_6907_()) {
            if (p.m_19879_() == id) {
                return p;
            }
        }
        return null;
    }

    public Entity getEntity(int id) {
        return m_6815_(id);
    }

    /** The entity with the UUID, players included, or null. */
    protected Entity entityByUuid(UUID id) {
        Entity e = store.byUuid.get(id);
        if (e != null && !e.m_213877_()) {
            return e;
        }
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e != except && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) {
                found.add(e);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    /** players: the players in this level (a client view shows its server level's) */
    @Override
    public List<? extends Player> m_6907_() {
        return store.owner == this ? List.of() : store.owner.m_6907_();
    }

    @Override
    public boolean m_45786_(Entity entity) {
        // Only block shapes are checked here. Minecraft's noCollision also fails on solid entities
        // and on the world border.
        return m_45756_(entity, entity.m_20191_());
    }

    @Override
    public boolean m_45756_(Entity entity, AABB box) {
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos p : BlockPos.m_121940_(min, max)) {
            for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) {
                if (b.m_82338_(p).m_82381_(box)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** broadcastEntityEvent: the client view shares the entity, so it is handled at once */
    public void m_7605_(Entity entity, byte event) {
    }

    // ---- heights, light and biomes ----

    private static long column(int x, int z) {
        return ChunkPos.m_45589_(x, z);
    }

    /** The highest y worth scanning down from in a column: the top of the ground or of what was placed. */
    private int scanTop(int x, int z) {
        long col = column(x, z);
        int groundTop = store.groundTop.computeIfAbsent(col, c -> {
            for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
                if (!store.ground.apply(new BlockPos(x, y, z)).m_60795_()) {
                    return y;
                }
            }
            return m_141937_();
        });
        return Math.max(groundTop, store.columnTop.getOrDefault(col, m_141937_()));
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = scanTop(x, z); y >= m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(p.m_122178_(x, y, z)))) {
                return y + 1;
            }
        }
        return m_141937_();
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        if (!hasSky()) {
            return false;
        }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = scanTop(pos.m_123341_(), pos.m_123343_()); y > pos.m_123342_(); y--) {
            p.m_122178_(pos.m_123341_(), y, pos.m_123343_());
            if (m_8055_(p).m_60739_(this, p) > 0) {
                return false;
            }
        }
        return true;
    }

    /** getTimeOfDay: the sun's angle as a fraction of a day */
    public float m_46942_(float partialTick) {
        // Every dimension follows the day time in this stub. In Minecraft, a dimension with a
        // fixed time, such as the Nether or the End, keeps one sun angle whatever the clock says.
        double d = frac(store.dayTime / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    /** skyDarken: how much darker than noon the sky is (0 to 11) */
    public int skyDarken() {
        double f = 1.0 - (Math.cos(m_46942_(1.0F) * (Math.PI * 2)) * 2.0 + 0.5);
        f = Math.max(0.0, Math.min(1.0, f));
        f = 1.0 - f;
        // Rain and thunder darken the sky at full strength here as soon as their flags are set.
        // Minecraft scales this by rain and thunder levels that fade in and out.
        f *= 1.0 - (store.raining ? 5.0 / 16.0 : 0.0);
        f *= 1.0 - (store.thundering ? 5.0 / 16.0 : 0.0);
        return (int) ((1.0 - f) * 11.0);
    }

    /** getMaxLocalRawBrightness: sky light less the night's darkness, or the block's own light */
    public int m_46803_(BlockPos pos) {
        int sky = m_45527_(pos) ? 15 - skyDarken() : 0;
        return Math.max(sky, m_8055_(pos).m_60791_());
    }

    /** isDay */
    public boolean m_46461_() {
        return hasSky() && skyDarken() < 4;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // The biome here depends only on the dimension, never on the position, unlike Minecraft,
        // where the biome varies across the world.
        ResourceKey<Biome> key = dimension.equals(NETHER) ? Biomes.f_48209_ : dimension.equals(END) ? Biomes.f_48210_ : Biomes.f_48202_;
        return BuiltInRegistries.BIOME.m_246971_(key);
    }

    /** getWorldBorder */
    public WorldBorder m_6857_() {
        return store.worldBorder;
    }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) {
        return !m_151570_(pos) && pos.m_123341_() >= -30000000 && pos.m_123343_() >= -30000000 && pos.m_123341_() < 30000000 && pos.m_123343_() < 30000000;
    }

    // ---- time, weather and the rest ----

    @Override
    public long m_46467_() {
        return store.gameTime;
    }

    public long getGameTime() {
        return m_46467_();
    }

    @Override
    public long m_46468_() {
        return store.dayTime;
    }

    /** Moves the game clock (the server's tick). */
    protected void advanceTime(boolean daylightCycle) {
        store.gameTime++;
        if (daylightCycle) {
            store.dayTime++;
        }
    }

    protected void setTimes(long gameTime, long dayTime) {
        store.gameTime = gameTime;
        store.dayTime = dayTime;
    }

    /** isRaining */
    public boolean m_46471_() {
        return store.raining;
    }

    /** isThundering: thunder comes only with rain */
    public boolean m_46470_() {
        return store.raining && store.thundering;
    }

    /** The game's weather cycle: rain and thunder each start and stop after random spells (skyless dimensions have none). */
    protected void advanceWeatherCycle() {
        if (!hasSky()) {
            return;
        }
        if (store.thunderTime > 0) {
            if (--store.thunderTime == 0) {
                store.thundering = !store.thundering;
            }
        } else {
            store.thunderTime = store.thundering ? between(3600, 15600) : between(12000, 180000);
        }
        if (store.rainTime > 0) {
            if (--store.rainTime == 0) {
                store.raining = !store.raining;
            }
        } else {
            store.rainTime = store.raining ? between(12000, 24000) : between(12000, 180000);
        }
    }

    private int between(int min, int max) {
        return min + f_46441_.m_188503_(max - min + 1);
    }

    /** The weather as saved: raining, thundering and the ticks left of each spell. */
    protected void saveWeather(net.minecraft.nbt.CompoundTag tag) {
        tag.putBoolean("raining", store.raining);
        tag.putBoolean("thundering", store.thundering);
        tag.putInt("rainTime", store.rainTime);
        tag.putInt("thunderTime", store.thunderTime);
    }

    protected void loadWeather(net.minecraft.nbt.CompoundTag tag) {
        store.raining = tag.getBoolean("raining");
        store.thundering = tag.getBoolean("thundering");
        store.rainTime = tag.getInt("rainTime");
        store.thunderTime = tag.getInt("thunderTime");
    }

    @Override
    public Difficulty m_46791_() {
        return store.difficulty;
    }

    /** The world's difficulty (the server sets it for every level). */
    public void setDifficulty(Difficulty difficulty) {
        store.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // The inhabited time is always 0 here. Minecraft passes the chunk's inhabited time, so its
        // local difficulty grows the longer players stay in an area.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, moonBrightness());
    }

    /** getMoonBrightness */
    public float moonBrightness() {
        int phase = (int) (store.dayTime / 24000L % 8L + 8L) % 8;
        return new float[] { 1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F }[phase];
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.GAME;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    /** addParticle: particles are not drawn here */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * Game events are dropped in this stub, while Minecraft passes them on to listeners such as
     * sculk sensors.
     */
    @Override
    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }
}
