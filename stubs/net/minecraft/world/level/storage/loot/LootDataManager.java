// Stand-in for Minecraft's LootDataManager: the block loot tables under data/<ns>/loot_tables/blocks/, rolled for a block broken by hand.
package net.minecraft.world.level.storage.loot;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class LootDataManager {
    private LootDataManager() {
    }

    /**
     * The drops of the block's table (none without one). The block is broken by hand, not blown
     * up: tool predicates fail, enchantment bonuses add nothing and explosion rules keep all.
     */
    public static List<ItemStack> blockDrops(BlockState state, BlockEntity blockEntity, RandomSource random) {
        ResourceLocation block = BuiltInRegistries.BLOCK.m_7981_(state.m_60734_());
        List<ItemStack> drops = new ArrayList<>();
        Optional<Resource> file = new ResourceManager(LootDataManager.class.getClassLoader())
                .m_213713_(new ResourceLocation(block.m_135827_(), "loot_tables/blocks/" + block.m_135815_() + ".json"));
        if (file.isEmpty()) {
            return drops;
        }
        JsonObject table;
        try (Reader reader = new InputStreamReader(file.get().open(), StandardCharsets.UTF_8)) {
            table = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table of " + block, e);
        }
        // The table's own "functions" and each pool's "bonus_rolls" are never read here; the game
        // applies the table functions to every drop.
        for (JsonElement p : array(table, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditions(pool, state, random)) {
                continue;
            }
            int rolls = number(pool.get("rolls"), random);
            for (int i = 0; i < rolls; i++) {
                for (JsonElement e : array(pool, "entries")) {
                    ItemStack stack = entry(e.getAsJsonObject(), state, blockEntity, random);
                    if (stack != null) {
                        for (JsonElement f : array(pool, "functions")) {
                            stack = function(f.getAsJsonObject(), stack, blockEntity, random);
                        }
                        if (!stack.m_41619_()) {
                            drops.add(stack);
                        }
                        // Each roll keeps the first entry that yields a stack and stops; the game
                        // picks one among all passing entries by their weights.
                        break;
                    }
                }
            }
        }
        return drops;
    }

    /** The entry's stack, or null when its conditions fail (an alternatives entry: its first child that passes). */
    private static ItemStack entry(JsonObject entry, BlockState state, BlockEntity blockEntity, RandomSource random) {
        if (!conditions(entry, state, random)) {
            return null;
        }
        String type = entry.get("type").getAsString();
        switch (type) {
            case "minecraft:alternatives" -> {
                for (JsonElement child : array(entry, "children")) {
                    ItemStack stack = entry(child.getAsJsonObject(), state, blockEntity, random);
                    if (stack != null) {
                        return stack;
                    }
                }
                return null;
            }
            case "minecraft:item" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString())));
                for (JsonElement f : array(entry, "functions")) {
                    stack = function(f.getAsJsonObject(), stack, blockEntity, random);
                }
                return stack;
            }
            default -> throw new UnsupportedOperationException("Loot entry " + type + " is not in the stand-in");
        }
    }

    private static boolean conditions(JsonObject holder, BlockState state, RandomSource random) {
        for (JsonElement c : array(holder, "conditions")) {
            if (!condition(c.getAsJsonObject(), state, random)) {
                return false;
            }
        }
        return true;
    }

    private static boolean condition(JsonObject condition, BlockState state, RandomSource random) {
        String type = condition.get("condition").getAsString();
        return switch (type) {
            case "minecraft:survives_explosion" -> true;
            // Always fails, as if broken by hand; the game tests the tool actually used.
            case "minecraft:match_tool" -> false;
            case "minecraft:inverted" -> !condition(condition.getAsJsonObject("term"), state, random);
            case "minecraft:any_of" -> {
                boolean any = false;
                for (JsonElement term : array(condition, "terms")) {
                    any |= condition(term.getAsJsonObject(), state, random);
                }
                yield any;
            }
            // Takes the chance for enchantment level 0; the game indexes the chances by the tool's
            // level.
            case "minecraft:table_bonus" -> random.m_188501_() < condition.getAsJsonArray("chances").get(0).getAsFloat();
            case "minecraft:block_state_property" -> {
                boolean all = true;
                // The condition's "block" is ignored and only plain string values match, so range
                // forms never pass; the game checks the block too and supports ranges.
                for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                    String value = null;
                    for (Map.Entry<Property<?>, Comparable<?>> p : state.getValues().entrySet()) {
                        if (p.getKey().m_61708_().equals(wanted.getKey())) {
                            value = p.getValue().toString().toLowerCase();
                        }
                    }
                    all &= value != null && wanted.getValue().isJsonPrimitive() && wanted.getValue().getAsString().equals(value);
                }
                yield all;
            }
            default -> throw new UnsupportedOperationException("Loot condition " + type + " is not in the stand-in");
        };
    }

    private static ItemStack function(JsonObject function, ItemStack stack, BlockEntity blockEntity, RandomSource random) {
        String type = function.get("function").getAsString();
        switch (type) {
            // Both do nothing here, but in the game a binomial_with_bonus_count formula still
            // tries "extra" times at level 0, so the stub can drop fewer items than the game.
            case "minecraft:explosion_decay", "minecraft:apply_bonus" -> {
            }
            case "minecraft:set_count" -> stack.m_41764_(number(function.get("count"), random));
            case "minecraft:copy_nbt" -> {
                if (blockEntity == null || !"block_entity".equals(function.get("source").getAsString())) {
                    break;
                }
                CompoundTag from = blockEntity.m_187480_();
                for (JsonElement o : array(function, "ops")) {
                    JsonObject op = o.getAsJsonObject();
                    String source = op.get("source").getAsString(), target = op.get("target").getAsString();
                    if (!"replace".equals(op.get("op").getAsString()) || source.contains(".") || target.contains(".")) {
                        throw new UnsupportedOperationException("Loot copy_nbt op " + op + " is not in the stand-in");
                    }
                    Tag value = from.get(source);
                    if (value != null) {
                        stack.m_41784_().m_128365_(target, value.m_6426_());
                    }
                }
            }
            default -> throw new UnsupportedOperationException("Loot function " + type + " is not in the stand-in");
        }
        return stack;
    }

    /** A number provider as a whole number: a plain number or a constant (rounded down), or a uniform range (both ends in). */
    private static int number(JsonElement json, RandomSource random) {
        JsonObject o = json.isJsonPrimitive() ? null : json.getAsJsonObject();
        if (o == null || o.has("value")) {
            return (int) Math.floor((o == null ? json : o.get("value")).getAsFloat());
        }
        int min = (int) Math.floor(o.get("min").getAsFloat()), max = (int) Math.floor(o.get("max").getAsFloat());
        return min + random.m_188503_(max - min + 1);
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }
}
