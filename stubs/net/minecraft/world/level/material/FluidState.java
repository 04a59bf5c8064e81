// Stand-in for Minecraft's FluidState: the fluid in a block space, if any.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    /** isSource */
    public boolean m_76170_() {
        return fluid.isSource();
    }

    /** is(TagKey) */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.m_205067_(tag);
    }

    @Override
    public String toString() {
        return fluid + "[amount=" + amount + "]";
    }
}
