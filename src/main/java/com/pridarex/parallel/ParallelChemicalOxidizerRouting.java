/*
 * Chooses which of four input lanes should receive an incoming stack, and tests a stack against a
 * lane filter. findBestLane returns -1 unless every array has exactly four entries and the recipe
 * predicate accepts the stack. It then skips ineligible lanes and keeps the highest-scoring one;
 * ties go to the lower lane because only a strictly higher score replaces the best.
 */
package com.pridarex.parallel;

import com.pridarex.parallel.ParallelChemicalOxidizerLogic.FilterMode;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public final class ParallelChemicalOxidizerRouting {
    private ParallelChemicalOxidizerRouting() {
    }

    /**
     * Treats every lane's filter as STRICT.
     */
    public static int findBestLane(
        ItemStack incoming,
        ItemStack[] inputs,
        ItemStack[] filters,
        boolean[] locked,
        boolean balanced,
        Predicate<ItemStack> hasOxidizingRecipe
    ) {
        FilterMode[] modes = {
            FilterMode.STRICT, FilterMode.STRICT, FilterMode.STRICT, FilterMode.STRICT
        };
        return findBestLane(incoming, inputs, filters, modes, locked, balanced, hasOxidizingRecipe);
    }

    public static int findBestLane(
        ItemStack incoming,
        ItemStack[] inputs,
        ItemStack[] filters,
        FilterMode[] filterModes,
        boolean[] locked,
        boolean balanced,
        Predicate<ItemStack> hasOxidizingRecipe
    ) {
        if (incoming == null || incoming.isEmpty() || inputs.length != 4 || filters.length != 4
            || filterModes.length != 4 || locked.length != 4) {
            return -1;
        }
        if (!hasOxidizingRecipe.test(incoming)) {
            return -1;
        }
        int best = -1;
        int bestScore = Integer.MIN_VALUE;
        // A lane is skipped on a STRICT filter mismatch. A locked lane is also skipped when it has
        // neither a filter nor contents, when it fails its filter in any mode, or when it is
        // unfiltered and holds a different item. Any lane holding a different item or a full stack
        // is skipped too.
        for (int lane = 0; lane < 4; lane++) {
            ItemStack current = inputs[lane];
            ItemStack filter = filters[lane];
            boolean filterMatches = filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, incoming);
            if (!filterMatches && filterModes[lane] == FilterMode.STRICT) {
                continue;
            }
            if (locked[lane] && filter.isEmpty() && current.isEmpty()) {
                continue;
            }
            if (locked[lane] && !filterMatches) {
                continue;
            }
            if (locked[lane] && filter.isEmpty() && !current.isEmpty()
                && !ItemStack.isSameItemSameComponents(current, incoming)) {
                continue;
            }
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, incoming)) {
                continue;
            }
            if (!current.isEmpty() && current.getCount() >= current.getMaxStackSize()) {
                continue;
            }
            // Example with balanced on and no filters: lanes holding 30 and 0 items score 1700 and
            // 2000, so the emptier lane wins. With balanced off, a partly filled lane scores 2000
            // - lane and an empty one 1000 - lane, so existing stacks are filled first. A FLEXIBLE
            // mismatch can still win at a negative score, because bestScore starts at
            // Integer.MIN_VALUE.
            int score = 0;
            if (!filter.isEmpty() && filterMatches) {
                score += 4000;
            }
            if (!filter.isEmpty() && !filterMatches) {
                score -= 2_000;
            }
            if (locked[lane]) {
                score += 750;
            }
            if (balanced) {
                score += 2_000;
                score -= current.isEmpty() ? 0 : current.getCount() * 10;
            } else {
                if (!current.isEmpty()) {
                    score += 2_000;
                } else {
                    score += 1_000;
                }
                score -= lane;
            }
            if (score > bestScore) {
                bestScore = score;
                best = lane;
            }
        }
        return best;
    }

    public static boolean matchesFilter(ItemStack filter, ItemStack input, FilterMode mode) {
        // An empty filter matches anything, including an empty input, because this check runs
        // before the input check.
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (ItemStack.isSameItemSameComponents(filter, input)) {
            return true;
        }
        // A non-matching input passes only in FLEXIBLE mode.
        return mode == FilterMode.FLEXIBLE;
    }

    public static boolean matchesFilter(ItemStack filter, ItemStack input) {
        return matchesFilter(filter, input, FilterMode.STRICT);
    }
}
