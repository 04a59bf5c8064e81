/*
 * Holds one vendor catalog: its roll count and its weighted item entries. The constructor keeps
 * the given list reference rather than a copy. The loader only adds entries with positive count
 * and weight.
 */
package mod.cyan.digimobs.entities.npc;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class VendorCatalogData {

	public final int rolls;
	public final List<Entry> entries;

	public VendorCatalogData(int rolls, List<Entry> entries) {
		this.rolls = rolls;
		this.entries = entries;
	}

	public static final class Entry {
		public final ResourceLocation item;
		public final int count;
		public final int weight;

		public Entry(ResourceLocation item, int count, int weight) {
			this.item = item;
			this.count = count;
			this.weight = weight;
		}
	}
}
