/*
 * Holds one farm area's state: its stored Digimon, its built facilities and the offset of each
 * facility. The getters return the live collections, so callers change an area by editing them
 * directly. DigimonStorage converts its list to and from a tag.
 */
package mod.cyan.digimobs.block.digifarm;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * One unlocked area of a DigiFarm: the Digimon kept there, the facilities built and where each
 * facility stands (an offset within the area).
 */
public class DigiFarmAreaData {
	/**
	 * Made along with the area, so every area always has storage.
	 */
	private final DigimonStorage storage = new DigimonStorage();
	/**
	 * At most one of each facility per area.
	 */
	private final Set<FarmFacility> facilities = EnumSet.noneOf(FarmFacility.class);
	/**
	 * At most one offset per facility.
	 */
	private final Map<FarmFacility, BlockPos> offsets = new EnumMap<>(FarmFacility.class);

	public DigimonStorage getStorage() {
		return storage;
	}

	public Set<FarmFacility> getFacilities() {
		return facilities;
	}

	public Map<FarmFacility, BlockPos> getOffsets() {
		return offsets;
	}

	/** The Digimon living in an area, each as its V-Pet data (the tag a V-Pet stack carries). */
	public static class DigimonStorage {
		private final List<CompoundTag> digimon = new ArrayList<>();

		public List<CompoundTag> getDigimon() {
			return digimon;
		}

		/**
		 * Entries keep their order, under "Entries".
		 */
		public CompoundTag serializeNBT() {
			CompoundTag tag = new CompoundTag();
			ListTag list = new ListTag();
			for (CompoundTag entry : digimon)
				list.add(entry.m_6426_());
			tag.m_128365_("Entries", list);
			return tag;
		}

		public void deserializeNBT(CompoundTag tag) {
			// Cleared first, so loading replaces the list instead of adding to it.
			digimon.clear();
			ListTag list = tag.m_128437_("Entries", Tag.TAG_COMPOUND);
			// Only compound entries are read.
			for (int i = 0; i < list.size(); i++)
				digimon.add(list.m_128728_(i));
		}
	}
}
