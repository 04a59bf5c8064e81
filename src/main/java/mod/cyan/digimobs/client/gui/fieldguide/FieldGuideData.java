/*
 * Holds the field guide's entry list and two counters that a FieldGuideDataSource fills. Entries
 * keep the order the source adds them in. clear resets all three together, so a fresh fill starts
 * from nothing.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * What the field guide tab shows: one entry per species, with what the player knows of it, and
 * how many species the player has discovered and registered.
 */
public class FieldGuideData {
    public final List<Entry> entries = new ArrayList<>();
    /**
     * These counts are kept beside the list by the source, not derived from it. They count entries
     * whose flags are set, so neither can exceed entries.size() after one fill on cleared data.
     */
    public int discoveredCount;
    public int registeredCount;

    /**
     * Empties the list and zeroes both counts in one step so they stay in line with the entries;
     * fill adds on top of whatever is here.
     */
    public void clear() {
        entries.clear();
        discoveredCount = 0;
        registeredCount = 0;
    }

    /**
     * One species. level, attribute, element and field are lang-key stems (shown as
     * "<value>.stat"); the credits are null when the species names none.
     */
    public record Entry(String id, boolean discovered, boolean registered, boolean tamedBefore, ResourceLocation icon,
            List<String> spawnBiomes, String level, String attribute, String element, String field,
            @Nullable String hdModeler, @Nullable String hdTexturer, @Nullable String hdAnimator,
            @Nullable String sdModeler, @Nullable String sdTexturer, @Nullable String sdAnimator, @Nullable String spriter) {
    }

    /** Where the entries come from. */
    public interface FieldGuideDataSource {
        /** Fills the cleared data with every species and what this player knows of it. */
        void fill(FieldGuideData data, Player player);

        /** The badge drawn on species the player has tamed before. */
        ResourceLocation digiviceBadge();

        /** The entity shown as the species' model, the same one on every call; null when none can be made. */
        @Nullable
        Entity createClientEntityFor(String id, Level level);
    }
}
