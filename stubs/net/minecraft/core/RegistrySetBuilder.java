// Stand-in for Minecraft's RegistrySetBuilder: data-driven registries built by bootstrap methods, as a data run writes them out.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;

public class RegistrySetBuilder {
    private final List<RegistryStub<?>> entries = new ArrayList<>();

    public interface RegistryBootstrap<T> {
        void run(BootstapContext<T> context);
    }

    private record RegistryStub<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
    }

    /** add */
    public <T> RegistrySetBuilder m_254916_(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new RegistryStub<>(key, bootstrap));
        return this;
    }

    /**
     * Runs the bootstraps in the order added and gives each registry's entries by key. A lookup finds what an
     * earlier bootstrap registered, else a reference by key alone (an entry of the game's own data).
     */
    public Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> build() {
        Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> registries = new LinkedHashMap<>();
        for (RegistryStub<?> stub : entries) {
            run(stub, registries);
        }
        return registries;
    }

    private static <T> void run(RegistryStub<T> stub, Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> registries) {
        Map<ResourceKey<?>, Object> values = registries.computeIfAbsent(stub.key(), k -> new LinkedHashMap<>());
        stub.bootstrap().run(new BootstapContext<T>() {
            @Override
            public Holder.Reference<T> m_255272_(ResourceKey<T> key, T value) {
                // This throws at once; Minecraft collects such errors and reports them together
                // when the registries are built.
                if (values.putIfAbsent(key, value) != null) {
                    throw new IllegalStateException("Duplicate registration for " + key);
                }
                return new Holder.Reference<>(null, key, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registry) {
                Map<ResourceKey<?>, Object> known = registries.getOrDefault(registry, Map.of());
                // A key that no earlier bootstrap registered gives a reference whose value is
                // null, with no error here or later.
                return key -> new Holder.Reference<>(null, key, (S) known.get(key));
            }
        });
    }
}
