// Stand-in for Minecraft's LootTableSubProvider: hands its loot tables, by id, to the loot table provider.
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootTableSubProvider {
    /** generate */
    void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output);
}
