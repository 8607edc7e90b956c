// Stand-in for Mekanism's RelativeSide: a block side named relative to the block's facing.
package mekanism.api;

import net.minecraft.core.Direction;

public enum RelativeSide {
    FRONT,
    LEFT,
    RIGHT,
    BACK,
    TOP,
    BOTTOM;

    /** The world direction of this side for a block facing {@code facing}. */
    public String getTranslationKey() {
        return "side.mekanism." + name().toLowerCase(java.util.Locale.ROOT);
    }

    public Direction getDirection(Direction facing) {
        return switch (this) {
            case FRONT -> facing;
            case BACK -> facing.getOpposite();
            case LEFT -> facing == Direction.DOWN || facing == Direction.UP ? Direction.EAST : facing.getClockWise();
            case RIGHT -> facing == Direction.DOWN || facing == Direction.UP ? Direction.WEST : facing.getCounterClockWise();
            case TOP -> facing == Direction.DOWN ? Direction.NORTH : facing == Direction.UP ? Direction.SOUTH : Direction.UP;
            case BOTTOM -> facing == Direction.DOWN ? Direction.SOUTH : facing == Direction.UP ? Direction.NORTH : Direction.DOWN;
        };
    }

    /** The relative side that the world direction {@code side} is for a block facing {@code facing}. */
    public static RelativeSide fromDirections(Direction facing, Direction side) {
        if (side == facing) {
            return FRONT;
        } else if (side == facing.getOpposite()) {
            return BACK;
        } else if (facing == Direction.DOWN || facing == Direction.UP) {
            if (side == Direction.NORTH) {
                return facing == Direction.DOWN ? TOP : BOTTOM;
            } else if (side == Direction.SOUTH) {
                return facing == Direction.DOWN ? BOTTOM : TOP;
            } else if (side == Direction.WEST) {
                return RIGHT;
            } else if (side == Direction.EAST) {
                return LEFT;
            }
        } else if (side == Direction.DOWN) {
            return BOTTOM;
        } else if (side == Direction.UP) {
            return TOP;
        } else if (side == facing.getCounterClockWise()) {
            return RIGHT;
        } else if (side == facing.getClockWise()) {
            return LEFT;
        }
        return FRONT;
    }
}
