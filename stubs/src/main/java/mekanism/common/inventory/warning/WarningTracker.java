// Stand-in for Mekanism's WarningTracker: here only its kinds of GUI warnings.
package mekanism.common.inventory.warning;

public class WarningTracker {

    public enum WarningType {
        NOT_ENOUGH_ENERGY,
        NOT_ENOUGH_ENERGY_REDUCED_RATE,
        NO_MATCHING_RECIPE,
        INPUT_DOESNT_PRODUCE_OUTPUT,
        NO_SPACE_IN_OUTPUT,
        NO_SPACE_IN_OUTPUT_OVERFLOW
    }
}
