/*
 * Declares the four entity types the mod spawns, each built lazily inside its registry supplier
 * from a constructor factory, a spawn category, a default size and a name. Nothing is created
 * until the register is attached to an event bus and the entity registry event fires; calling
 * get() on a handle before then fails.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.entities.DEButterflyEntity;
import mod.cyan.digimobs.entities.DigiEggEntity;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Deferred register for the mod's entity types. The sizes are the defaults before a species sets
 * its own hitbox.
 */
public class ModEntities {
    /**
     * The namespace string sets the ids' prefix, so they come out as digimobs:digimon,
     * digimobs:npc and so on.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "digimobs");

    public static final RegistryObject<EntityType<DigimonEntity>> DIGIMON = ENTITY.register("digimon",
            () -> EntityType.Builder.<DigimonEntity>m_20704_(DigimonEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.0F, 2.0F).m_20712_("digimon"));

    public static final RegistryObject<EntityType<DigimonNPCEntity>> NPC = ENTITY.register("npc",
            () -> EntityType.Builder.<DigimonNPCEntity>m_20704_(DigimonNPCEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.0F, 2.0F).m_20712_("npc"));

    /**
     * The egg uses a smaller box, 0.6 by 0.8, than the 1.0 by 2.0 given to Digimon and NPCs.
     */
    public static final RegistryObject<EntityType<DigiEggEntity>> DIGIEGG = ENTITY.register("digiegg",
            () -> EntityType.Builder.<DigiEggEntity>m_20704_(DigiEggEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 0.8F).m_20712_("digiegg"));

    /**
     * AMBIENT puts the butterfly in the ambient spawn category, which is counted apart from the
     * CREATURE cap that the other three share.
     */
    public static final RegistryObject<EntityType<DEButterflyEntity>> BUTTERFLY = ENTITY.register("butterfly",
            () -> EntityType.Builder.<DEButterflyEntity>m_20704_(DEButterflyEntity::new, MobCategory.AMBIENT)
                    .m_20699_(0.5F, 0.5F).m_20712_("butterfly"));
}
