/*
 * Maps machine state to a comparator level from 0 to 15. comparatorSignal picks a calculation by
 * mode and treats a null mode as ACTIVE_PROCESSES. The energy and output modes clamp each
 * stored/capacity ratio to [0,1] and scale it by 15 with rounding, and clampSignal bounds every
 * result.
 */
package com.pridarex.parallel;

/** Pure comparator contract for the parallel oxidizer. */
public final class ParallelOxidizerTelemetry {

    private ParallelOxidizerTelemetry() {
    }

    public enum ComparatorMode {
        /** Scaled 0-15 from the number of active processes, counting at most four. */
        ACTIVE_PROCESSES,
        ENERGY,
        OUTPUT_MAX,
        OUTPUT_AVERAGE
    }

    /**
     * Calculates a deterministic comparator signal.
     * <p>
     * Zero-capacity output channels are ignored. Missing or mismatched output arrays, or no channel with
     * capacity, yield signal 0.
     */
    public static int comparatorSignal(
            ComparatorMode mode,
            int activeProcesses,
            long energyStored,
            long energyCapacity,
            long[] outputStored,
            long[] outputCapacity
    ) {
        return switch (mode == null ? ComparatorMode.ACTIVE_PROCESSES : mode) {
            // The count is clamped to 0..4 before scaling, so values above four give 15 and
            // negatives give 0. For example, 3 gives 3 × 15 / 4 = 11.25, which rounds to 11.
            case ACTIVE_PROCESSES -> clampSignal(Math.round(Math.max(0, Math.min(4, activeProcesses)) * 15F / 4F));
            case ENERGY -> ratioSignal(energyStored, energyCapacity);
            case OUTPUT_MAX -> outputSignal(outputStored, outputCapacity, true);
            case OUTPUT_AVERAGE -> outputSignal(outputStored, outputCapacity, false);
        };
    }

    /**
     * Max mode keeps the largest channel ratio. Average mode divides the sum by the number of
     * channels with positive capacity, not by the array length.
     */
    private static int outputSignal(long[] stored, long[] capacity, boolean maxMode) {
        if (stored == null || capacity == null || stored.length == 0 || stored.length != capacity.length) {
            return 0;
        }
        double aggregate = maxMode ? 0D : 0D;
        int valid = 0;
        for (int i = 0; i < stored.length; i++) {
            // Skipping non-positive capacity avoids division by zero and keeps that channel out of
            // the average.
            if (capacity[i] <= 0L) {
                continue;
            }
            // For example, stored {50, 0} with capacity {100, 0} skips the second channel, leaving
            // ratio 0.5, so 7.5 rounds to 8 in either mode.
            double ratio = Math.max(0D, Math.min(1D, (double) stored[i] / (double) capacity[i]));
            aggregate = maxMode ? Math.max(aggregate, ratio) : aggregate + ratio;
            valid++;
        }
        if (valid == 0) {
            return 0;
        }
        if (!maxMode) {
            aggregate /= valid;
        }
        return clampSignal((int) Math.round(aggregate * 15D));
    }

    /**
     * A capacity of zero or less gives 0. Otherwise 250 of 1000 gives 0.25 × 15 = 3.75, which
     * rounds to 4.
     */
    private static int ratioSignal(long value, long capacity) {
        if (capacity <= 0L) {
            return 0;
        }
        double ratio = Math.max(0D, Math.min(1D, (double) value / (double) capacity));
        return clampSignal((int) Math.round(ratio * 15D));
    }

    private static int clampSignal(int signal) {
        return Math.max(0, Math.min(15, signal));
    }
}
