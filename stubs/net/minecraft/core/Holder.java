// Stand-in for Minecraft's Holder: a registry entry (or a bare value) with its key and tags.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    /** is(ResourceKey) */
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(key::equals).orElse(false);
    }

    /** direct: a value outside any registry */
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return false;
        }
    }

    /** An entry of a registry: its key, value and the registry's tags. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        /** A registry may be null, and the value too while the entry is not bound yet (a lookup during data generation). */
        public Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            // A value that is not bound yet comes back as null here; Minecraft throws an
            // IllegalStateException instead.
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return registry != null && registry.isInTag(tag, value);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
