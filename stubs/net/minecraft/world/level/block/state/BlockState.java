// Stand-in for Minecraft's BlockState: a block with one combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }
}
