/*
 * Reads town-worker data from VPet item stacks. isNpcVPet is the gate every other accessor calls
 * first: the stack must be non-empty, hold a VPetItem and carry a compound "digimon" tag with
 * "mobid" equal to "digimobs:npc". Anything else gets a default answer: false, null, 0 or level 1.
 * The job is read from digimon.NPC.Job and weight and level from digimon.Stats.
 */
package mod.cyan.digimobs.block.town;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.item.VPetItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the NPC worker data stored on DigiMobs VPet items used by towns.
 */
public final class TownVPetUtil {
    private TownVPetUtil() {}

    public static boolean isNpcVPet(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VPetItem)) return false;

        CompoundTag vpetTag = stack.m_41783_();
        return vpetTag != null
            && vpetTag.m_128425_("digimon", 10)
            && "digimobs:npc".equals(vpetTag.m_128461_("mobid"));
    }

    public static boolean isOwnedNpcVPet(ItemStack stack, UUID ownerId) {
        if (ownerId == null || !isNpcVPet(stack)) return false;
        CompoundTag vpetTag = stack.m_41783_();
        // Ownership compares the stored "uuid" string with the owner's UUID in its text form.
        return vpetTag != null && ownerId.toString().equals(vpetTag.m_128461_("uuid"));
    }

    /** Compares jobs ignoring case, surrounding spaces and spaces versus underscores. */
    public static boolean hasJob(ItemStack stack, String requiredJob) {
        if (!isNpcVPet(stack) || requiredJob == null) return false;
        // A null job normalizes to "", so a blank required job matches an NPC that has no job.
        return normalizeJob(requiredJob).equals(normalizeJob(getJob(stack)));
    }

    public static boolean isOwnedNpcWithJob(ItemStack stack, UUID ownerId, String requiredJob) {
        return isOwnedNpcVPet(stack, ownerId) && hasJob(stack, requiredJob);
    }

    @Nullable
    public static String getJob(ItemStack stack) {
        if (!isNpcVPet(stack)) return null;
        // The tag is non-null here because isNpcVPet has already checked it.
        CompoundTag entity = stack.m_41783_().m_128469_("digimon");
        if (!entity.m_128425_("NPC", 10)) return null;
        CompoundTag npc = entity.m_128469_("NPC");
        return npc.m_128425_("Job", 8) ? npc.m_128461_("Job") : null;
    }

    private static String normalizeJob(@Nullable String job) {
        // For example, " Town Miner " becomes "town_miner".
        return job == null ? "" : job.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    public static int getWeight(ItemStack stack) {
        if (!isNpcVPet(stack)) return 0;
        CompoundTag vpetTag = stack.m_41783_();
        CompoundTag entity = vpetTag.m_128469_("digimon");
        if (!entity.m_128425_("Stats", 10)) return 0;
        // A missing Weight key reads as 0, which hasFuel treats as empty.
        return entity.m_128469_("Stats").m_128451_("Weight");
    }

    public static boolean hasFuel(ItemStack stack) {
        return getWeight(stack) > 0;
    }

    public static int getLevel(ItemStack stack) {
        if (!isNpcVPet(stack)) return 1;
        CompoundTag vpetTag = stack.m_41783_();
        CompoundTag entity = vpetTag.m_128469_("digimon");
        if (!entity.m_128425_("Stats", 10)) return 1;
        // Clamped so a zero, negative or missing level reads as 1.
        return Math.max(1, entity.m_128469_("Stats").m_128451_("Level"));
    }
}
