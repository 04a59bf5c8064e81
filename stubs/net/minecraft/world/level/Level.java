// Stand-in for Minecraft's Level: a dimension's blocks over its flat generated ground, and its game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Function<BlockPos, BlockState> ground;
    protected final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Function<BlockPos, BlockState> ground) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.ground = ground;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = placed.get(pos);
        return state != null ? state : ground.apply(pos);
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        placed.put(pos, state);
        return true;
    }

    /** addParticle: particles are not drawn here */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }
}
