// Stand-in for Minecraft's ChestBoat: a boat with a chest.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ChestBoat extends Boat {
    /**
     * No chest inventory here, unlike Minecraft's chest boat.
     */
    public ChestBoat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }
}
