/*
 * Names where a V-Pet's tag keeps the stored entity and the V-Pet's own record, with helpers to
 * read each. The entity helper never changes the tag; the record helper adds the record when it is
 * missing.
 */
package mod.cyan.digimobs.block.digibank;

import net.minecraft.nbt.CompoundTag;

/**
 * Where the older V-Pet layout kept its records in a V-Pet's tag: the stored entity under
 * "digimon" (with its "misc_tag"), the V-Pet's own record under "Digimob" (with its
 * "ownership_tag").
 */
public final class TagNames {
	public static final String ENTITY = "digimon";
	public static final String VPET = "Digimob";

	private TagNames() {
	}

	/** The stored entity's data in a V-Pet tag; an empty detached tag when there is none. */
	public static CompoundTag getEntityDigimobTag(CompoundTag vpetTag) {
		// When the key is missing, anything written to the returned tag is lost.
		return vpetTag.m_128469_(ENTITY);
	}

	/** The V-Pet's own record in its tag, added to the tag when missing. */
	public static CompoundTag getVpetDigimobTag(CompoundTag vpetTag) {
		// Added first, so that edits to the returned tag land inside vpetTag.
		if (!vpetTag.m_128425_(VPET, 10))
			vpetTag.m_128365_(VPET, new CompoundTag());
		return vpetTag.m_128469_(VPET);
	}
}
