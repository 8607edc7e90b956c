// Stand-in for NeoForge's IFluidHandler: tank-based fluid storage that automation can fill and drain.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Fills with the resource; returns the amount that was (or would be) accepted. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains fluid matching the resource; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to maxDrain of whatever is stored; returns what was (or would be) drained. */
    FluidStack drain(int maxDrain, FluidAction action);

    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }
}
