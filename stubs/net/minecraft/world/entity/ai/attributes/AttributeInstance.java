// Stand-in for Minecraft's AttributeInstance: one attribute's base value on one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public void setBaseValue(double value) {
        m_22100_(value);
    }

    /** getValue: the base value kept within the attribute's range */
    public double m_22135_() {
        // There are no modifiers here, whereas the game applies its modifiers to the base before
        // clamping.
        return attribute.m_6740_(baseValue);
    }
}
