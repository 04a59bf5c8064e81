/*
 * Holds a quest reward of item stacks, experience and bits, and builds it from JSON. Missing
 * experience and bits default to 0, and a missing item count defaults to 1. An unknown item, a
 * count of zero or less, or NBT that will not parse makes fromJson throw IllegalArgumentException,
 * so the whole reward fails rather than dropping one entry.
 */
package mod.cyan.digimobs.quests;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class QuestReward {
    private final List<ItemStack> items;
    private final int experience;
    private final int bits;

    public QuestReward(List<ItemStack> items, int experience, int bits) {
        // Keeps the given list itself, and getItems returns that same list.
        this.items = items;
        this.experience = experience;
        this.bits = bits;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public int getExperience() {
        return experience;
    }

    public int getBits() {
        return bits;
    }

    public static QuestReward fromJson(JsonObject json) {
        // A null object becomes an empty one, giving a reward with no items, 0 experience and 0
        // bits.
        if (json == null) {
            json = new JsonObject();
        }
        List<ItemStack> items = new ArrayList<>();
        int exp = json.has("experience") ? json.get("experience").getAsInt() : 0;
        int bits = json.has("bits") ? json.get("bits").getAsInt() : 0;
        
        if (json.has("items")) {
            JsonArray itemsArray = json.getAsJsonArray("items");
            for (int i = 0; i < itemsArray.size(); i++) {
                JsonObject itemObj = itemsArray.get(i).getAsJsonObject();
                ResourceLocation itemId = ResourceLocation.m_135820_(itemObj.get("item").getAsString());
                int count = itemObj.has("count") ? itemObj.get("count").getAsInt() : 1;

                // Example: an entry with "count": 0 is rejected here, as is an id that fails the
                // registry check.
                if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId) || count <= 0) {
                    throw new IllegalArgumentException("Invalid quest reward item: " + itemObj);
                }

                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(itemId), count);
                // NBT is given as a string and parsed by TagParser. A syntax error is rethrown
                // with the item id, keeping the parser's exception as the cause.
                if (itemObj.has("nbt")) {
                    try {
                        stack.m_41751_(TagParser.m_129359_(itemObj.get("nbt").getAsString()));
                    } catch (CommandSyntaxException e) {
                        throw new IllegalArgumentException("Invalid reward NBT for " + itemId, e);
                    }
                }
                items.add(stack);
            }
        }
        
        return new QuestReward(items, exp, bits);
    }
}
