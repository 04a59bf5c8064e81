// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();
    private Map<TagKey<T>, Set<T>> tags = Map.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    @Override
    public void bindTags(Map<TagKey<T>, Set<T>> tags) {
        Map<TagKey<T>, Set<T>> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, Collections.unmodifiableSet(new LinkedHashSet<>(v))));
        this.tags = copy;
    }

    @Override
    public T register(ResourceLocation id, T value) {
        // Only a repeated id throws here; unlike Minecraft, the same value may be registered under
        // a second id (byValue then keeps the last), and the registry never freezes.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        byId.put(id, value);
        byValue.put(value, id);
        holders.put(id, new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value));
        return value;
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        return key == null ? Optional.empty() : Optional.ofNullable(holders.get(key.m_135782_()));
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
