// Stand-in for Minecraft's Ingredient: a recipe input matching listed items or the items of a tag, read from and written to JSON.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    /** One entry: an item or an item tag. */
    private record Value(Item item, TagKey<Item> tag) {
        List<ItemStack> stacks() {
            if (item != null) return List.of(new ItemStack(item));
            List<ItemStack> list = new ArrayList<>();
            for (Item i : BuiltInRegistries.f_257033_) if (BuiltInRegistries.f_257033_.isInTag(tag, i)) list.add(new ItemStack(i));
            return list;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            if (item != null) o.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(item).toString());
            else o.addProperty("tag", tag.location().toString());
            return o;
        }
    }

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Value v : values) stacks.addAll(v.stacks());
        return stacks.toArray(new ItemStack[0]);
    }

    /** isEmpty: no entries at all */
    public boolean m_43947_() {
        return values.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        // Each test rebuilds the item list, scanning the whole registry for tag entries, while
        // Minecraft caches an ingredient's items.
        for (ItemStack s : m_43908_()) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    /** toJson: one entry as an object, several as an array */
    public JsonElement m_43942_() {
        if (values.size() == 1) return values.get(0).json();
        JsonArray array = new JsonArray();
        for (Value v : values) array.add(v.json());
        return array;
    }

    /** fromJson: {"item": id}, {"tag": id}, or an array of those */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Value> values = new ArrayList<>();
        if (json.isJsonObject()) {
            values.add(valueFromJson(json.getAsJsonObject()));
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement e : array) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object, was " + e);
                values.add(valueFromJson(e.getAsJsonObject()));
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(values);
    }

    private static Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        // An item entry naming air is accepted here, while Minecraft's recipe reader refuses it as
        // an invalid item. An id that does not parse is reported here as an unknown item rather
        // than as a bad id.
        if (json.has("item")) {
            String id = json.get("item").getAsString();
            ResourceLocation loc = ResourceLocation.m_135820_(id);
            Item item = loc == null ? null : BuiltInRegistries.f_257033_.m_7745_(loc);
            if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new Value(item, null);
        }
        if (json.has("tag")) {
            return new Value(null, TagKey.m_203882_(Registries.ITEM, new ResourceLocation(json.get("tag").getAsString())));
        }
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }
}
