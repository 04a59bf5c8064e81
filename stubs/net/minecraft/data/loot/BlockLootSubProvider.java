// Stand-in for Minecraft's BlockLootSubProvider: the game's helpers for block loot tables, and the check that every known block has one.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.ApplyBonusCount;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private static final LootItemCondition.Builder HAS_SILK_TOUCH = () -> {
        JsonObject json = LootItemCondition.json("match_tool");
        JsonObject enchantment = new JsonObject();
        enchantment.addProperty("enchantment", Enchantments.f_44985_.id().toString());
        JsonObject levels = new JsonObject();
        levels.addProperty("min", 1);
        enchantment.add("levels", levels);
        JsonArray enchantments = new JsonArray();
        enchantments.add(enchantment);
        JsonObject predicate = new JsonObject();
        predicate.add("enchantments", enchantments);
        json.add("predicate", predicate);
        return json;
    };
    private static final LootItemCondition.Builder HAS_SHEARS = () -> {
        JsonObject json = LootItemCondition.json("match_tool");
        JsonArray items = new JsonArray();
        items.add(BuiltInRegistries.f_257033_.m_7981_(Items.f_42574_).toString());
        JsonObject predicate = new JsonObject();
        predicate.add("items", items);
        json.add("predicate", predicate);
        return json;
    };
    private static final LootItemCondition.Builder HAS_SHEARS_OR_SILK_TOUCH = () -> {
        JsonObject json = LootItemCondition.json("any_of");
        JsonArray terms = new JsonArray();
        terms.add(HAS_SHEARS.toJson());
        terms.add(HAS_SILK_TOUCH.toJson());
        json.add("terms", terms);
        return json;
    };
    private static final LootItemCondition.Builder HAS_NO_SHEARS_OR_SILK_TOUCH = () -> {
        JsonObject json = LootItemCondition.json("inverted");
        json.add("term", HAS_SHEARS_OR_SILK_TOUCH.toJson());
        return json;
    };
    /** NORMAL_LEAVES_SAPLING_CHANCES */
    protected static final float[] f_244509_ = { 0.05F, 0.0625F, 0.083333336F, 0.1F };
    private static final float[] NORMAL_LEAVES_STICK_CHANCES = { 0.02F, 0.022222223F, 0.025F, 0.033333335F, 0.1F };

    protected final Set<Item> explosionResistant;
    protected final Map<ResourceLocation, LootTable.Builder> map = new HashMap<>();

    /** The stand-in has no experimental features, so the enabled ones change nothing. */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures) {
        this.explosionResistant = explosionResistant;
    }

    /** generate: adds the tables */
    protected abstract void m_245660_();

    /** The blocks that must each have a table. */
    protected Iterable<Block> getKnownBlocks() {
        return BuiltInRegistries.BLOCK;
    }

    /** Runs m_245660_, then hands on one table per known block; a known block without one, or a table of no known block, fails the run. */
    @Override
    public void m_245126_(BiConsumer<ResourceLocation, LootTable.Builder> output) {
        m_245660_();
        Set<ResourceLocation> done = new HashSet<>();
        for (Block block : getKnownBlocks()) {
            ResourceLocation id = lootTableId(block);
            // Checks every known block, while the game skips blocks whose table is the empty
            // table, so such a block needs no table there but fails the run here.
            if (done.add(id)) {
                LootTable.Builder table = map.remove(id);
                if (table == null) {
                    throw new IllegalStateException(String.format("Missing loottable '%s' for '%s'", id, BuiltInRegistries.BLOCK.m_7981_(block)));
                }
                output.accept(id, table);
            }
        }
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
        }
    }

    /** The block's loot table id: <ns>:blocks/<path>. */
    private static ResourceLocation lootTableId(Block block) {
        // Builds the id from the block's registry name, while the game uses Block.getLootTable(),
        // which is the empty table for a block made with noLootTable() and the other block's table
        // for dropsLike().
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        return new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    /** applyExplosionDecay */
    protected <T extends FunctionUserBuilder<T>> T m_246108_(ItemLike item, FunctionUserBuilder<T> builder) {
        return explosionResistant.contains(item.m_5456_()) ? builder.unwrap()
                : builder.m_79078_(() -> LootItemFunction.json("explosion_decay"));
    }

    /** applyExplosionCondition */
    protected <T extends ConditionUserBuilder<T>> T applyExplosionCondition(ItemLike item, ConditionUserBuilder<T> builder) {
        return explosionResistant.contains(item.m_5456_()) ? builder.unwrap()
                : builder.m_79080_(() -> LootItemCondition.json("survives_explosion"));
    }

    private static LootItemCondition.Builder bonusLevelFlatChance(Enchantment enchantment, float... chances) {
        return () -> {
            JsonObject json = LootItemCondition.json("table_bonus");
            json.addProperty("enchantment", enchantment.id().toString());
            JsonArray array = new JsonArray();
            for (float chance : chances) {
                array.add(chance);
            }
            json.add("chances", array);
            return json;
        };
    }

    /** add(block, factory) */
    protected void m_246481_(Block block, Function<Block, LootTable.Builder> factory) {
        m_247577_(block, factory.apply(block));
    }

    /** add(block, table) */
    protected void m_247577_(Block block, LootTable.Builder table) {
        map.put(lootTableId(block), table);
    }

    /** dropSelf */
    protected void m_245724_(Block block) {
        m_247577_(block, createSingleItemTable(block));
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.m_79147_().m_79161_(applyExplosionCondition(item, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(item))));
    }

    /** createSelfDropDispatchTable: the block itself when the condition passes, else the other entry */
    private static LootTable.Builder createSelfDropDispatchTable(Block block, LootItemCondition.Builder condition, LootPoolEntryContainer.Builder<?> otherwise) {
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(block).m_79080_(condition).otherwise(otherwise)));
    }

    /** createSilkTouchDispatchTable */
    protected static LootTable.Builder m_247502_(Block block, LootPoolEntryContainer.Builder<?> otherwise) {
        return createSelfDropDispatchTable(block, HAS_SILK_TOUCH, otherwise);
    }

    /** createSlabItemTable: two items from a double slab */
    protected LootTable.Builder m_247233_(Block slab) {
        return LootTable.m_79147_().m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(m_246108_(slab, LootItem.m_79579_(slab).m_79078_(() -> {
                    JsonObject json = SetItemCountFunction.m_165412_(ConstantValue.m_165692_(2.0F)).toJson();
                    JsonArray conditions = new JsonArray();
                    conditions.add(LootItemBlockStatePropertyCondition.m_81769_(slab).m_81784_(StatePropertiesPredicate.Builder.m_67693_()
                            .hasProperty(BlockStateProperties.SLAB_TYPE, "double")).toJson());
                    json.add("conditions", conditions);
                    return json;
                }))));
    }

    /** createDoorTable: the lower half drops the door */
    protected LootTable.Builder m_247398_(Block door) {
        return LootTable.m_79147_().m_79161_(applyExplosionCondition(door, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(door).m_79080_(LootItemBlockStatePropertyCondition.m_81769_(door)
                        .m_81784_(StatePropertiesPredicate.Builder.m_67693_().hasProperty(BlockStateProperties.f_61401_, "lower"))))));
    }

    /** createPotFlowerItemTable: the pot and the plant in it */
    protected LootTable.Builder m_245602_(ItemLike plant) {
        return LootTable.m_79147_()
                .m_79161_(applyExplosionCondition(Blocks.f_50276_, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F)).m_79076_(LootItem.m_79579_(Blocks.f_50276_))))
                .m_79161_(applyExplosionCondition(plant, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F)).m_79076_(LootItem.m_79579_(plant))));
    }

    /** createLeavesDrops: the leaves with shears or silk touch, else now and then the sapling, and sticks */
    protected LootTable.Builder m_246047_(Block leaves, Block sapling, float... chances) {
        return createSelfDropDispatchTable(leaves, HAS_SHEARS_OR_SILK_TOUCH,
                applyExplosionCondition(leaves, LootItem.m_79579_(sapling)).m_79080_(bonusLevelFlatChance(Enchantments.f_44987_, chances)))
                .m_79161_(LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0F)).m_79080_(HAS_NO_SHEARS_OR_SILK_TOUCH)
                        .m_79076_(m_246108_(leaves, LootItem.m_79579_(Items.STICK).m_79078_(SetItemCountFunction.m_165412_(UniformGenerator.m_165780_(1.0F, 2.0F))))
                                .m_79080_(bonusLevelFlatChance(Enchantments.f_44987_, NORMAL_LEAVES_STICK_CHANCES))));
    }

    /** createCropDrops: the grown item or else the seed, and bonus seeds when grown */
    protected LootTable.Builder m_245238_(Block crop, Item grown, Item seed, LootItemCondition.Builder grownCondition) {
        return m_246108_(crop, LootTable.m_79147_()
                .m_79161_(LootPool.m_79043_().m_79076_(LootItem.m_79579_(grown).m_79080_(grownCondition).otherwise(LootItem.m_79579_(seed))))
                .m_79161_(LootPool.m_79043_().m_79080_(grownCondition)
                        .m_79076_(LootItem.m_79579_(seed).m_79078_(ApplyBonusCount.m_79917_(Enchantments.f_44987_, 0.5714286F, 3)))));
    }
}
