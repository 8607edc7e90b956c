// Stand-in for Mekanism's IChemicalTank: one tank holding a single chemical up to its capacity.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IChemicalTank extends IContentsListener {

    /** The stored stack itself (do not modify it; use the tank's methods). */
    ChemicalStack getStack();

    /** Replaces the contents; throws if the stack is not valid for this tank. */
    void setStack(ChemicalStack stack);

    /** Replaces the contents without checking validity. */
    void setStackUnchecked(ChemicalStack stack);

    /** Inserts what fits and is allowed; returns the remainder (the whole stack if refused). */
    default ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack) || !isEmpty() && !ChemicalStack.isSameChemical(getStack(), stack)) {
            return stack;
        }
        long toAdd = Math.min(stack.getAmount(), getCapacity() - getStack().getAmount());
        if (toAdd <= 0) {
            return stack;
        }
        if (action.execute()) {
            setStack(stack.copyWithAmount(getStack().getAmount() + toAdd));
        }
        return stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    /** Extracts up to {@code amount}; returns what was (or would be) extracted. */
    default ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        ChemicalStack stored = getStack();
        ChemicalStack out = stored.copyWithAmount(Math.min(amount, stored.getAmount()));
        if (action.execute() && !out.isEmpty()) {
            setStack(stored.copyWithAmount(stored.getAmount() - out.getAmount()));
        }
        return out;
    }

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        if (!isEmpty()) {
            nbt.put("stored", getStack().save(provider));
        }
        return nbt;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        setStackUnchecked(nbt.contains("stored") ? ChemicalStack.parseOptional(provider, nbt.getCompound("stored")) : ChemicalStack.EMPTY);
    }

    /**
     * Sets the stored amount (clamped to capacity, 0 empties the tank); an empty tank stays
     * empty. Returns the new amount.
     */
    default long setStackSize(long amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        long capacity = getCapacity();
        if (amount > capacity) {
            amount = capacity;
        }
        if (getStored() == amount || action.simulate()) {
            return amount;
        }
        setStack(getStack().copyWithAmount(amount));
        return amount;
    }

    /** Adds to (or, for a negative amount, removes from) the stored amount; returns the change. */
    default long growStack(long amount, Action action) {
        long current = getStored();
        if (amount > 0) {
            amount = Math.min(amount, getNeeded());
        }
        long newSize = setStackSize(current + amount, action);
        return newSize - current;
    }

    /** Removes up to {@code amount}; returns how much was removed. */
    default long shrinkStack(long amount, Action action) {
        return -growStack(-amount, action);
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default void setEmpty() {
        setStack(ChemicalStack.EMPTY);
    }

    default boolean isTypeEqual(ChemicalStack other) {
        return ChemicalStack.isSameChemical(getStack(), other);
    }

    default long getStored() {
        return getStack().getAmount();
    }

    default long getNeeded() {
        return Math.max(0, getCapacity() - getStored());
    }
}
