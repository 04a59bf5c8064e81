// Stand-in for Minecraft's EntityType: a kind of entity (its factory, category and size), the game's kinds and the builder mods use.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each type pairs a factory with its category, size and tracking range. The constants are built
 * through Builder and registered under the minecraft namespace when the class loads. Lookups by id
 * or by saved tag go through that registry.
 */
public class EntityType<T extends Entity> {
    /** PLAYER: players are not made from their type */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = vanilla("player", Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", Builder.m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    // The game's mobs the mod names (hostile and passive spawn rules).
    /** BLAZE */
    public static final EntityType<?> f_20551_ = vanillaMob("blaze", MobCategory.MONSTER);
    /** CAT */
    public static final EntityType<?> f_20553_ = vanillaMob("cat", MobCategory.CREATURE);
    /** CAVE_SPIDER */
    public static final EntityType<?> f_20554_ = vanillaMob("cave_spider", MobCategory.MONSTER);
    /** CHICKEN */
    public static final EntityType<?> f_20555_ = vanillaMob("chicken", MobCategory.CREATURE);
    /** COW */
    public static final EntityType<?> f_20557_ = vanillaMob("cow", MobCategory.CREATURE);
    /** CREEPER */
    public static final EntityType<?> f_20558_ = vanillaMob("creeper", MobCategory.MONSTER);
    /** DOLPHIN */
    public static final EntityType<?> f_20559_ = vanillaMob("dolphin", MobCategory.WATER_CREATURE);
    /** DONKEY */
    public static final EntityType<?> f_20560_ = vanillaMob("donkey", MobCategory.CREATURE);
    /** DROWNED */
    public static final EntityType<?> f_20562_ = vanillaMob("drowned", MobCategory.MONSTER);
    /** ELDER_GUARDIAN */
    public static final EntityType<?> f_20563_ = vanillaMob("elder_guardian", MobCategory.MONSTER);
    /** ENDERMAN */
    public static final EntityType<?> f_20566_ = vanillaMob("enderman", MobCategory.MONSTER);
    /** ENDERMITE */
    public static final EntityType<?> f_20567_ = vanillaMob("endermite", MobCategory.MONSTER);
    /** EVOKER */
    public static final EntityType<?> f_20568_ = vanillaMob("evoker", MobCategory.MONSTER);
    /** FOX */
    public static final EntityType<?> f_20452_ = vanillaMob("fox", MobCategory.CREATURE);
    /** GHAST */
    public static final EntityType<?> f_20453_ = vanillaMob("ghast", MobCategory.MONSTER);
    /** GUARDIAN */
    public static final EntityType<?> f_20455_ = vanillaMob("guardian", MobCategory.MONSTER);
    /** HOGLIN */
    public static final EntityType<?> f_20456_ = vanillaMob("hoglin", MobCategory.MONSTER);
    /** HORSE */
    public static final EntityType<?> f_20457_ = vanillaMob("horse", MobCategory.CREATURE);
    /** HUSK */
    public static final EntityType<?> f_20458_ = vanillaMob("husk", MobCategory.MONSTER);
    /** ILLUSIONER */
    public static final EntityType<?> f_20459_ = vanillaMob("illusioner", MobCategory.MONSTER);
    /** LLAMA */
    public static final EntityType<?> f_20466_ = vanillaMob("llama", MobCategory.CREATURE);
    /** MAGMA_CUBE */
    public static final EntityType<?> f_20468_ = vanillaMob("magma_cube", MobCategory.MONSTER);
    /** SQUID */
    public static final EntityType<?> f_20480_ = vanillaMob("squid", MobCategory.WATER_CREATURE);
    /** SPIDER */
    public static final EntityType<?> f_20479_ = vanillaMob("spider", MobCategory.MONSTER);
    /** STRAY */
    public static final EntityType<?> f_20481_ = vanillaMob("stray", MobCategory.MONSTER);
    /** STRIDER */
    public static final EntityType<?> f_20482_ = vanillaMob("strider", MobCategory.CREATURE);
    /** TURTLE */
    public static final EntityType<?> f_20490_ = vanillaMob("turtle", MobCategory.CREATURE);
    /** VEX */
    public static final EntityType<?> f_20491_ = vanillaMob("vex", MobCategory.MONSTER);
    /** VINDICATOR */
    public static final EntityType<?> f_20493_ = vanillaMob("vindicator", MobCategory.MONSTER);
    /** WITCH */
    public static final EntityType<?> f_20495_ = vanillaMob("witch", MobCategory.MONSTER);
    /** WITHER_SKELETON */
    public static final EntityType<?> f_20497_ = vanillaMob("wither_skeleton", MobCategory.MONSTER);
    /** WOLF */
    public static final EntityType<?> f_20499_ = vanillaMob("wolf", MobCategory.CREATURE);
    /** ZOGLIN */
    public static final EntityType<?> f_20500_ = vanillaMob("zoglin", MobCategory.MONSTER);
    /** ZOMBIE */
    public static final EntityType<?> f_20501_ = vanillaMob("zombie", MobCategory.MONSTER);
    /** MULE */
    public static final EntityType<?> f_20503_ = vanillaMob("mule", MobCategory.CREATURE);
    /** MOOSHROOM */
    public static final EntityType<?> f_20504_ = vanillaMob("mooshroom", MobCategory.CREATURE);
    /** OCELOT */
    public static final EntityType<?> f_20505_ = vanillaMob("ocelot", MobCategory.CREATURE);
    /** PANDA */
    public static final EntityType<?> f_20507_ = vanillaMob("panda", MobCategory.CREATURE);
    /** PARROT */
    public static final EntityType<?> f_20508_ = vanillaMob("parrot", MobCategory.CREATURE);
    /** PHANTOM */
    public static final EntityType<?> f_20509_ = vanillaMob("phantom", MobCategory.MONSTER);
    /** PIG */
    public static final EntityType<?> f_20510_ = vanillaMob("pig", MobCategory.CREATURE);
    /** PIGLIN_BRUTE */
    public static final EntityType<?> f_20512_ = vanillaMob("piglin_brute", MobCategory.MONSTER);
    /** PILLAGER */
    public static final EntityType<?> f_20513_ = vanillaMob("pillager", MobCategory.MONSTER);
    /** POLAR_BEAR */
    public static final EntityType<?> f_20514_ = vanillaMob("polar_bear", MobCategory.CREATURE);
    /** RABBIT */
    public static final EntityType<?> f_20517_ = vanillaMob("rabbit", MobCategory.CREATURE);
    /** RAVAGER */
    public static final EntityType<?> f_20518_ = vanillaMob("ravager", MobCategory.MONSTER);
    /** SHEEP */
    public static final EntityType<?> f_20520_ = vanillaMob("sheep", MobCategory.CREATURE);
    /** SHULKER */
    public static final EntityType<?> f_20521_ = vanillaMob("shulker", MobCategory.MONSTER);
    /** SILVERFISH */
    public static final EntityType<?> f_20523_ = vanillaMob("silverfish", MobCategory.MONSTER);
    /** SKELETON */
    public static final EntityType<?> f_20524_ = vanillaMob("skeleton", MobCategory.MONSTER);
    /** SKELETON_HORSE */
    public static final EntityType<?> f_20525_ = vanillaMob("skeleton_horse", MobCategory.CREATURE);
    /** SLIME */
    public static final EntityType<?> f_20526_ = vanillaMob("slime", MobCategory.MONSTER);
    /** ZOMBIE_VILLAGER */
    public static final EntityType<?> f_20530_ = vanillaMob("zombie_villager", MobCategory.MONSTER);
    /** WARDEN */
    public static final EntityType<?> f_217015_ = vanillaMob("warden", MobCategory.MONSTER);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** A game mob: a plain mob of its type (its own AI and looks are not part of this stand-in). */
    @SuppressWarnings("unchecked")
    private static EntityType<?> vanillaMob(String id, MobCategory category) {
        // Every listed mob becomes an anonymous plain Mob sized 0.6 by 1.8, unlike the game, where
        // each mob has its own class, AI and size.
        return vanilla(id, Builder.<Mob>m_20704_((type, level) -> new Mob((EntityType<? extends Mob>) type, level) {
        }, category).m_20699_(0.6F, 1.8F));
    }

    /** create: a new entity of this type in the level (null for a type that cannot be made here) */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public T create(Level level) {
        return m_20615_(level);
    }

    /** getKey: the registry id of the type */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return Optional.ofNullable(key == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(key));
    }

    /** create(tag, level): the entity a saved tag describes (its "id" picks the type), loaded from the tag */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        // Unlike the game, an unknown id or a type that makes nothing just gives an empty
        // Optional, with no warning logged.
        return m_20632_(tag.getString("id")).map(type -> {
            Entity e = type.m_20615_(level);
            if (e != null) {
                e.m_20258_(tag);
            }
            return e;
        });
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return dimensions;
    }

    /** clientTrackingRange: in chunks */
    public int m_20681_() {
        return clientTrackingRange;
    }

    /** getDescriptionId: entity.<namespace>.<path> */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            // An unregistered type gets entity.unregistered here, where the game's description id
            // helper gives entity.unregistered_sadface.
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    /** EntityType.EntityFactory */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        /** In chunks, as the game's builder starts it. */
        private final int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing: a type that makes no entity */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** build: the id is only a name for data fixing; the registry decides the type's id */
        public EntityType<T> m_20712_(String id) {
            // The id argument is ignored here; the game's build uses it to fetch a data-fixer type
            // for saved entities.
            return new EntityType<>(factory, category, dimensions, clientTrackingRange);
        }
    }
}
