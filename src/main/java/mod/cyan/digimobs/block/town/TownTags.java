package mod.cyan.digimobs.block.town;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Shared town-block tag keys. */
public final class TownTags {
    // Blocks that count as an anvil for the town blacksmith.
    public static final TagKey<Block> BLACKSMITH_ANVILS = create("town/blacksmith/anvils");

    // Blocks that count as a heat source for the town blacksmith.
    public static final TagKey<Block> BLACKSMITH_HEAT_SOURCES = create("town/blacksmith/heat_sources");

    private TownTags() {
    }

    /**
     * Tags live in the digimobs namespace of the block registry, so the data files sit under that
     * namespace's block tags.
     */
    private static TagKey<Block> create(String path) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("digimobs", path));
    }
}
