// Stand-in for Minecraft's Blocks: the game's own blocks that the stand-in world is made of or the mod names.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Several blocks do less than the game's: chests, barrels, lecterns, the chiseled bookshelf, the
 * stonecutter, the bell, the anvil, farmland, snow layers, ice and frosted ice are plain Blocks,
 * not their special classes; the allium's effect supplier gives null where the game's gives fire
 * resistance; the brown mushroom names no huge-mushroom feature to grow into; and the potted
 * cactus holds air rather than a cactus.
 */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", Block::new, Properties.m_284310_().m_60910_().m_60996_().m_280170_());
    /**
     * Stone here does not require the correct tool for drops, unlike the game's, which needs a
     * pickaxe.
     */
    public static final Block STONE = register("stone", Block::new, Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F));
    /**
     * A plain Block here, so grass neither spreads nor decays, unlike the game's GrassBlock.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.m_284310_().m_60978_(0.6F).m_60918_(SoundType.f_56740_));
    public static final Block DIRT = register("dirt", Block::new, Properties.m_284310_().m_60978_(0.5F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.m_284310_().m_60913_(-1.0F, 3600000.0F));
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.m_284310_().m_60978_(0.4F));
    public static final Block END_STONE = register("end_stone", Block::new, Properties.m_284310_().m_60913_(3.0F, 9.0F));
    /** SAND */
    public static final Block f_49992_ = register("sand", Block::new, Properties.m_284310_().m_60978_(0.5F));
    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand", Block::new, Properties.m_284310_().m_60978_(0.5F));
    /** CLAY */
    public static final Block f_50129_ = register("clay", Block::new, Properties.m_284310_().m_60978_(0.6F));
    /** MUD */
    public static final Block f_220864_ = register("mud", Block::new, Properties.m_284310_().m_60978_(0.5F));
    /** WATER */
    public static final Block f_49990_ = register("water", p -> new LiquidBlock(Fluids.f_76193_, p), Properties.m_284310_().m_60910_().m_60978_(100.0F).m_280170_());
    /** LAVA */
    public static final Block f_49991_ = register("lava", p -> new LiquidBlock(Fluids.f_76195_, p), Properties.m_284310_().m_60910_().m_60978_(100.0F).m_280170_());
    /** OAK_LOG */
    public static final Block f_49999_ = register("oak_log", RotatedPillarBlock::new, wood().m_60978_(2.0F));
    /** STRIPPED_OAK_LOG */
    public static final Block f_50010_ = register("stripped_oak_log", RotatedPillarBlock::new, wood().m_60978_(2.0F));
    /** OAK_WOOD */
    public static final Block f_50011_ = register("oak_wood", RotatedPillarBlock::new, wood().m_60978_(2.0F));
    /** STRIPPED_OAK_WOOD */
    public static final Block f_50044_ = register("stripped_oak_wood", RotatedPillarBlock::new, wood().m_60978_(2.0F));
    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks", Block::new, wood().m_60913_(2.0F, 3.0F));
    /** OAK_LEAVES */
    public static final Block f_50050_ = register("oak_leaves", LeavesBlock::new, Properties.m_284310_().m_60978_(0.2F).m_60977_().m_60918_(SoundType.f_56740_).m_60955_());
    /** OAK_SAPLING */
    public static final Block f_50746_ = register("oak_sapling", p -> new SaplingBlock(new FeatureTreeGrower("oak"), p), plant().m_60977_());
    /** WHEAT */
    public static final Block f_50092_ = register("wheat", CropBlock::new, plant().m_60977_().m_60918_(SoundType.f_56758_));
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland", Block::new, Properties.m_284310_().m_60978_(0.6F).m_60977_());
    /** ALLIUM */
    public static final Block f_50114_ = register("allium", p -> new FlowerBlock(() -> null, 4, p), plant());
    /** BROWN_MUSHROOM */
    public static final Block f_50073_ = register("brown_mushroom", p -> new MushroomBlock(p, null), plant().m_60977_());
    /** FLOWER_POT */
    public static final Block f_50276_ = register("flower_pot", p -> new FlowerPotBlock(f_50016_, p), pot());
    /** POTTED_ALLIUM */
    public static final Block f_50235_ = register("potted_allium", p -> new FlowerPotBlock(f_50114_, p), pot());
    /** POTTED_BROWN_MUSHROOM */
    public static final Block f_50245_ = register("potted_brown_mushroom", p -> new FlowerPotBlock(f_50073_, p), pot());
    /** POTTED_CACTUS */
    public static final Block f_50248_ = register("potted_cactus", p -> new FlowerPotBlock(f_50016_, p), pot());
    /** IRON_BLOCK */
    public static final Block f_50075_ = register("iron_block", Block::new, Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60999_().m_60913_(5.0F, 6.0F));
    /** DIAMOND_BLOCK */
    public static final Block f_50090_ = register("diamond_block", Block::new, Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F));
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", Block::new, Properties.m_284310_().m_60999_().m_60913_(50.0F, 1200.0F));
    /** ANVIL */
    public static final Block f_50322_ = register("anvil", Block::new, Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60999_().m_60913_(5.0F, 1200.0F).m_278166_(PushReaction.BLOCK));
    /** STONE_BUTTON */
    public static final Block f_50124_ = register("stone_button", p -> new ButtonBlock(p, BlockSetType.STONE, 20, false), Properties.m_284310_().m_60910_().m_60978_(0.5F));
    /** OAK_BUTTON */
    public static final Block f_50251_ = register("oak_button", p -> new ButtonBlock(p, BlockSetType.f_271198_, 30, true), Properties.m_284310_().m_60910_().m_60978_(0.5F));
    /** BOOKSHELF */
    public static final Block f_50078_ = register("bookshelf", Block::new, wood().m_60978_(1.5F));
    /** CHISELED_BOOKSHELF */
    public static final Block f_244299_ = register("chiseled_bookshelf", Block::new, wood().m_60978_(1.5F));
    /** CHEST */
    public static final Block f_50087_ = register("chest", Block::new, wood().m_60978_(2.5F));
    /** TRAPPED_CHEST */
    public static final Block f_50325_ = register("trapped_chest", Block::new, wood().m_60978_(2.5F));
    /** BARREL */
    public static final Block f_50618_ = register("barrel", Block::new, wood().m_60978_(2.5F));
    /** LECTERN */
    public static final Block f_50624_ = register("lectern", Block::new, wood().m_60978_(2.5F));
    /** STONECUTTER */
    public static final Block f_50679_ = register("stonecutter", Block::new, Properties.m_284310_().m_60999_().m_60978_(3.5F));
    /** BELL */
    public static final Block f_50680_ = register("bell", Block::new, Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60978_(5.0F).m_60955_());
    /** SNOW */
    public static final Block f_50125_ = register("snow", Block::new, Properties.m_284310_().m_60978_(0.1F).m_280170_());
    /** ICE */
    public static final Block f_50126_ = register("ice", Block::new, Properties.m_284310_().m_60978_(0.5F).m_60955_());
    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", Block::new, Properties.m_284310_().m_60978_(0.2F));
    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", Block::new, Properties.m_284310_().m_60978_(0.5F));
    /** FROSTED_ICE */
    public static final Block f_50449_ = register("frosted_ice", Block::new, Properties.m_284310_().m_60978_(0.5F).m_60977_().m_60955_());
    /** BLUE_ICE */
    public static final Block f_50568_ = register("blue_ice", Block::new, Properties.m_284310_().m_60978_(2.8F));

    private static Properties wood() {
        return Properties.m_284310_().m_60918_(SoundType.f_56736_);
    }

    private static Properties plant() {
        return Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60910_().m_60966_().m_60918_(SoundType.f_56740_).m_278166_(PushReaction.DESTROY);
    }

    private static Properties pot() {
        return Properties.m_284310_().m_60966_().m_60955_().m_278166_(PushReaction.DESTROY);
    }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        Block block = factory.apply(properties);
        BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    /** Registers the blocks above, as the game does before any mod loads, and puts the game's own data loaders
     *  (data-driven registries, then tags) first in every data reload, ahead of the mods' listeners; once the data
     *  is in, the levels' saved block entities and entities are read, as the game reads chunks after its data. */
    public static void bootstrap() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, AddReloadListenerEvent.class, e -> {
            e.addListener(new RegistryDataLoader());
            e.addListener(new TagManager());
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, AddReloadListenerEvent.class, e -> e.addListener(manager -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (ServerLevel level : server.getAllLevels()) {
                    level.finishLoading();
                }
            }
        }));
    }

    /** The game's tree growers: each grows the configured feature of its name. */
    private static final class FeatureTreeGrower extends AbstractTreeGrower {
        private final ResourceKey<ConfiguredFeature<?, ?>> feature;

        FeatureTreeGrower(String name) {
            this.feature = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256911_, new ResourceLocation("minecraft", name));
        }

        @Override
        protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean flowers) {
            // Always the feature named after the grower, so the oak sapling always grows "oak";
            // the game's oak grower sometimes picks a fancy oak, or a variant with a bee nest near
            // flowers.
            return feature;
        }
    }
}
