// Stand-in for Minecraft's PoiTypes: the keys of the game's point-of-interest kinds the mod names.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class PoiTypes {
    private static final ResourceKey<Registry<PoiType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "point_of_interest_type"));
    /** MEETING: a village bell */
    public static final ResourceKey<PoiType> f_218060_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", "meeting"));
}
