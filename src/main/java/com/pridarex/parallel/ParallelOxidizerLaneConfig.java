/*
 * The six masks start fully set and change only through the setters, which always check the side
 * index. The lane-based methods also check the lane, and setMask trims its input to four bits, so
 * stored masks stay between 0 and 15. A bad index throws IndexOutOfBoundsException.
 */
package com.pridarex.parallel;

/**
 * 按边"通道掩码"：每个相对侧面一个 4 位值，每个置位代表该边可输出该通道的化学品。
 */
public final class ParallelOxidizerLaneConfig {
    public static final int SIDES = 6;
    public static final int ALL_LANES = 0b1111;

    /** 每边 4 位。默认全部置位，6 个面都输出每条通道。 */
    private final int[] chemicalOutputMask = {ALL_LANES, ALL_LANES, ALL_LANES, ALL_LANES, ALL_LANES, ALL_LANES};

    public int mask(int relativeSideOrdinal) {
        checkSide(relativeSideOrdinal);
        return chemicalOutputMask[relativeSideOrdinal];
    }

    public boolean canOutput(int relativeSideOrdinal, int lane) {
        checkSide(relativeSideOrdinal);
        checkLane(lane);
        // Bit n stands for lane n; for example a mask of 0b0101 lets lanes 0 and 2 out of this
        // side.
        return (chemicalOutputMask[relativeSideOrdinal] & (1 << lane)) != 0;
    }

    public void setLaneEnabled(int relativeSideOrdinal, int lane, boolean enabled) {
        checkSide(relativeSideOrdinal);
        checkLane(lane);
        if (enabled) {
            chemicalOutputMask[relativeSideOrdinal] |= (1 << lane);
        } else {
            // Clears only this lane's bit and leaves the other three untouched.
            chemicalOutputMask[relativeSideOrdinal] &= ~(1 << lane);
        }
    }

    public void toggleLane(int relativeSideOrdinal, int lane) {
        // Reads the current bit and writes its inverse, so two calls restore the original state.
        setLaneEnabled(relativeSideOrdinal, lane, !canOutput(relativeSideOrdinal, lane));
    }

    public void setMask(int relativeSideOrdinal, int mask) {
        checkSide(relativeSideOrdinal);
        // Bits above the fourth are dropped: 0b10011 is stored as 0b0011, and -1 becomes 0b1111.
        chemicalOutputMask[relativeSideOrdinal] = mask & ALL_LANES;
    }

    private static void checkSide(int side) {
        if (side < 0 || side >= SIDES) {
            throw new IndexOutOfBoundsException("side=" + side);
        }
    }

    private static void checkLane(int lane) {
        if (lane < 0 || lane >= 4) {
            throw new IndexOutOfBoundsException("lane=" + lane);
        }
    }
}
