// Stand-in for Minecraft's AmbientAdditionsSettings: a biome's occasional extra ambient sound.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record AmbientAdditionsSettings(Holder<SoundEvent> soundEvent, double tickChance) {
}
