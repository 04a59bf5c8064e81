/*
 * Rebuilds town-worker NPCs from vpet item stacks and writes an NPC's state back into a stack.
 * spawnNpc gets a mob from VpetManager and keeps it only if it is a DigimonNPCEntity.
 * writeNpcIntoVPet merges the NPC's fresh save into the stack's "digimon" compound and adds
 * summary fields beside it.
 */
package mod.cyan.digimobs.block.town;

import mod.cyan.digimobs.block.digibank.VpetManager;
import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class TownWorkerVPetCodec {
    private TownWorkerVPetCodec() {
    }

    /**
     * Returns null for a null level, for a stack where m_41619_ holds, or when the rebuilt mob is
     * some other entity type; in that last case m_146870_ is called on the stray entity first.
     */
    public static DigimonNPCEntity spawnNpc(ServerLevel level, ItemStack stack) {
        if (level == null || stack.m_41619_()) return null;
        LivingEntity entity = VpetManager.itemToMob(stack, level);
        if (entity instanceof DigimonNPCEntity npc) return npc;
        if (entity != null) entity.m_146870_();
        return null;
    }

    public static void writeNpcIntoVPet(ItemStack stack, DigimonNPCEntity npc) {
        if (stack.m_41619_() || npc == null) return;
        CompoundTag tag = stack.m_41784_();
        // 10 is the compound tag type id
        CompoundTag digimon = tag.m_128425_("digimon", 10) ? tag.m_128469_("digimon").m_6426_() : new CompoundTag();
        // Keys already in the stored compound that the NPC's fresh save lacks are kept, and each
        // key the save does write replaces the old value with a copy.
        CompoundTag fresh = new CompoundTag();
        npc.m_7380_(fresh);
        for (String key : fresh.m_128431_()) {
            Tag value = fresh.m_128423_(key);
            if (value != null) digimon.m_128365_(key, value.m_6426_());
        }
        // These four keys are dropped after the merge, so the stack never carries the NPC's values
        // for them.
        digimon.m_128473_("NoAI");
        digimon.m_128473_("Invulnerable");
        digimon.m_128473_("Silent");
        digimon.m_128473_("NoGravity");
        tag.m_128365_("digimon", digimon);
        tag.m_128359_("mobid", "digimobs:npc");
        tag.m_128359_("name", npc.m_5446_().getString());
        tag.m_128359_("internalname", npc.getInternalDigimonName());
        tag.m_128350_("health", npc.m_21223_());
        tag.m_128350_("maxhealth", npc.m_21233_());
        // uuid and tamer are written only when non-null, so a stack from an earlier write keeps
        // its old values when they are null now.
        if (npc.m_21805_() != null) tag.m_128359_("uuid", npc.m_21805_().toString());
        if (npc.m_269323_() != null) tag.m_128359_("tamer", npc.m_269323_().m_7755_().getString());
        tag.m_128359_("rank", getRankName(npc.stats.getRank()));
    }

    /**
     * Maps ranks 0 to 10 to grades, e.g. 6 gives "S" and 10 gives "UR"; any other value gives an
     * empty string.
     */
    private static String getRankName(int rank) {
        return switch (rank) {
            case 0 -> "F";
            case 1 -> "E";
            case 2 -> "D";
            case 3 -> "C";
            case 4 -> "B";
            case 5 -> "A";
            case 6 -> "S";
            case 7 -> "SS";
            case 8 -> "SSS";
            case 9 -> "U";
            case 10 -> "UR";
            default -> "";
        };
    }
}
