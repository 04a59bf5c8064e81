// Stand-in for Minecraft's EntityGetter: finding the entities and players of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntities(except, box, filter) */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

    /** getEntitiesOfClass(class, box, filter) */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    /** getEntitiesOfClass(class, box) */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** players */
    List<? extends Player> m_6907_();

    /** getNearestPlayer(x, y, z, distance, filter): within distance (any distance when negative) */
    default Player m_5788_(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) {
                continue;
            }
            double sq = p.m_20275_(x, y, z);
            if ((distance < 0 || sq < distance * distance) && (bestSq < 0 || sq < bestSq)) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    /** getNearestPlayer(x, y, z, distance, creativeToo) */
    default Player m_45924_(double x, double y, double z, double distance, boolean creativeToo) {
        // Here the true branch keeps players for whom m_7500_ holds and the false branch drops
        // them. Minecraft does the reverse, leaving creative players out when the flag is true, so
        // its getNearestPlayer(entity, distance) finds them.
        return m_5788_(x, y, z, distance, creativeToo ? e -> !e.m_5833_() : e -> !e.m_5833_() && !((Player) e).m_7500_());
    }

    /** getNearestPlayer(entity, distance) */
    default Player m_45930_(Entity entity, double distance) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }

    default Player getNearestPlayer(Entity entity, double distance) {
        return m_45930_(entity, distance);
    }

    /** getPlayerByUUID */
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
