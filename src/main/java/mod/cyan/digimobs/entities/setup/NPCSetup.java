/*
 * Keeps a Digimon's job in the entity's NPC tag and re-sends that tag so clients see in-place
 * edits; spawners call setJob, then updateNPC.
 */
package mod.cyan.digimobs.entities.setup;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.nbt.CompoundTag;

/**
 * The NPC side of a Digimon: its job, kept under "Job" in the synced NPC tag. A Digimon counts as an
 * NPC once that key exists.
 */
public class NPCSetup {
	private final DigimonEntity digi;

	public NPCSetup(DigimonEntity digi) {
		this.digi = digi;
	}

	public String getJob() {
		return digi.getNPC().m_128461_("Job");
	}

	/** Readers normalise the job themselves (case, spaces), so it is stored as given. */
	public void setJob(String job) {
		// A null job is written as the empty string, so the key still exists and the Digimon still
		// counts as an NPC.
		digi.getNPC().m_128359_("Job", job == null ? "" : job);
	}

	/**
	 * Pushes the NPC tag to tracking clients after a spawn set it up (the tag is edited in place,
	 * which the entity data does not notice by itself).
	 */
	public void updateNPC() {
		if (digi.m_9236_().f_46443_)
			return;
		CompoundTag npc = digi.getNPC();
		digi.setNPC(new CompoundTag());
		digi.setNPC(npc);
	}
}
