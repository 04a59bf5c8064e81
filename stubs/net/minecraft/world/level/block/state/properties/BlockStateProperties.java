// Stand-in for Minecraft's BlockStateProperties: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** AGE_3 */
    public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3);
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.m_61587_("axis", Direction.Axis.class);
}
