// Stand-in for Minecraft's Entity: something in a level with an id, UUID, position, motion, box, synced data, riders and a save form.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.CrashReportCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPS = 1.0E-7;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected String stringUUID;
    private double x, y, z;
    /** xo, yo, zo: the position at the start of this tick */
    public double f_19854_, f_19855_, f_19856_;
    /** xo, yo, zo, yRotO, xRotO under their readable names: copies of the f_ fields, refreshed each base tick */
    public double xo, yo, zo;
    public float yRotO, xRotO;
    private double dx, dy, dz;
    private float yRot, xRot;
    /** yRotO */
    public float f_19859_;
    /** xRotO */
    public float f_19860_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    /** horizontalCollision */
    public boolean f_19862_;
    /** verticalCollision */
    public boolean f_19863_;
    /** hasImpulse */
    public boolean f_19812_;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;
    /** tickCount, the readable name of the same count (kept equal to f_19797_) */
    public int tickCount;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** noPhysics */
    public boolean f_19794_;
    private float maxUpStep;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean wasTouchingWater;
    private Pose pose = Pose.STANDING;
    private int airSupply;
    private Component customName;
    private CompoundTag persistentData;
    private Entity.RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean shiftKeyDown;
    private boolean invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.stringUUID = uuid.toString();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.airSupply = m_6062_();
    }

    // ---- identity -------------------------------------------------------------------------------

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    public int getId() {
        return m_19879_();
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    /** getStringUUID */
    public String m_20149_() {
        return stringUUID;
    }

    /** level: while the client runs (Minecraft.onClient), an entity of the server's level is seen in the client's view of it */
    public Level m_9236_() {
        // Minecraft's level() returns the stored level; this stub instead hands a non-player
        // entity of a server level the client's view of that level while the client runs.
        if (Minecraft.onClient() && level instanceof ServerLevel && !(this instanceof ServerPlayer)) {
            ClientLevel view = Minecraft.m_91087_().f_91073_;
            if (view != null && view.getServerLevel() == level) {
                return view;
            }
        }
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** setLevel */
    public void m_284535_(Level level) {
        this.level = level;
    }

    /** getCommandSenderWorld */
    public Level m_20193_() {
        return level;
    }

    public Level getCommandSenderWorld() {
        return m_20193_();
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel s ? s.m_7654_() : null;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    public RandomSource getRandom() {
        return m_217043_();
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** Forge's getPersistentData: a tag saved with the entity under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- position, rotation, motion -------------------------------------------------------------

    /** getX */
    public double m_20185_() {
        return x;
    }

    public double getX() {
        return m_20185_();
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    public double getY() {
        return m_20186_();
    }

    /** getY(scale): the height that part of the way up the body */
    public double m_20227_(double scale) {
        return m_20186_() + m_20206_() * scale;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    public double getZ() {
        return m_20189_();
    }

    /** getEyeY */
    public double m_20188_() {
        return y + eyeHeight;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 getEyePosition() {
        return m_146892_();
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 position() {
        return m_20182_();
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPos: moves the entity and its box */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.m_20384_(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** moveTo: position and facing, and the previous-tick values too */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    public float getYRot() {
        return m_146908_();
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void setYRot(float yRot) {
        m_146922_(yRot);
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    public float getXRot() {
        return m_146909_();
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
        }
    }

    public void setXRot(float xRot) {
        m_146926_(xRot);
    }

    /** getDirection: the horizontal direction the entity faces */
    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** getLookAngle: the unit vector the entity faces */
    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 getLookAngle() {
        return m_20154_();
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return new Vec3(dx, dy, dz);
    }

    public Vec3 getDeltaMovement() {
        return m_20184_();
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        m_20334_(motion.f_82479_, motion.f_82480_, motion.f_82481_);
    }

    public void setDeltaMovement(Vec3 motion) {
        m_20256_(motion);
    }

    /** setDeltaMovement */
    public void m_20334_(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        m_20334_(dx, dy, dz);
    }

    /** moveRelative: input turned by the facing and scaled by speed, added to the motion */
    public void m_19920_(float speed, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) {
            return;
        }
        double ix = input.f_82479_, iy = input.f_82480_, iz = input.f_82481_;
        if (len > 1.0) {
            double l = Math.sqrt(len);
            ix /= l;
            iy /= l;
            iz /= l;
        }
        ix *= speed;
        iy *= speed;
        iz *= speed;
        double sin = Math.sin(Math.toRadians(yRot));
        double cos = Math.cos(Math.toRadians(yRot));
        m_20334_(dx + ix * cos - iz * sin, dy + iy, dz + iz * cos + ix * sin);
    }

    // ---- size and box ---------------------------------------------------------------------------

    /** getBoundingBox */
    public AABB m_20191_() {
        return bb;
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** getDimensions: the size for a pose, the type's size unless overridden */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** refreshDimensions: the size is read again and the box rebuilt around the same feet */
    public void m_6210_() {
        EntityDimensions fresh = m_6972_(pose);
        this.dimensions = fresh;
        this.eyeHeight = fresh.f_20378_ * 0.85F;
        this.bb = fresh.m_20384_(x, y, z);
    }

    /** getBbWidth */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float getBbWidth() {
        return m_20205_();
    }

    /** getBbHeight */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float getBbHeight() {
        return m_20206_();
    }

    /** getEyeHeight */
    public float m_20192_() {
        return eyeHeight;
    }

    public float getEyeHeight() {
        return m_20192_();
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    // ---- distances --------------------------------------------------------------------------------

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double a = this.x - x, b = this.y - y, c = this.z - z;
        return a * a + b * b + c * c;
    }

    public double distanceToSqr(double x, double y, double z) {
        return m_20275_(x, y, z);
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double distanceToSqr(Vec3 pos) {
        return m_20238_(pos);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public float distanceTo(Entity other) {
        return m_20270_(other);
    }

    // ---- movement and collision --------------------------------------------------------------------

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** maxUpStep */
    public float m_274421_() {
        return maxUpStep;
    }

    /** setMaxUpStep */
    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        m_20242_(noGravity);
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void setInvisible(boolean invisible) {
        m_6842_(invisible);
    }

    /** getBlockJumpFactor */
    public float m_20098_() {
        return 1.0F;
    }

    /** Whether the block at the position stops movement (a non-empty collision shape counts as a full cube). */
    protected boolean blocksMotion(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60812_(level, pos).m_83281_();
    }

    /** How far the box may go along one axis (0 x, 1 y, 2 z) before touching a blocking block. */
    private double clip(double[] box, int axis, double d) {
        if (Math.abs(d) < EPS) {
            return 0.0;
        }
        double[] swept = box.clone();
        if (d > 0) {
            swept[axis + 3] += d;
        } else {
            swept[axis] += d;
        }
        int x0 = (int) Math.floor(swept[0] + EPS), x1 = (int) Math.floor(swept[3] - EPS);
        int y0 = (int) Math.floor(swept[1] + EPS) - 1, y1 = (int) Math.floor(swept[4] - EPS);
        int z0 = (int) Math.floor(swept[2] + EPS), z1 = (int) Math.floor(swept[5] - EPS);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    double[] block = { bx, by, bz, bx + 1, by + 1, bz + 1 };
                    boolean overlaps = true;
                    for (int a = 0; a < 3 && overlaps; a++) {
                        if (a != axis) {
                            overlaps = block[a + 3] > box[a] + EPS && block[a] < box[a + 3] - EPS;
                        }
                    }
                    if (!overlaps || !blocksMotion(new BlockPos(bx, by, bz))) {
                        continue;
                    }
                    if (d > 0 && block[axis] >= box[axis + 3] - EPS) {
                        d = Math.min(d, block[axis] - box[axis + 3]);
                    } else if (d < 0 && block[axis + 3] <= box[axis] + EPS) {
                        d = Math.max(d, block[axis + 3] - box[axis]);
                    }
                }
            }
        }
        return d;
    }

    private static double[] moved(double[] box, int axis, double d) {
        double[] r = box.clone();
        r[axis] += d;
        r[axis + 3] += d;
        return r;
    }

    /** The movement (y, then x, then z) that fits, from the given box. */
    private double[] collide(double[] box, double mx, double my, double mz) {
        // Minecraft moves along y and then takes the horizontal axis with the larger motion first;
        // this stub always does x before z, and only blocks stop the box, with no entity shapes or
        // world border.
        double cy = clip(box, 1, my);
        box = moved(box, 1, cy);
        double cx = clip(box, 0, mx);
        box = moved(box, 0, cx);
        double cz = clip(box, 2, mz);
        return new double[] { cx, cy, cz };
    }

    /** move: the motion is clipped against blocks (stepping up to maxUpStep), then collisions, ground and falls are applied. */
    public void m_6478_(MoverType type, Vec3 movement) {
        double mx = movement.f_82479_, my = movement.f_82480_, mz = movement.f_82481_;
        if (f_19794_) {
            m_6034_(x + mx, y + my, z + mz);
            return;
        }
        double[] box = { bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82292_, bb.f_82293_ };
        double[] c = collide(box, mx, my, mz);
        boolean xBlocked = Math.abs(c[0] - mx) > EPS, zBlocked = Math.abs(c[2] - mz) > EPS;
        boolean falling = my < 0 && Math.abs(c[1] - my) > EPS;
        if (maxUpStep > 0 && (onGround || falling) && (xBlocked || zBlocked)) {
            double up = clip(box, 1, maxUpStep);
            double[] raised = moved(box, 1, up);
            double sx = clip(raised, 0, mx);
            raised = moved(raised, 0, sx);
            double sz = clip(raised, 2, mz);
            raised = moved(raised, 2, sz);
            double down = clip(raised, 1, -up + Math.min(0, my));
            if (sx * sx + sz * sz > c[0] * c[0] + c[2] * c[2] + EPS) {
                c = new double[] { sx, up + down, sz };
                xBlocked = Math.abs(sx - mx) > EPS;
                zBlocked = Math.abs(sz - mz) > EPS;
            }
        }
        double nx = x + c[0], ny = y + c[1], nz = z + c[2];
        this.x = nx;
        this.y = ny;
        this.z = nz;
        this.bb = new AABB(box[0] + c[0], box[1] + c[1], box[2] + c[2], box[3] + c[0], box[4] + c[1], box[5] + c[2]);
        this.f_19862_ = xBlocked || zBlocked;
        this.f_19863_ = Math.abs(c[1] - my) > EPS;
        boolean wasOnGround = onGround;
        this.onGround = f_19863_ && my < 0;
        // In Minecraft the landing block shapes the fall, so a hay bale lessens it and a slime
        // block cancels it or bounces the entity; here the multiplier is always 1 and the vertical
        // motion is simply zeroed.
        if (onGround) {
            if (f_19789_ > 0) {
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            f_19789_ = 0;
        } else if (c[1] < 0) {
            f_19789_ -= (float) c[1];
        }
        if (onGround && !wasOnGround) {
            BlockPos below = new BlockPos((int) Math.floor(nx), (int) Math.floor(ny - 0.2), (int) Math.floor(nz));
            m_7355_(below, level.m_8055_(below));
        }
        m_20334_(xBlocked ? 0 : dx, f_19863_ ? 0 : dy, zBlocked ? 0 : dz);
        checkInsideBlocks();
    }

    /** checkInsideBlocks: every block the box is in acts on the entity (a cactus pricks, ...) */
    protected void checkInsideBlocks() {
        BlockPos min = BlockPos.m_274561_(bb.f_82288_ + 1.0E-7, bb.f_82289_ + 1.0E-7, bb.f_82290_ + 1.0E-7);
        BlockPos max = BlockPos.m_274561_(bb.f_82291_ - 1.0E-7, bb.f_82292_ - 1.0E-7, bb.f_82293_ - 1.0E-7);
        for (BlockPos p : BlockPos.m_121940_(min, max)) {
            if (m_213877_()) {
                return;
            }
            level.m_8055_(p).m_60682_(level, p.m_7949_(), this);
        }
    }

    /** causeFallDamage: whether the fall hurt; plain entities take none */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Minecraft's base version also passes the fall on to each rider; this stub does not.
        return false;
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** playSound: sounds are not heard here */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    // ---- fluids -------------------------------------------------------------------------------------

    /** Refreshes whether the box touches water (run each tick). */
    protected void updateInWaterState() {
        // Unlike Minecraft, flowing water never pushes the entity here, and touching water puts
        // out no fire.
        wasTouchingWater = m_204036_(FluidTags.f_13131_) > 0.0;
        if (wasTouchingWater) {
            f_19789_ = 0;
        }
    }

    /** isInWater */
    public boolean m_20069_() {
        return wasTouchingWater;
    }

    /** isInWaterOrBubble */
    public boolean m_20072_() {
        // A bubble column does not count here, unlike Minecraft.
        return wasTouchingWater;
    }

    /** isInLava */
    public boolean m_20077_() {
        return m_204036_(FluidTags.f_13132_) > 0.0;
    }

    /** getFluidHeight: how deep the entity's feet are in the fluid (a fluid block counts as full) */
    public double m_204036_(TagKey<Fluid> fluid) {
        if (bb == null || level == null) {
            return 0.0;
        }
        double best = 0.0;
        int x0 = (int) Math.floor(bb.f_82288_ + 0.001), x1 = (int) Math.floor(bb.f_82291_ - 0.001);
        int y0 = (int) Math.floor(bb.f_82289_ + 0.001), y1 = (int) Math.floor(bb.f_82292_ - 0.001);
        int z0 = (int) Math.floor(bb.f_82290_ + 0.001), z1 = (int) Math.floor(bb.f_82293_ - 0.001);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    if (level.m_6425_(new BlockPos(bx, by, bz)).m_205070_(fluid)) {
                        best = Math.max(best, by + 1 - bb.f_82289_);
                    }
                }
            }
        }
        return best;
    }

    /** isEyeInFluid */
    public boolean m_204029_(TagKey<Fluid> fluid) {
        // Any fluid block holding the eye counts, whatever its level, where Minecraft compares the
        // eye height with the fluid's surface.
        BlockPos eye = new BlockPos((int) Math.floor(x), (int) Math.floor(m_20188_()), (int) Math.floor(z));
        return level.m_6425_(eye).m_205070_(fluid);
    }

    /** Forge: whether this entity runs out of air in the fluid type. */
    public boolean canDrownInFluidType(FluidType type) {
        return true;
    }

    /** getMaxAirSupply */
    public int m_6062_() {
        return 300;
    }

    /** getAirSupply */
    public int m_20146_() {
        return airSupply;
    }

    /** setAirSupply */
    public void m_20301_(int air) {
        this.airSupply = air;
    }

    // ---- ticking ---------------------------------------------------------------------------------

    /** tick */
    public void m_8119_() {
        m_6075_();
    }

    public void tick() {
        m_8119_();
    }

    /** baseTick: counts the tick, keeps last tick's position and refreshes the water state */
    public void m_6075_() {
        // Unlike Minecraft's baseTick, no fire, lava, freezing, portal or air handling runs here.
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        tickCount = ++f_19797_;
        xo = f_19854_;
        yo = f_19855_;
        zo = f_19856_;
        yRotO = f_19859_;
        xRotO = f_19860_;
        updateInWaterState();
        if (y < level.m_141937_() - 64) {
            m_6088_();
        }
    }

    /** onBelowWorld */
    protected void m_6088_() {
        m_146870_();
    }

    // ---- damage ----------------------------------------------------------------------------------

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** hurt: whether the hit landed; a plain entity ignores hits */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.bypassesInvulnerability();
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean isAlive() {
        return m_6084_();
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** isAttackable */
    public boolean m_6097_() {
        return true;
    }

    /** canFreeze */
    public boolean m_142079_() {
        return true;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isSprinting: nothing here makes an entity sprint */
    public boolean m_20142_() {
        // Minecraft reads this from a synced flag; this stub always answers false.
        return false;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** isCrouching */
    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** hasPermissions: only players hold permission levels */
    public boolean m_20310_(int level) {
        return false;
    }

    // ---- interaction ------------------------------------------------------------------------------

    /** interact: a plain entity takes no right-click */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** interactAt: the right-click at a spot on the entity, tried before interact */
    public InteractionResult m_7111_(Player player, Vec3 hitPos, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** startSeenByPlayer */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    /** spawnAtLocation: drops the stack as an item entity at the feet */
    public ItemEntity m_19983_(ItemStack stack) {
        return m_20000_(stack, 0.0F);
    }

    /** spawnAtLocation(stack, yOffset) */
    public ItemEntity m_20000_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32010_(10);
        level.m_7967_(item);
        return item;
    }

    // ---- names ------------------------------------------------------------------------------------

    /** getName: the custom name, else the type's name */
    public Component m_7755_() {
        return customName != null ? customName : m_6095_().m_20676_();
    }

    public Component getName() {
        return m_7755_();
    }

    /** getDisplayName */
    public Component m_5446_() {
        // Minecraft adds team colours and a hover event to the name; this stub returns the plain
        // name.
        return m_7755_();
    }

    public Component getDisplayName() {
        return m_5446_();
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** sendSystemMessage: only players read messages */
    public void m_213846_(Component message) {
    }

    /** fillCrashReportCategory */
    public void m_7976_(CrashReportCategory category) {
        category.m_128165_("Entity Type", () -> String.valueOf(EntityType.m_20613_(type)));
        category.m_128165_("Entity ID", () -> String.valueOf(id));
        category.m_128165_("Entity Name", () -> m_7755_().getString());
        category.m_128165_("Entity's Exact location", () -> String.format(java.util.Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z));
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id,
                level == null ? "~NULL~" : level.m_46472_().m_135782_(), x, y, z);
    }

    // ---- riding -------------------------------------------------------------------------------------

    /** isPassenger */
    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean isPassenger() {
        return m_20159_();
    }

    /** isVehicle */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean isVehicle() {
        return m_20160_();
    }

    /** getVehicle */
    public Entity m_20202_() {
        return vehicle;
    }

    public Entity getVehicle() {
        return m_20202_();
    }

    /** getFirstPassenger */
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** getControllingPassenger */
    public LivingEntity m_6688_() {
        return null;
    }

    /** startRiding(vehicle) */
    public boolean m_20329_(Entity vehicle) {
        return m_7998_(vehicle, false);
    }

    /** startRiding(vehicle, force) */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) {
                return false;
            }
        }
        if (!force && !vehicle.m_7310_(this)) {
            return false;
        }
        if (m_20159_()) {
            m_8127_();
        }
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_7332_(this);
        return true;
    }

    /** canAddPassenger */
    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    /** ejectPassengers */
    public void m_20153_() {
        for (Entity p : List.copyOf(passengers)) {
            p.m_8127_();
        }
    }

    /** getPassengersRidingOffset */
    public double m_6048_() {
        return dimensions.f_20378_ * 0.75;
    }

    /** getMyRidingOffset */
    public double m_6049_() {
        return 0.0;
    }

    /** positionRider: the rider is put on top of this entity */
    public void m_7332_(Entity passenger) {
        if (passengers.contains(passenger)) {
            passenger.m_6034_(x, y + m_6048_() + passenger.m_6049_(), z);
        }
    }

    /** Puts every rider on top after this entity moved. */
    protected void positionRiders() {
        for (Entity p : passengers) {
            m_7332_(p);
        }
    }

    // ---- removal --------------------------------------------------------------------------------

    /** discard */
    public void m_146870_() {
        m_142687_(Entity.RemovalReason.DISCARDED);
    }

    public void discard() {
        m_146870_();
    }

    /** remove */
    public void m_142687_(Entity.RemovalReason reason) {
        m_142467_(reason);
    }

    /** setRemoved: the level drops removed entities on its next pass */
    public void m_142467_(Entity.RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (reason.m_146965_()) {
            m_8127_();
        }
        m_20153_();
    }

    /** getRemovalReason */
    public Entity.RemovalReason m_146911_() {
        return removalReason;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean isRemoved() {
        return m_213877_();
    }

    /** Clears the removal mark, as when an entity is carried into another level. */
    protected void unsetRemoved() {
        removalReason = null;
    }

    /** shouldBeSaved */
    public boolean m_142391_() {
        // Minecraft also refuses to save a vehicle whose only passenger is a player; this stub
        // does not check that.
        return (removalReason == null || removalReason.m_146966_()) && !m_20159_();
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return destroy;
        }

        /** shouldSave */
        public boolean m_146966_() {
            return save;
        }
    }

    // ---- saving -----------------------------------------------------------------------------------

    /** save: the type id and the data; false when the entity is not saved on its own (a rider, or removed for good) */
    public boolean m_20223_(CompoundTag tag) {
        return !m_20159_() && m_20086_(tag);
    }

    public boolean save(CompoundTag tag) {
        return m_20223_(tag);
    }

    /** saveAsPassenger */
    public boolean m_20086_(CompoundTag tag) {
        if (removalReason != null && !removalReason.m_146966_()) {
            return false;
        }
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) {
            return false;
        }
        tag.putString("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /** saveWithoutId: position, motion, facing, UUID, name and flags, then the subclass data */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Minecraft saves the custom name as JSON text and also writes fire, portal cooldown,
        // silence, glowing, frozen ticks and tags; this stub writes the name as a plain string and
        // leaves those out.
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(dx, dy, dz));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", f_19789_);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            tag.putString("CustomName", customName.getString());
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (persistentData != null) {
            tag.put("ForgeData", persistentData.copy());
        }
        m_7380_(tag);
        if (!passengers.isEmpty()) {
            ListTag riders = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.m_20086_(pt)) {
                    riders.add(pt);
                }
            }
            if (!riders.isEmpty()) {
                tag.put("Passengers", riders);
            }
        }
        return tag;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        return m_20240_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.valueOf(v));
        }
        return list;
    }

    /** load: the counterpart of saveWithoutId */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag motion = tag.getList("Motion", 6);
        ListTag rotation = tag.getList("Rotation", 5);
        if (motion.size() == 3) {
            double[] m = new double[3];
            for (int i = 0; i < 3; i++) {
                double v = ((DoubleTag) motion.get(i)).getAsDouble();
                m[i] = Math.abs(v) > 10.0 ? 0.0 : v;
            }
            m_20334_(m[0], m[1], m[2]);
        }
        if (pos.size() == 3) {
            double px = ((DoubleTag) pos.get(0)).getAsDouble();
            double py = ((DoubleTag) pos.get(1)).getAsDouble();
            double pz = ((DoubleTag) pos.get(2)).getAsDouble();
            m_6034_(px, py, pz);
            f_19854_ = px;
            f_19855_ = py;
            f_19856_ = pz;
        }
        if (rotation.size() == 2) {
            m_146922_(((FloatTag) rotation.get(0)).getAsFloat());
            m_146926_(((FloatTag) rotation.get(1)).getAsFloat());
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
        f_19789_ = tag.getFloat("FallDistance");
        if (tag.contains("Air")) {
            airSupply = tag.getShort("Air");
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            m_20084_(tag.getUUID("UUID"));
        }
        if (tag.contains("CustomName", 8)) {
            customName = Component.m_237113_(tag.getString("CustomName"));
        }
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("ForgeData", 10)) {
            persistentData = tag.getCompound("ForgeData").copy();
        }
        m_7378_(tag);
        // In Minecraft, load leaves Passengers alone and EntityType's recursive loader attaches
        // the riders; this stub spawns and mounts them inside load itself.
        if (tag.contains("Passengers", 9)) {
            ListTag riders = tag.getList("Passengers", 10);
            for (int i = 0; i < riders.size(); i++) {
                EntityType.m_20642_(riders.getCompound(i), level).ifPresent(p -> {
                    if (!level.f_46443_) {
                        level.m_7967_(p);
                    }
                    p.m_7998_(this, true);
                });
            }
        }
    }

    public void load(CompoundTag tag) {
        m_20258_(tag);
    }

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);
}
