// Stand-in for Minecraft's Fluids: the game's fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers three fluids, while the game also registers flowing water and flowing lava.
 */
public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = register("empty", new Fluid(false, 0));
    /** WATER */
    public static final Fluid f_76193_ = register("water", new Fluid(true, 8));
    /** LAVA */
    public static final Fluid f_76195_ = register("lava", new Fluid(true, 8));

    private static Fluid register(String name, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", name), fluid);
    }
}
