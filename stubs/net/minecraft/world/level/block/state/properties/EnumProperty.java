// Stand-in for Minecraft's EnumProperty: some or all constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type) {
        this(name, type, List.of(type.getEnumConstants()));
    }

    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name);
        // Minecraft's throws when two values share a name; no check here.
        this.values = List.copyOf(values);
    }

    /** create */
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, type);
    }

    @Override
    public Collection<T> m_6908_() {
        return values;
    }
}
