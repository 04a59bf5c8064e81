// Stand-in for Minecraft's Musics: how the game plays its music.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class Musics {
    /** createGameMusic: played between 12000 and 24000 ticks apart, not cutting into music already playing */
    public static Music m_263184_(Holder<SoundEvent> event) {
        return new Music(event, 12000, 24000, false);
    }
}
