// Stand-in for Minecraft's PoiManager: a level's points of interest, found by kind and distance.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    /**
     * Nothing ever adds to this list, so getInRange always yields an empty stream; the game's
     * manager tracks points in loaded chunks.
     */
    private final List<PoiRecord> records = new ArrayList<>();

    /** getInRange: the points of the wanted kinds within the radius (a square check, then the distance) */
    public Stream<PoiRecord> m_27181_(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        long r2 = (long) radius * radius;
        return List.copyOf(records).stream().filter(r -> {
            BlockPos p = r.m_27257_();
            long dx = p.m_123341_() - center.m_123341_(), dy = p.m_123342_() - center.m_123342_(), dz = p.m_123343_() - center.m_123343_();
            return dx * dx + dy * dy + dz * dz <= r2 && type.test(r.m_218018_()) && occupancy.test.test(r);
        });
    }

    public enum Occupancy {
        HAS_SPACE(PoiRecord::m_27247_), IS_OCCUPIED(PoiRecord::m_27248_), ANY(r -> true);

        private final Predicate<PoiRecord> test;

        Occupancy(Predicate<PoiRecord> test) {
            this.test = test;
        }
    }
}
