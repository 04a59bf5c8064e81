// Stand-in for Minecraft's Biome: a region's climate.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    private final boolean precipitation;

    public Biome(boolean precipitation, float temperature) {
        this.precipitation = precipitation;
        this.temperature = temperature;
    }

    /** getBaseTemperature */
    public float m_47554_() {
        return temperature;
    }

    /** hasPrecipitation */
    public boolean m_264473_() {
        return precipitation;
    }
}
