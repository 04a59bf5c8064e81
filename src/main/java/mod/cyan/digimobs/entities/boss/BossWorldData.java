/*
 * Persists a set of defeated ids as a string list named Defeated. get resolves the instance
 * through the server's m_129783_ level, creating it empty when none is saved. load rebuilds the
 * set, and m_7176_ writes it back.
 */
package mod.cyan.digimobs.entities.boss;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which bosses (profile ids) and world milestones (such as "end_diaboromon_quest") this world has
 * seen defeated. Kept once per server, in the overworld's saved data, whichever level asks: a flag
 * written from the player's current level is read back from the End.
 */
public final class BossWorldData extends SavedData {
    private static final String DATA_NAME = "digimobs_boss_world";

    /**
     * A LinkedHashSet drops duplicates and keeps ids in the order they were added, which is also
     * the order they are saved in.
     */
    private final Set<String> defeated = new LinkedHashSet<>();

    public static BossWorldData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(BossWorldData::load, BossWorldData::new, DATA_NAME);
    }

    private static BossWorldData load(CompoundTag tag) {
        BossWorldData data = new BossWorldData();
        ListTag list = tag.m_128437_("Defeated", 8);
        for (int i = 0; i < list.size(); i++) data.defeated.add(list.m_128778_(i));
        return data;
    }

    public boolean hasDefeated(String id) {
        return this.defeated.contains(id);
    }

    public void markBossDefeated(String id) {
        // m_77762_ is called only when the id is new, so repeated defeats do not mark the data
        // again.
        if (this.defeated.add(id)) this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (String id : this.defeated) list.add(StringTag.m_129297_(id));
        tag.m_128365_("Defeated", list);
        return tag;
    }
}
