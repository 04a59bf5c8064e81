// Stand-in for Minecraft's PlayerRideable: an entity a player can ride.
package net.minecraft.world.entity;

public interface PlayerRideable {
}
