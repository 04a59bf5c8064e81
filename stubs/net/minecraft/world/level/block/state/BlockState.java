// Stand-in for Minecraft's BlockState: a block with one combination of its property values, asked for its behaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** is(Block) */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }

    /** isAir */
    public boolean m_60795_() {
        return owner.m_295208_().isAir;
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    /** getLightEmission */
    public int m_60791_() {
        return owner.m_295208_().lightEmission.applyAsInt(this);
    }

    /** getLightBlock */
    public int m_60739_(BlockGetter level, BlockPos pos) {
        return owner.m_7753_(this, level, pos);
    }

    /** canOcclude */
    public boolean m_60815_() {
        return owner.m_295208_().canOcclude;
    }

    /** getShape(level, pos, context) */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5940_(this, level, pos, context);
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, CollisionContext.m_82749_());
    }

    /** getCollisionShape(level, pos, context) */
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5939_(this, level, pos, context);
    }

    /** blocksMotion */
    public boolean m_280555_() {
        // Minecraft also returns false for cobwebs and bamboo saplings, and otherwise asks whether
        // the block counts as solid. Here any non-air block with collision blocks motion.
        return !m_60795_() && owner.m_295208_().hasCollision;
    }

    /** isFaceSturdy: the collision shape covers the whole face */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // Here a single box must cover the whole face. Minecraft tests that face of the block's
        // whole support shape, so a face filled only by several boxes together is sturdy there but
        // not here.
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            boolean coversX = b.f_82288_ <= 0 && b.f_82291_ >= 1, coversY = b.f_82289_ <= 0 && b.f_82292_ >= 1, coversZ = b.f_82290_ <= 0 && b.f_82293_ >= 1;
            boolean covers = switch (face) {
                case UP -> b.f_82292_ >= 1 && coversX && coversZ;
                case DOWN -> b.f_82289_ <= 0 && coversX && coversZ;
                case NORTH -> b.f_82290_ <= 0 && coversX && coversY;
                case SOUTH -> b.f_82293_ >= 1 && coversX && coversY;
                case WEST -> b.f_82288_ <= 0 && coversY && coversZ;
                case EAST -> b.f_82291_ >= 1 && coversY && coversZ;
            };
            if (covers) {
                return true;
            }
        }
        return false;
    }

    /** isCollisionShapeFullBlock */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        // Each face may be covered by a different box, so a hollow shell of six thin full-width
        // slabs passes here. Minecraft requires the collision shape to be exactly the full cube.
        for (Direction d : Direction.values()) {
            if (!m_60783_(level, pos, d)) {
                return false;
            }
        }
        return true;
    }

    /** isRedstoneConductor: a full solid cube */
    public boolean m_60796_(BlockGetter level, BlockPos pos) {
        // Minecraft lets a block's properties replace this test; there is no such override here.
        return !m_60795_() && m_60838_(level, pos);
    }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    /** isRandomlyTicking */
    public boolean m_60823_() {
        return owner.m_6724_(this);
    }

    /** randomTick */
    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213898_(this, level, pos, random);
    }

    /** tick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.m_213897_(this, level, pos, random);
    }

    /** updateShape */
    public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    /** neighborChanged */
    public void m_60690_(Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean isMoving) {
        owner.m_6861_(this, level, pos, neighbor, neighborPos, isMoving);
    }

    /** onPlace */
    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        owner.m_6807_(this, level, pos, oldState, isMoving);
    }

    /** onRemove */
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        owner.m_6810_(this, level, pos, newState, isMoving);
    }

    /** canBeReplaced: placing a block here replaces this one (air, water, tall grass...) */
    public boolean m_247087_() {
        return owner.m_295208_().replaceable;
    }

    /** Forge's getToolModifiedState: what the tool action turns this state into, or null */
    public BlockState getToolModifiedState(net.minecraft.world.item.context.UseOnContext context, net.minecraftforge.common.ToolAction action, boolean simulate) {
        return owner.getToolModifiedState(this, context, action, simulate);
    }

    /** use: a player's right click on the block */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** entityInside */
    public void m_60682_(Level level, BlockPos pos, Entity entity) {
        owner.m_7892_(this, level, pos, entity);
    }

    /** getMenuProvider */
    public MenuProvider m_60750_(Level level, BlockPos pos) {
        return owner.m_7246_(this, level, pos);
    }
}
