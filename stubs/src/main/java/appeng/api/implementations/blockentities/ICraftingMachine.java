// Stand-in for AE2's ICraftingMachine: a block a pattern provider can push a pattern's inputs into.
package appeng.api.implementations.blockentities;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface ICraftingMachine {
    /** The machine at pos as seen from side, found through the CRAFTING_MACHINE block capability. */
    @Nullable
    static ICraftingMachine of(Level level, BlockPos pos, Direction side) {
        return level.getCapability(AECapabilities.CRAFTING_MACHINE, pos, side);
    }

    PatternContainerGroup getCraftingMachineInfo();

    /**
     * Takes the inputs (one counter per pattern input) out of the counters if it accepts them; the
     * result is to be ejected toward ejectionDirection (the side the provider is on).
     */
    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection);

    boolean acceptsPlans();
}
