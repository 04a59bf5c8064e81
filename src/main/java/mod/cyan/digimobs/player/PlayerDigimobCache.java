/*
 * Keeps an in-memory map from a V-Pet's owner UUID to the UUIDs of the Digimon stored in that
 * owner's V-Pets, changed through UpdateCache and read through getStored. The map is static and
 * never saved, so it holds only what has been seen since startup, and both methods lock the class.
 */
package mod.cyan.digimobs.player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mod.cyan.digimobs.block.digibank.VpetManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Which Digimon each player has stored in V-Pets, by the owner written on the V-Pet ("uuid") and
 * the stored Digimon's own UUID. Banking a V-Pet adds it, releasing it removes it.
 */
public class PlayerDigimobCache {

    private static final Map<UUID, Set<UUID>> STORED = new HashMap<>();

    public static synchronized void UpdateCache(ItemStack vpet, boolean added, boolean removed) {
        // Empty stacks, stacks without a tag, and digimon compounds without a UUID are ignored.
        if (vpet.m_41619_() || !vpet.m_41782_()) return;
        CompoundTag digimon = vpet.m_41783_().m_128469_("digimon");
        if (!digimon.m_128403_("UUID")) return;
        UUID owner;
        try {
            // An owner string that does not parse as a UUID leaves the cache unchanged.
            owner = UUID.fromString(VpetManager.getOwner(vpet));
        } catch (IllegalArgumentException e) {
            return;
        }
        UUID mob = digimon.m_128342_("UUID");
        // added and removed are checked separately; with both true the Digimon is added and then
        // removed again, so it ends up absent.
        if (added) {
            STORED.computeIfAbsent(owner, k -> new HashSet<>()).add(mob);
        }
        if (removed) {
            Set<UUID> set = STORED.get(owner);
            // A set emptied here stays in the map.
            if (set != null) set.remove(mob);
        }
    }

    /** The stored Digimon of this owner known so far (a copy). */
    public static synchronized Set<UUID> getStored(UUID owner) {
        return new HashSet<>(STORED.getOrDefault(owner, Set.of()));
    }
}
