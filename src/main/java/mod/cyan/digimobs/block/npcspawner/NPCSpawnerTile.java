/*
 * Block entity behind the NPC spawner. It persists a type string and, when asked, creates one
 * digimobs:npc entity at its position, initialises it, adds it to the level and then removes its
 * own block. The spawn only happens if the entity's spawn check at that spot passes; otherwise
 * nothing changes and the block stays for another attempt. It also exposes a GeckoLib animation
 * cache with no controllers and a fixed tick of zero.
 */
package mod.cyan.digimobs.block.npcspawner;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class NPCSpawnerTile extends BlockEntity implements GeoAnimatable {
    /**
     * Saved and loaded under the "type" key and included in the update tag. spawnNPC does not read
     * it.
     */
    public String type = "";

    public NPCSpawnerTile(BlockPos pWorldPosition, BlockState pBlockState) {
        super(ModTiles.NPCSPAWNERTILE.get(), pWorldPosition, pBlockState);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        this.type = pTag.m_128461_("type");
    }

    @Override
    public void m_183515_(CompoundTag pTag) {
        pTag.m_128359_("type", this.type);
        super.m_183515_(pTag);
    }

    public void spawnNPC() {

        // The entity type is always the registry entry digimobs:npc. This local name shadows the
        // type field.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("digimobs", "npc"));
        DigimonEntity entity = (DigimonEntity)type.m_20615_(f_58857_);

        entity.m_21153_(entity.m_21233_());
        // The NPC is placed at the block's integer corner coordinates, with a random yaw in [0,
        // 360) degrees and zero pitch. For example, a random value of 0.25 gives a yaw of 90.
        entity.m_7678_(f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), f_58857_.f_46441_.m_188501_()*360F, 0);

        if(entity.m_5545_(this.f_58857_,MobSpawnType.NATURAL)){
            // Setup, stats, passives and skins are built before the spawn finalisation call. The
            // favourite-food list is replaced with a one-entry array holding the item of the
            // empty-stack constant.
            entity.setup.initDigimon();
            entity.stats.setupStats();
            entity.createPassives();
            entity.checkForSkins();
            entity.setup.favoritefood = new Item[]{ItemStack.f_41583_.m_41720_()};
            entity.m_6518_((ServerLevelAccessor) f_58857_,f_58857_.m_6436_(f_58858_),MobSpawnType.NATURAL,null,null);
            f_58857_.m_7967_(entity);
            // NPC stats are updated only after the entity has been added to the level. The spawner
            // block is removed last, so each successful call consumes the spawner.
            entity.stats.updateNPC();
            f_58857_.m_7471_(m_58899_(),true);
        }


    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag reuses the save format, then drops any "SpawnPotentials" key before it is
        // returned.
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        tag.m_128473_("SpawnPotentials");

        return tag;
    }

    @Override
    public boolean m_6326_() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public double getTick(Object entity) {
        return 0;
    }
}
