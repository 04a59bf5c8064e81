// Stand-in for Forge's ForgeMod: Forge's own registered objects the mod refers to (the water fluid type).
package net.minecraftforge.common;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final ForgeRegistry<FluidType> FLUID_TYPE_REGISTRY =
            new ForgeRegistry<>(new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type"))));
    private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(FLUID_TYPE_REGISTRY, "minecraft");
    public static final RegistryObject<FluidType> WATER_TYPE = FLUID_TYPES.register("water", () -> new FluidType("minecraft:water"));

    static {
        // Forge's own types exist before any mod runs: fill them at once.
        EventBus bus = new EventBus();
        FLUID_TYPES.register(bus);
        bus.post(new RegisterEvent(FLUID_TYPE_REGISTRY));
    }
}
