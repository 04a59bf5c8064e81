/*
 * Seven constants, one for each chest a DigizoidChestBlock is built with.
 */
package mod.cyan.digimobs.block.digizoidchest;

/** The digizoid a chest is made of. */
public enum DigizoidVariant {
	CHROME, RED, BLUE, GOLD, BLACK, BROWN, OBSIDIAN
}
