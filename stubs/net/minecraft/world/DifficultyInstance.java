// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place when something spawns there.
package net.minecraft.world;

public class DifficultyInstance {
    /**
     * Every argument is ignored in this stub; the game computes an effective difficulty from them.
     */
    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
    }
}
