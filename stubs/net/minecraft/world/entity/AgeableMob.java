// Stand-in for Minecraft's AgeableMob: a mob that is born a baby and grows up.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** finalizeSpawn: the mobs of a spawn group share group data; after the first, some may come as babies */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag tag) {
        if (spawnData == null) {
            spawnData = new AgeableMobGroupData(true);
        }
        AgeableMobGroupData group = (AgeableMobGroupData) spawnData;
        // This stub rolls the entity's own random; the game rolls the level's.
        if (group.shouldSpawnBaby && group.groupSize > 0 && f_19796_.m_188501_() <= group.babySpawnChance) {
            m_146762_(-24000);
        }
        ++group.groupSize;
        return super.m_6518_(level, difficulty, reason, spawnData, tag);
    }

    /** AgeableMob.AgeableMobGroupData */
    public static class AgeableMobGroupData implements SpawnGroupData {
        private int groupSize;
        private final boolean shouldSpawnBaby;
        private final float babySpawnChance;

        public AgeableMobGroupData(boolean shouldSpawnBaby, float babySpawnChance) {
            this.shouldSpawnBaby = shouldSpawnBaby;
            this.babySpawnChance = babySpawnChance;
        }

        public AgeableMobGroupData(boolean shouldSpawnBaby) {
            this(shouldSpawnBaby, 0.05F);
        }

    }

    /** getBreedOffspring */
    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    /** setAge */
    public void m_146762_(int age) {
        // Only the field changes here; the game also sets the synced baby flag and calls
        // ageBoundaryReached when the age crosses zero.
        this.age = age;
    }

    /** setBaby */
    public void m_6863_(boolean baby) {
        m_146762_(baby ? -24000 : 0);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_9236_().f_46443_) {
            if (age < 0) {
                ++age;
            } else if (age > 0) {
                --age;
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.putInt("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.getInt("Age");
    }
}
