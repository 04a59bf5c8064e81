// Stand-in for Minecraft's Player: a person in the world.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final UUID uuid;
    private final String name;

    protected Player(Level level, UUID uuid, String name) {
        super(level, 20.0F);
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }
}
