// Stand-in for Minecraft's LootContextParamSet: the kind of a loot table (block, entity, chest ...), named as in its "type".
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
