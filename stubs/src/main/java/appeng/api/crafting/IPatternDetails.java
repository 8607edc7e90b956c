// Stand-in for AE2's IPatternDetails: a decoded crafting pattern: its encoded item and its inputs.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface IPatternDetails {
    /** The encoded pattern item (with its pattern data component). */
    AEItemKey getDefinition();

    /** One entry per input slot, in pattern order. */
    IInput[] getInputs();

    interface IInput {
        /** The stacks this slot accepts; the first is the one a crafting job uses. */
        GenericStack[] getPossibleInputs();

        /** How many times the chosen stack's amount the slot needs. */
        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        /** What is left in the slot after crafting (e.g. a bucket), or null. */
        @Nullable
        AEKey getRemainingKey(AEKey template);
    }
}
