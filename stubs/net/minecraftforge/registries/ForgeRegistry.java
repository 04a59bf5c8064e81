// Stand-in for Forge's ForgeRegistry: wraps the game's registry of the same key, so both views agree.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    @SuppressWarnings("unchecked")
    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.key();
    }

    public void register(ResourceLocation key, V value) {
        registry.register(key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return registry.m_7804_(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return registry.m_7745_(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.keySet();
    }

    @Override
    public Collection<V> getValues() {
        // Forge returns a read-only collection; this is a fresh modifiable copy.
        Collection<V> values = new ArrayList<>();
        registry.forEach(values::add);
        return values;
    }

    @Override
    public Iterator<V> iterator() {
        return registry.iterator();
    }
}
