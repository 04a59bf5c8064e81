// Stand-in for Minecraft's StateDefinition: every combination of an owner's property values, built once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.create(owner, Collections.unmodifiableMap(combo));
            state.definition = this;
            states.add(state);
            byValues.put(combo, state);
        }
    }

    /** any: the first state */
    public S m_61090_() {
        return states.get(0);
    }

    /** getPossibleStates */
    public List<S> m_61056_() {
        return Collections.unmodifiableList(states);
    }

    S with(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                // Minecraft also rejects names or values outside its name pattern and properties
                // with fewer than two values; only duplicates are caught here.
                if (properties.putIfAbsent(p.m_61708_(), p) != null) {
                    throw new IllegalArgumentException(owner + " has duplicate property " + p.m_61708_());
                }
            }
            return this;
        }

        /** create */
        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            // Properties keep their insertion order here. Minecraft sorts them by name, so
            // getPossibleStates can list states in a different order.
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
