// Stand-in for Minecraft's BlockStateProperties: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only a few of Minecraft's shared properties: the game's class defines many more, such as
 * further ages, levels and kinds of facing.
 */
public class BlockStateProperties {
    /** AGE_3 */
    public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3);
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /** FACING */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156949_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing", Direction.Plane.HORIZONTAL);
    /** DISTANCE (leaves) */
    public static final IntegerProperty f_61414_ = IntegerProperty.m_61631_("distance", 1, 7);
    /** PERSISTENT */
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    /** STAGE */
    public static final IntegerProperty f_61387_ = IntegerProperty.m_61631_("stage", 0, 1);
    /** DOUBLE_BLOCK_HALF */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final BooleanProperty WATERLOGGED = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    public static final BooleanProperty IN_WALL = BooleanProperty.m_61465_("in_wall");
    public static final EnumProperty<Half> HALF = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.m_61587_("shape", StairsShape.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.m_61587_("type", SlabType.class);
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.m_61587_("face", AttachFace.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
}
