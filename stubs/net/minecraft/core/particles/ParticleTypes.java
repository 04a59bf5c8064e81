// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod spawns (particles are not drawn here).
package net.minecraft.core.particles;

/**
 * Unlike the game's kinds, these are put in no particle type registry, and each is only a named
 * record.
 */
public class ParticleTypes {
    /** SPORE_BLOSSOM_AIR */
    public static final ParticleOptions f_175833_ = new SimpleParticleType("spore_blossom_air");
    /** WHITE_ASH */
    public static final ParticleOptions f_123756_ = new SimpleParticleType("white_ash");
    // Further particle kinds the mod sends from the server; only their identity matters here.
    public static final ParticleOptions f_123750_ = new SimpleParticleType("f_123750_");
    public static final ParticleOptions f_123771_ = new SimpleParticleType("f_123771_");
    public static final ParticleOptions f_123789_ = new SimpleParticleType("f_123789_");
    public static final ParticleOptions f_123792_ = new SimpleParticleType("f_123792_");
    public static final ParticleOptions f_123810_ = new SimpleParticleType("f_123810_");
    public static final ParticleOptions f_123809_ = new SimpleParticleType("f_123809_");
}
