// Stand-in for Minecraft's StateHolder: one combination of property values, with its neighbours found by value.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S extends StateHolder<O, S>> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) v;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.with(next);
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** cycle: the next value of the property, wrapping round */
    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        java.util.List<T> all = new java.util.ArrayList<>(property.m_6908_());
        T next = all.get((all.indexOf(m_61143_(property)) + 1) % all.size());
        return m_61124_(property, next);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Values print through toString in lower case. Minecraft prints each through the
        // property's getName, which for enum properties is the serialized name and can differ.
        return owner + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + e.getValue().toString().toLowerCase())
                .collect(Collectors.joining(",", "[", "]")));
    }
}
