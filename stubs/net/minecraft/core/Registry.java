// Stand-in for Minecraft's Registry: ids mapped to the game objects registered under them, with their tags.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** get: null for an unknown id */
    T m_7745_(ResourceLocation id);

    /** getKey: null for an unregistered value */
    ResourceLocation m_7981_(T value);

    Set<ResourceLocation> keySet();

    boolean isInTag(TagKey<T> tag, T value);

    /** Replaces every tag of this registry, as a data reload does. */
    void bindTags(Map<TagKey<T>, Set<T>> tags);

    /** Adds the value under the id; an id may be used once. */
    T register(ResourceLocation id, T value);

    /** getHolder(ResourceKey) */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getResourceKey */
    default Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = m_7981_(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key(), id));
    }

    /** getHolderOrThrow */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

}
