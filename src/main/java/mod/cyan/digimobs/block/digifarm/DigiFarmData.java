/*
 * Tracks which farm areas a player has unlocked, each with its data, and which area is active. The
 * presence of an area in the map means it is unlocked, and unlocking creates its data only once.
 */
package mod.cyan.digimobs.block.digifarm;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A player's DigiFarm: the areas unlocked so far (each with its own data) and the area the player
 * has chosen as active.
 */
public class DigiFarmData {
	/**
	 * The keys are the unlocked areas; an absent key means the area is locked.
	 */
	private final Map<DigiFarmAreas, DigiFarmAreaData> areas = new EnumMap<>(DigiFarmAreas.class);
	/**
	 * Starts as CYBERSPACE, even before that area is unlocked.
	 */
	private DigiFarmAreas activeArea = DigiFarmAreas.CYBERSPACE;

	public boolean isAreaUnlocked(DigiFarmAreas area) {
		return areas.containsKey(area);
	}

	/** Unlocking an area already unlocked keeps its data. */
	public void unlockArea(DigiFarmAreas area) {
		areas.computeIfAbsent(area, key -> new DigiFarmAreaData());
	}

	/** The data of an unlocked area; null while it is locked. */
	@Nullable
	public DigiFarmAreaData getArea(DigiFarmAreas area) {
		return areas.get(area);
	}

	public Iterable<DigiFarmAreas> getUnlockedAreas() {
		// A live view of the keys in enum order; it reflects later unlocks.
		return areas.keySet();
	}

	public DigiFarmAreas getActiveArea() {
		return activeArea;
	}

	public void setActiveArea(DigiFarmAreas area) {
		// Null falls back to CYBERSPACE, and any area is accepted whether unlocked or not.
		this.activeArea = area == null ? DigiFarmAreas.CYBERSPACE : area;
	}
}
