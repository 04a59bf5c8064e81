// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block, and the properties it is built with.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    /** hasCollision */
    protected final boolean f_60443_;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.f_60443_ = properties.hasCollision;
    }

    /** properties */
    public Properties m_295208_() {
        return properties;
    }

    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) {
        return properties.isRandomlyTicking;
    }

    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** tick: a scheduled tick */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** use: a player's right click on the block */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** onRemove: drops the block entity when the block changes */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean isMoving) {
    }

    /** updateShape: the state after a neighbour changed */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getLightBlock: how much light the block takes away */
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_60795_()) {
            return 0;
        }
        // Minecraft gives the maximum light level only when the state renders as a solid full
        // block. Otherwise it gives 0 if skylight passes down and 1 if not. Here the canOcclude
        // flag alone decides, so the result is only ever 0 or 15.
        return properties.canOcclude && !properties.isAir ? 15 : 0;
    }

    /** getFluidState */
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** getMenuProvider */
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    /** attack: a player's left click on the block */
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        PushReaction pushReaction = PushReaction.NORMAL;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy: the properties another block was built with */
        public static Properties m_60926_(BlockBehaviour other) {
            Properties o = other.properties, p = new Properties();
            p.mapColor = o.mapColor;
            p.hasCollision = o.hasCollision;
            p.soundType = o.soundType;
            p.lightEmission = o.lightEmission;
            p.explosionResistance = o.explosionResistance;
            p.destroyTime = o.destroyTime;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.replaceable = o.replaceable;
            p.pushReaction = o.pushReaction;
            return p;
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** noCollission */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> emission) {
            this.lightEmission = emission;
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float resistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        /** strength(both) */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** instabreak */
        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        /** randomTicks */
        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** air */
        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }

        /** replaceable */
        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        /** pushReaction */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public MapColor mapColor() {
            return mapColor;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public float explosionResistance() {
            return explosionResistance;
        }
    }
}
