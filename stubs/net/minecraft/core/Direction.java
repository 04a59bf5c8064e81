// Stand-in for Minecraft's Direction: the six block faces, their axes and turns.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, int dx, int dy, int dz) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(dx, dy, dz);
    }

    /** getOpposite */
    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() {
        return m_122427_().m_122424_();
    }

    /** getStepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    /** toYRot: degrees about Y from south (0), west 90, north 180, east 270 */
    public float m_122435_() {
        return (data2d & 3) * 90;
    }

    /** from2DDataValue */
    public static Direction m_122407_(int value) {
        for (Direction d : Plane.HORIZONTAL) {
            // floorMod maps -1 to 3, so -1 gives EAST here, while Minecraft takes the absolute
            // value of value % 4, giving 1 and WEST.
            if (d.data2d == Math.floorMod(value, 4)) {
                return d;
            }
        }
        throw new IllegalStateException();
    }

    /** byName: null for an unknown name */
    public static Direction m_122402_(String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.axis == this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
