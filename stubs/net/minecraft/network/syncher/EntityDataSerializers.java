// Stand-in for Minecraft's EntityDataSerializers: the kinds of synced entity values.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Unlike Minecraft, which registers each of these serializers under a network id, this stub
 * registers none and holds only seven kinds.
 */
public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.of(v -> v);
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.of(v -> v);
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.of(v -> v);
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.of(v -> v);
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.of(v -> v);
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.of(v -> v);
    /** COMPOUND_TAG */
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.of(CompoundTag::copy);
}
