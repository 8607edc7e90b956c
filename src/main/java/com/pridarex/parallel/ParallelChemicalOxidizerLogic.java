/*
 * Holds per-lane state for four processing lanes (progress, status, priority, auto-eject, lock,
 * filter mode) plus two machine-wide toggles and a round-robin cursor. ticksRequired and
 * energyPerTickPerLane turn upgrade counts into cycle length and per-lane cost, which feed
 * remainingTicks, advanceLane and selectPoweredLanes. selectPoweredLanes ranks lanes by priority,
 * optionally by nearness to completion, then by distance from the cursor, and moves the cursor
 * past the last lane it powers, so its result depends on earlier calls. Every per-lane method
 * throws IndexOutOfBoundsException for lanes outside 0 to 3.
 */
package com.pridarex.parallel;

import java.util.Arrays;

/** Platform-neutral four-lane parallel processing state and scheduling logic. */
public final class ParallelChemicalOxidizerLogic {
    /**
     * Array literals below and in selectPoweredLanes are written with exactly four entries, so
     * they must change together with this value.
     */
    public static final int LANES = 4;
    /**
     * Non-final and static, so a change affects every instance and is read by ticksRequired at
     * call time.
     */
    public static int BASE_TICKS_REQUIRED = 100;
    public static final int MAX_PRIORITY = 3;

    public enum FilterMode {
        STRICT,
        FLEXIBLE;

        public FilterMode next() {
            return this == STRICT ? FLEXIBLE : STRICT;
        }
    }

    public enum LaneStatus {
        IDLE,
        RUNNING,
        NO_RECIPE,
        OUTPUT_FULL,
        NO_ENERGY,
        REDSTONE_BLOCKED,
        FILTER_MISMATCH
    }

    /**
     * Ticks into the current cycle; setProgress clamps to zero, so it is never negative.
     */
    private final int[] progress = new int[LANES];
    private final int[] priority = new int[LANES];
    private final boolean[] autoEject = new boolean[]{true, true, true, true};
    private final boolean[] locked = new boolean[LANES];
    private final FilterMode[] filterMode = new FilterMode[]{FilterMode.STRICT, FilterMode.STRICT, FilterMode.STRICT, FilterMode.STRICT};
    private final LaneStatus[] status = new LaneStatus[]{LaneStatus.IDLE, LaneStatus.IDLE, LaneStatus.IDLE, LaneStatus.IDLE};
    private boolean balancedInput = true;
    private boolean finishNearestFirst = true;
    /**
     * Lane that ranks first among otherwise equal lanes; moved by selectPoweredLanes.
     */
    private int roundRobinCursor = 0;

    public int progress(int lane) {
        checkLane(lane);
        return progress[lane];
    }

    public void setProgress(int lane, int value) {
        checkLane(lane);
        progress[lane] = Math.max(0, value);
    }

    /**
     * Example: required 100 and progress 40 gives 60; progress past the requirement gives 0, and a
     * requirement below 1 counts as 1.
     */
    public int remainingTicks(int lane, int ticksRequired) {
        checkLane(lane);
        return Math.max(0, Math.max(1, ticksRequired) - progress[lane]);
    }

    public LaneStatus status(int lane) {
        checkLane(lane);
        return status[lane];
    }

    public void setStatus(int lane, LaneStatus value) {
        checkLane(lane);
        status[lane] = value == null ? LaneStatus.IDLE : value;
    }

    /**
     * Unlike pauseLane, also discards progress, so the lane restarts its cycle; a null reason
     * becomes IDLE.
     */
    public void invalidateLane(int lane, LaneStatus reason) {
        checkLane(lane);
        progress[lane] = 0;
        status[lane] = reason == null ? LaneStatus.IDLE : reason;
    }

    public void pauseLane(int lane, LaneStatus reason) {
        checkLane(lane);
        status[lane] = reason == null ? LaneStatus.IDLE : reason;
    }

    /** Advances a lane by one tick. Returns true only when it completes one craft cycle. */
    public boolean advanceLane(int lane, int ticksRequired) {
        // Status becomes RUNNING even on the completing tick. Example: with 3 required, the third
        // call returns true and resets progress to 0; progress already past the requirement
        // completes on the next call.
        checkLane(lane);
        status[lane] = LaneStatus.RUNNING;
        int required = Math.max(1, ticksRequired);
        if (++progress[lane] >= required) {
            progress[lane] = 0;
            return true;
        }
        return false;
    }

    public void resetAllProgress() {
        Arrays.fill(progress, 0);
        Arrays.fill(status, LaneStatus.IDLE);
    }

    public int priority(int lane) {
        checkLane(lane);
        return priority[lane];
    }

    public void setPriority(int lane, int value) {
        checkLane(lane);
        priority[lane] = Math.max(0, Math.min(MAX_PRIORITY, value));
    }

    public void cyclePriority(int lane) {
        // Steps 0 to 1 to 2 to 3, then wraps to 0.
        setPriority(lane, priority(lane) + 1 > MAX_PRIORITY ? 0 : priority(lane) + 1);
    }

    public boolean autoEject(int lane) {
        checkLane(lane);
        return autoEject[lane];
    }

    public void setAutoEject(int lane, boolean value) {
        checkLane(lane);
        autoEject[lane] = value;
    }

    public void toggleAutoEject(int lane) {
        setAutoEject(lane, !autoEject(lane));
    }

    public boolean locked(int lane) {
        checkLane(lane);
        return locked[lane];
    }

    public void setLocked(int lane, boolean value) {
        checkLane(lane);
        locked[lane] = value;
    }

    public void toggleLocked(int lane) {
        setLocked(lane, !locked(lane));
    }

    public FilterMode filterMode(int lane) {
        checkLane(lane);
        return filterMode[lane];
    }

    public void setFilterMode(int lane, FilterMode mode) {
        checkLane(lane);
        filterMode[lane] = mode == null ? FilterMode.STRICT : mode;
    }

    public void toggleFilterMode(int lane) {
        setFilterMode(lane, filterMode(lane).next());
    }

    public boolean balancedInput() {
        return balancedInput;
    }

    public void setBalancedInput(boolean balancedInput) {
        this.balancedInput = balancedInput;
    }

    public void toggleBalancedInput() {
        balancedInput = !balancedInput;
    }

    public boolean finishNearestFirst() {
        return finishNearestFirst;
    }

    public void setFinishNearestFirst(boolean value) {
        this.finishNearestFirst = value;
    }

    public void toggleFinishNearestFirst() {
        this.finishNearestFirst = !this.finishNearestFirst;
    }

    /**
     * With every remaining count equal, nearest-first never breaks a tie and ordering falls to
     * priority and rotation.
     */
    public boolean[] selectPoweredLanes(boolean[] runnable, long energyStored, long energyPerLane) {
        int[] remaining = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        return selectPoweredLanes(runnable, remaining, energyStored, energyPerLane);
    }

    public boolean[] selectPoweredLanes(boolean[] runnable, int[] remainingTicks, long energyStored, long energyPerLane) {
        if (runnable == null || runnable.length != LANES) {
            throw new IllegalArgumentException("runnable must contain exactly " + LANES + " entries");
        }
        if (remainingTicks == null || remainingTicks.length != LANES) {
            throw new IllegalArgumentException("remainingTicks must contain exactly " + LANES + " entries");
        }
        boolean[] powered = new boolean[LANES];
        // A zero or negative cost powers every runnable lane and leaves the cursor as it is.
        if (energyPerLane <= 0L) {
            System.arraycopy(runnable, 0, powered, 0, LANES);
            return powered;
        }
        // Example: 250 stored at 100 per lane affords 2 lanes; negative storage affords 0 and the
        // count is capped at 4.
        int affordable = (int) Math.min(LANES, Math.max(0L, energyStored / energyPerLane));
        if (affordable == 0) {
            return powered;
        }
        Integer[] order = new Integer[]{0, 1, 2, 3};
        // Higher priority first; then, if enabled, fewer remaining ticks (negatives treated as 0);
        // then nearest after the cursor.
        Arrays.sort(order, (a, b) -> {
            int p = Integer.compare(priority[b], priority[a]);
            if (p != 0) return p;
            if (finishNearestFirst) {
                int remaining = Integer.compare(Math.max(0, remainingTicks[a]), Math.max(0, remainingTicks[b]));
                if (remaining != 0) return remaining;
            }
            return Integer.compare(rotationDistance(a), rotationDistance(b));
        });
        int granted = 0;
        int lastGranted = -1;
        // Skips lanes that cannot run and stops once as many lanes as energy affords are granted.
        for (int lane : order) {
            if (!runnable[lane]) {
                continue;
            }
            powered[lane] = true;
            granted++;
            lastGranted = lane;
            if (granted >= affordable) {
                break;
            }
        }
        // Cursor moves past the last lane granted so it ranks last next time. Example: equal
        // priorities, cursor 0, two affordable powers lanes 0 and 1 and sets the cursor to 2, so
        // the next call powers 2 and 3.
        if (lastGranted >= 0) {
            roundRobinCursor = (lastGranted + 1) % LANES;
        }
        return powered;
    }

    private int rotationDistance(int lane) {
        // Adding LANES before the second modulo keeps the result in 0 to 3; with cursor 2, lanes
        // 2, 3, 0, 1 map to 0, 1, 2, 3.
        return ((lane - roundRobinCursor) % LANES + LANES) % LANES;
    }

    /**
     * Bit n set means lane n is locked; lanes 0 and 2 locked give 5. The next two masks use the
     * same layout.
     */
    public int lockMask() {
        int mask = 0;
        for (int lane = 0; lane < LANES; lane++) {
            if (locked[lane]) mask |= 1 << lane;
        }
        return mask;
    }

    public int autoEjectMask() {
        int mask = 0;
        for (int lane = 0; lane < LANES; lane++) {
            if (autoEject[lane]) mask |= 1 << lane;
        }
        return mask;
    }

    public int strictFilterMask() {
        int mask = 0;
        for (int lane = 0; lane < LANES; lane++) {
            if (filterMode[lane] == FilterMode.STRICT) mask |= 1 << lane;
        }
        return mask;
    }

    /**
     * Upgrades are clamped to 0..8 and the base is divided by 10 to the power n/8: 0 gives 100, 4
     * gives 31, 8 gives 10 with the default base.
     */
    public static int ticksRequired(int speedUpgrades) {
        int upgrades = Math.max(0, Math.min(8, speedUpgrades));
        double speedFraction = upgrades / 8.0;
        return Math.max(1, (int) (BASE_TICKS_REQUIRED * Math.pow(10.0, -speedFraction)));
    }

    /**
     * Cost scales by 10 to the power (2*speed - energy)/8 after clamping both to 0..8: base 10
     * with 4 speed and no energy upgrades costs 100; the result is rounded and never below 1.
     */
    public static long energyPerTickPerLane(long baseEnergy, int speedUpgrades, int energyUpgrades) {
        int speed = Math.max(0, Math.min(8, speedUpgrades));
        int energy = Math.max(0, Math.min(8, energyUpgrades));
        double speedFraction = speed / 8.0;
        double energyFraction = energy / 8.0;
        return Math.max(1L, Math.round(baseEnergy * Math.pow(10.0, (2.0 * speedFraction) - energyFraction)));
    }

    private static void checkLane(int lane) {
        if (lane < 0 || lane >= LANES) {
            throw new IndexOutOfBoundsException("lane=" + lane);
        }
    }
}
