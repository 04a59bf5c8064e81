// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place when something spawns there.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }

    /** getDifficulty */
    public Difficulty m_19048_() { return base; }
}
