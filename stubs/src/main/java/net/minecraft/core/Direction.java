// Stand-in for Minecraft's Direction: the six block faces in the game's order, with their axes and 2D/3D data values.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

import java.util.Arrays;
import java.util.Iterator;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_3D_DATA = values();
    private static final Direction[] BY_2D_DATA = Arrays.stream(BY_3D_DATA)
            .filter(d -> d.getAxis().isHorizontal())
            .sorted((a, b) -> Integer.compare(a.data2d, b.data2d))
            .toArray(Direction[]::new);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, Vec3i normal) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = normal;
    }

    public int get3DDataValue() {
        return data3d;
    }

    public static Direction from3DDataValue(int value) {
        return BY_3D_DATA[Math.abs(value % BY_3D_DATA.length)];
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D_DATA[Math.abs(value % BY_2D_DATA.length)];
    }

    public Direction getOpposite() {
        return from3DDataValue(oppositeIndex);
    }

    /** Rotated clockwise seen from above; only for horizontal directions. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public Axis getAxis() {
        return axis;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }
    }
}
