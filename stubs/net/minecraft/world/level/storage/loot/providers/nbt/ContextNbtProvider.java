// Stand-in for Minecraft's ContextNbtProvider: the tags of one object of the loot context, e.g. the broken block's entity.
package net.minecraft.world.level.storage.loot.providers.nbt;

public record ContextNbtProvider(String target) {
    /** BLOCK_ENTITY */
    public static final ContextNbtProvider f_165562_ = new ContextNbtProvider("block_entity");
}
