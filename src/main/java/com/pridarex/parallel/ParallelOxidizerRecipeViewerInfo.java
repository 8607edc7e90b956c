/*
 * Holds constants for a recipe-viewer entry: the oxidizing recipe type, the block id, a
 * four-process limit and an info-text translation key.
 */
package com.pridarex.parallel;

public final class ParallelOxidizerRecipeViewerInfo {

    public static final String RECIPE_TYPE = "mekanism:oxidizing";
    public static final String BLOCK_ID = "pridarex:parallel_chemical_oxidizer";
    public static final int MAX_PARALLEL_PROCESSES = 4;
    public static final String INFO_TRANSLATION_KEY = "jei.pridarex.parallel_chemical_oxidizer.info";

    private ParallelOxidizerRecipeViewerInfo() {
    }
}
