// Stand-in for Minecraft's StatType: a kind of statistic kept per value (per block mined, ...).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** get: this kind's statistic for the value */
    public Stat<T> m_12902_(T value) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
