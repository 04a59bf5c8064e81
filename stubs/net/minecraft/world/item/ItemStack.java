// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag (damage and custom name live in the tag).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    public static final ItemStack EMPTY = f_41583_;
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads a stack saved by save; an unknown item gives the empty stack */
    public static ItemStack m_41712_(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128425_("tag", 10)) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() { return m_41619_(); }

    /** getItem: AIR for an empty stack */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() { return m_41720_(); }

    /** is(Item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    public int getCount() { return m_41613_(); }

    /** setCount */
    public void m_41764_(int count) { if (this != f_41583_) this.count = count; }

    /** grow */
    public void m_41769_(int amount) { m_41764_(count + amount); }

    /** shrink */
    public void m_41774_(int amount) { m_41769_(-amount); }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** split: takes up to amount into a new stack */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack taken = m_255036_(n);
        m_41774_(n);
        return taken;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copy() { return m_41777_(); }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public boolean hasTag() { return m_41782_(); }

    /** getTag */
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag getTag() { return m_41783_(); }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag getOrCreateTag() { return m_41784_(); }

    /** setTag */
    public void m_41751_(CompoundTag tag) { if (this != f_41583_) this.tag = tag; }

    public void setTag(CompoundTag tag) { m_41751_(tag); }

    /** getHoverName: the custom name if one was set, else the item's name */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        // A Name that is none of the JSON shapes nameFromJson reads shows as its raw text here,
        // while Minecraft removes an unreadable Name from the tag and shows the item's own name.
        if (display != null && display.m_128425_("Name", 8)) return nameFromJson(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }

    /** A custom name is JSON text: {"text": ...}, {"translate": ..., "with": [...]} or a JSON string; anything else shows as written. */
    private static Component nameFromJson(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            // Only plain text and translate objects are read, and styling and "extra" siblings are
            // dropped, unlike Minecraft's text reader.
            if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
            if (e.isJsonObject() && e.getAsJsonObject().has("text")) return Component.m_237113_(e.getAsJsonObject().get("text").getAsString());
            if (e.isJsonObject() && e.getAsJsonObject().has("translate")) {
                JsonObject o = e.getAsJsonObject();
                Object[] args = new Object[0];
                if (o.has("with")) {
                    List<Object> list = new ArrayList<>();
                    for (JsonElement a : o.getAsJsonArray("with")) list.add(a.isJsonPrimitive() ? a.getAsString() : nameFromJson(a.toString()));
                    args = list.toArray();
                }
                return Component.m_237110_(o.get("translate").getAsString(), args);
            }
        } catch (RuntimeException ignored) {
            // not JSON: shown as written
        }
        return Component.m_237113_(json);
    }

    /** getDisplayName: the hover name in brackets */
    public Component m_41611_() {
        // Only brackets are added here, while Minecraft also colours the name by rarity and
        // attaches the item as hover text.
        return Component.m_237113_("[").m_7220_(m_41786_()).m_130946_("]");
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // An empty tag counts as no tag here, while Minecraft compares the tags as they are, so
        // there an empty tag and no tag differ.
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tagOrNull(), b.tagOrNull()));
    }

    private CompoundTag tagOrNull() { return tag == null || tag.m_128456_() ? null : tag; }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
