// Stand-in for Forge's MobSpawnEvent: a mob about to spawn (its position check) or being finalized.
package net.minecraftforge.event.entity.living;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobSpawnEvent extends EntityEvent {
    private final Mob mob;
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Whether the mob may spawn here: DENY stops it, ALLOW skips the mob's own checks, DEFAULT runs them. */
    public static class PositionCheck extends MobSpawnEvent {
        private final MobSpawnType spawnType;

        /**
         * This stub takes no spawner; Forge's PositionCheck also takes the BaseSpawner, or null
         * when there is none.
         */
        public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
            super(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }
    }

    /** Posted before the mob's finalizeSpawn; canceling skips it. */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final DifficultyInstance difficulty;
        private final MobSpawnType spawnType;
        private SpawnGroupData spawnData;
        private CompoundTag spawnTag;

        /**
         * Forge's FinalizeSpawn also carries the spawner and a setSpawnCancelled flag that stops
         * the spawn itself; this stub has neither, so canceling only skips finalizeSpawn.
         */
        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty,
                MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag spawnTag) {
            super(mob, level, x, y, z);
            this.difficulty = difficulty;
            this.spawnType = spawnType;
            this.spawnData = spawnData;
            this.spawnTag = spawnTag;
        }

        public DifficultyInstance getDifficulty() {
            return difficulty;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public SpawnGroupData getSpawnData() {
            return spawnData;
        }

        public void setSpawnData(SpawnGroupData data) {
            spawnData = data;
        }

        public CompoundTag getSpawnTag() {
            return spawnTag;
        }

        public void setSpawnTag(CompoundTag tag) {
            spawnTag = tag;
        }
    }
}
