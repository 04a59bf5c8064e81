// Stand-in for Minecraft's SimpleParticleType: a particle kind with no settings.
package net.minecraft.core.particles;

/**
 * Two kinds with the same name are equal here, as records are, while the game's class compares by
 * identity.
 */
public record SimpleParticleType(String name) implements ParticleOptions {
}
