// Stand-in for Minecraft's CubeDeformation: how much a box grows on every side.
package net.minecraft.client.model.geom.builders;

/**
 * One grow for all axes, while Minecraft's also allows a separate grow per axis.
 */
public record CubeDeformation(float grow) {
}
