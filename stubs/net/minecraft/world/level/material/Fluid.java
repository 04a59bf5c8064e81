// Stand-in for Minecraft's Fluid: a kind of fluid (water, lava, none), in its registry.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final boolean source;
    private final FluidState defaultState;

    Fluid(boolean source, int amount) {
        this.source = source;
        this.defaultState = new FluidState(this, amount);
    }

    /** defaultFluidState */
    public FluidState m_76145_() {
        return defaultState;
    }

    /** isSource */
    boolean isSource() {
        return source;
    }

    /** is(TagKey) */
    public boolean m_205067_(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, this);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.FLUID.m_7981_(this));
    }
}
