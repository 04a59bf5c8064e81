// Stand-in for Minecraft's ParticleOptions: what a particle looks like; particles are not drawn here.
package net.minecraft.core.particles;

/**
 * Empty here, while the game's interface declares getType and methods that write the options to
 * the network and to a string.
 */
public interface ParticleOptions {
}
