// Stand-in for Minecraft's SimpleSoundInstance: a sound played once.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    public SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    /** forUI: a menu sound at the given pitch */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_());
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
