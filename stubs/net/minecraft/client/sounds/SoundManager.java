// Stand-in for Minecraft's SoundManager: plays sounds to the player (nothing is heard here; the sounds played are kept).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<String> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound.getLocation().toString());
    }

    /** The game's button click (a widget's default press sound). */
    public void playButtonClick() {
        played.add("minecraft:ui.button.click");
    }

    /** The sounds played so far, by id (the stand-in's own, for a console or test). */
    public List<String> getPlayed() {
        return played;
    }
}
