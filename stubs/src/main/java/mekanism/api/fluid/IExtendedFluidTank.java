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
    default FluidStack insert(FluidStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isFluidValid(stack) || !isEmpty() && !FluidStack.isSameFluidSameComponents(getFluid(), stack)) {
            return stack;
        }
        int toAdd = Math.min(stack.getAmount(), getCapacity() - getFluid().getAmount());
        if (toAdd <= 0) {
            return stack;
        }
        if (action.execute()) {
            setStack(stack.copyWithAmount(getFluid().getAmount() + toAdd));
        }
        return stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    /** Extracts up to {@code amount}; returns what was (or would be) extracted. */
    default FluidStack extract(int amount, Action action, AutomationType automationType) {
        FluidStack stored = getFluid();
        FluidStack out = stored.copyWithAmount(Math.min(amount, stored.getAmount()));
        if (action.execute() && !out.isEmpty()) {
            setStack(stored.copyWithAmount(stored.getAmount() - out.getAmount()));
        }
        return out;
    }

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        if (!isEmpty()) {
            nbt.put("stored", getFluid().saveOptional(provider));
        }
        return nbt;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        setStackUnchecked(nbt.contains("stored") ? FluidStack.parseOptional(provider, nbt.getCompound("stored")) : FluidStack.EMPTY);
    }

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
