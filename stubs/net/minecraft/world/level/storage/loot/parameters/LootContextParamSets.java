// Stand-in for Minecraft's LootContextParamSets: the kinds of loot tables the mod generates.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    /** BLOCK */
    public static final LootContextParamSet f_81421_ = new LootContextParamSet("minecraft:block");
}
