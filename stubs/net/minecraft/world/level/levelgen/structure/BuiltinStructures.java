// Stand-in for Minecraft's BuiltinStructures: the game's own structures, registered in the structure registry.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltinStructures {
    public static final ResourceKey<Structure> VILLAGE_PLAINS = register("village_plains");

    private static ResourceKey<Structure> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // Minecraft's only makes keys; its structures sit in a dynamic registry.
        BuiltInRegistries.STRUCTURE.register(id, new Structure());
        return ResourceKey.m_135785_(Registries.f_256944_, id);
    }
}
