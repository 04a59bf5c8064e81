// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SPORE_BLOSSOM_AIR */
    public static final ParticleOptions f_175833_ = new ParticleOptions() {
    };
}
