// Stand-in for Minecraft's PoiType: a kind of point of interest (a workstation, bed, bell...).
package net.minecraft.world.entity.ai.village.poi;

/**
 * Unlike the game's record, this one holds no block states.
 */
public record PoiType(int maxTickets, int validRange) {
}
