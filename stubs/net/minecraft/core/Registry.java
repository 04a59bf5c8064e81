// Stand-in for Minecraft's Registry: ids mapped to the game objects registered under them.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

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
}
