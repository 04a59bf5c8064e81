// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has met, and when.
package net.minecraft.advancements;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Date> obtained = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update: the advancement's criteria and requirements; met criteria it no longer has are dropped */
    public void m_8198_(Map<String, Criterion> criteria, String[][] requirements) {
        obtained.keySet().retainAll(criteria.keySet());
        this.requirements = requirements;
    }

    /** isDone: one criterion met in every group */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean met = false;
            for (String name : group) met |= obtained.containsKey(name);
            if (!met) return false;
        }
        return true;
    }

    /** grantProgress: false when already met */
    public boolean m_8196_(String criterion) {
        // Any name is granted here, even one the advancement does not have; Minecraft returns
        // false for a criterion it does not track.
        if (obtained.containsKey(criterion)) return false;
        obtained.put(criterion, new Date());
        return true;
    }

    /** getCompletedCriteria */
    public Iterable<String> m_8220_() {
        return List.copyOf(obtained.keySet());
    }

    /** When a met criterion was met, or null. */
    public Date getObtained(String criterion) {
        return obtained.get(criterion);
    }

    /** Restores a met criterion from a save. */
    public void setObtained(String criterion, Date when) {
        obtained.put(criterion, when);
    }
}
