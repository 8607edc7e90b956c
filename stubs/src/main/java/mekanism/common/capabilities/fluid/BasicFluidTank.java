// Stand-in for Mekanism's BasicFluidTank: stores one fluid up to a capacity, honouring its predicates, validator and rates.
package mekanism.common.capabilities.fluid;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Mekanism's BasicFluidTank, this stub has no NBT save or load, so the tank itself never
 * writes out or reads back its fluid.
 */
public class BasicFluidTank implements IExtendedFluidTank {

    public static final Predicate<FluidStack> alwaysTrue = stack -> true;
    public static final BiPredicate<FluidStack, AutomationType> alwaysTrueBi = (stack, automationType) -> true;

    /**
     * The capacity is not checked here, unlike Mekanism, whose create throws on a negative
     * capacity. In this stub a capacity of -5 gives getNeeded() of max(0, -5 - 0) = 0, so insert
     * returns each stack whole and fill reports 0.
     */
    public static BasicFluidTank create(int capacity, @Nullable IContentsListener listener) {
        return new BasicFluidTank(capacity, alwaysTrueBi, alwaysTrueBi, alwaysTrue, listener);
    }

    protected final BiPredicate<FluidStack, AutomationType> canExtract;
    protected final BiPredicate<FluidStack, AutomationType> canInsert;
    private final Predicate<FluidStack> validator;
    @Nullable
    private final IContentsListener listener;
    private final int capacity;
    protected FluidStack stored = FluidStack.EMPTY;

    protected BasicFluidTank(int capacity, BiPredicate<FluidStack, AutomationType> canExtract, BiPredicate<FluidStack, AutomationType> canInsert,
            Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
    }

    // ---- IFluidTank ----

    public FluidStack getFluid() {
        return stored;
    }

    public int getFluidAmount() {
        return stored.getAmount();
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    public int fill(FluidStack stack, IFluidHandler.FluidAction action) {
        return stack.getAmount() - insert(stack, Action.get(action.execute()), AutomationType.EXTERNAL).getAmount();
    }

    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        return extract(maxDrain, Action.get(action.execute()), AutomationType.EXTERNAL);
    }

    public FluidStack drain(FluidStack stack, IFluidHandler.FluidAction action) {
        if (isEmpty() || !isFluidEqual(stack)) {
            return FluidStack.EMPTY;
        }
        return extract(stack.getAmount(), Action.get(action.execute()), AutomationType.EXTERNAL);
    }

    // ---- IExtendedFluidTank ----

    public void setStack(FluidStack stack) {
        setStack(stack, true);
    }

    public void setStackUnchecked(FluidStack stack) {
        setStack(stack, false);
    }

    private void setStack(FluidStack stack, boolean validateStack) {
        if (stack.isEmpty()) {
            stored = FluidStack.EMPTY;
        } else if (!validateStack || isFluidValid(stack)) {
            stored = stack.copy();
        } else {
            throw new IllegalArgumentException("Invalid fluid for tank: " + stack);
        }
        onContentsChanged();
    }

    /** The most one insert of this automation type may add. */
    protected int getInsertRate(@Nullable AutomationType automationType) {
        return Integer.MAX_VALUE;
    }

    /** The most one extract of this automation type may remove. */
    protected int getExtractRate(@Nullable AutomationType automationType) {
        return Integer.MAX_VALUE;
    }

    /** Adds what fits (same fluid, valid, allowed, within the insert rate); returns the remainder. */
    public FluidStack insert(FluidStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isFluidValid(stack)) {
            return stack;
        }
        int needed = Math.min(getInsertRate(automationType), getNeeded());
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = isFluidEqual(stack))) {
            if (!canInsert.test(stack, automationType)) {
                return stack;
            }
            int toAdd = Math.min(stack.getAmount(), needed);
            if (action.execute()) {
                if (sameType) {
                    stored.grow(toAdd);
                    onContentsChanged();
                } else {
                    setStackUnchecked(stack.copyWithAmount(toAdd));
                }
            }
            return stack.copyWithAmount(stack.getAmount() - toAdd);
        }
        return stack;
    }

    /** Removes up to the amount (within the extract rate) if allowed; returns what was removed. */
    public FluidStack extract(int amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1 || !canExtract.test(stored, automationType)) {
            return FluidStack.EMPTY;
        }
        int size = Math.min(Math.min(getExtractRate(automationType), getFluidAmount()), amount);
        if (size == 0) {
            return FluidStack.EMPTY;
        }
        FluidStack extracted = stored.copyWithAmount(size);
        if (action.execute()) {
            stored.shrink(size);
            if (stored.isEmpty()) {
                stored = FluidStack.EMPTY;
            }
            onContentsChanged();
        }
        return extracted;
    }

    public int setStackSize(int amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        int size = Math.min(amount, getCapacity());
        if (getFluidAmount() == size || action.simulate()) {
            return size;
        }
        stored.setAmount(size);
        onContentsChanged();
        return size;
    }

    public int growStack(int amount, Action action) {
        int current = getFluidAmount();
        if (amount > 0) {
            amount = Math.min(amount, getNeeded());
        }
        return setStackSize(current + amount, action) - current;
    }

    public int shrinkStack(int amount, Action action) {
        return -growStack(-amount, action);
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public void setEmpty() {
        setStack(FluidStack.EMPTY);
    }

    public boolean isFluidEqual(FluidStack other) {
        return FluidStack.isSameFluidSameComponents(stored, other);
    }

    public int getNeeded() {
        return Math.max(0, getCapacity() - getFluidAmount());
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
