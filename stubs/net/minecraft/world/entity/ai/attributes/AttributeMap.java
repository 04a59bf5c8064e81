// Stand-in for Minecraft's AttributeMap: the attribute instances one living entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    /** getInstance: null when the entity lacks the attribute */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** getValue: the attribute's default when the entity lacks it */
    public double m_22181_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        // The game throws instead when the entity's type lacks the attribute.
        return i != null ? i.m_22135_() : attribute.m_6740_(attribute.m_22082_());
    }

    /** getBaseValue */
    public double m_22185_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        return i != null ? i.m_22115_() : attribute.m_22082_();
    }

    public Collection<AttributeInstance> all() {
        return instances.values();
    }
}
