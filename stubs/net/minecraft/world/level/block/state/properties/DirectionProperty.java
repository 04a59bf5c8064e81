// Stand-in for Minecraft's DirectionProperty: a property holding some of the six directions.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    /** create(name, filter) */
    public static DirectionProperty m_61549_(String name, Predicate<Direction> filter) {
        return new DirectionProperty(name, Arrays.stream(Direction.values()).filter(filter).toList());
    }

    /** create(name, values...) */
    public static DirectionProperty m_156949_(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}
