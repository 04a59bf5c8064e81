// Stand-in for Minecraft's BlockSetType: the sounds and rules a set of doors, buttons and plates shares.
package net.minecraft.world.level.block.state.properties;

/**
 * Name only; Minecraft's record also holds sounds.
 */
public record BlockSetType(String name) {
    /** IRON */
    public static final BlockSetType f_271132_ = new BlockSetType("iron");
    /** OAK */
    public static final BlockSetType f_271198_ = new BlockSetType("oak");
    public static final BlockSetType STONE = new BlockSetType("stone");
}
