// Stand-in for Minecraft's EntityDataSerializer: how one kind of synced value is copied.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/**
 * Only copy is declared, with no writing or reading of a buffer as in Minecraft.
 */
public interface EntityDataSerializer<T> {
    /** copy */
    default T m_7020_(T value) {
        return value;
    }

    static <T> EntityDataSerializer<T> of(UnaryOperator<T> copy) {
        return new EntityDataSerializer<>() {
            @Override
            public T m_7020_(T value) {
                return copy.apply(value);
            }
        };
    }
}
