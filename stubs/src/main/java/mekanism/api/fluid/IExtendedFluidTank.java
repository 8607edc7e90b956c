// Stand-in for Mekanism's IExtendedFluidTank: one fluid tank with Mekanism's insert/extract and NBT methods.
package mekanism.api.fluid;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;

public interface IExtendedFluidTank extends IContentsListener {

    /** The stored stack itself (do not modify it; use the tank's methods). */
    FluidStack getFluid();

    int getCapacity();

    boolean isFluidValid(FluidStack stack);

    /** Replaces the contents; throws if the stack is not valid for this tank. */
    void setStack(FluidStack stack);

    /** Replaces the contents without checking validity. */
    void setStackUnchecked(FluidStack stack);

    /** Inserts what fits and is allowed; returns the remainder (the whole stack if refused). */
    FluidStack insert(FluidStack stack, Action action, AutomationType automationType);

    /** Extracts up to {@code amount}; returns what was (or would be) extracted. */
    FluidStack extract(int amount, Action action, AutomationType automationType);

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

    default int getFluidAmount() {
        return getFluid().getAmount();
    }

    default boolean isEmpty() {
        return getFluid().isEmpty();
    }

    default void setEmpty() {
        setStack(FluidStack.EMPTY);
    }

    /** Same fluid and components as the stored fluid, any amount. */
    default boolean isFluidEqual(FluidStack other) {
        return FluidStack.isSameFluidSameComponents(getFluid(), other);
    }
}
