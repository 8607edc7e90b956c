// Stand-in for Mekanism's BasicInventorySlot: holds one item stack up to its limit, honouring its insert/extract predicates and validator.
package mekanism.common.inventory.slot;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.container.slot.SlotOverlay;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class BasicInventorySlot implements IInventorySlot {

    public static final Predicate<ItemStack> alwaysTrue = stack -> true;
    public static final BiPredicate<ItemStack, AutomationType> alwaysTrueBi = (stack, automationType) -> true;
    public static final BiPredicate<ItemStack, AutomationType> manualOnly = (stack, automationType) -> automationType == AutomationType.MANUAL;
    public static final BiPredicate<ItemStack, AutomationType> internalOnly = (stack, automationType) -> automationType == AutomationType.INTERNAL;
    public static final int DEFAULT_LIMIT = 64;

    protected ItemStack current = ItemStack.EMPTY;
    private final BiPredicate<ItemStack, AutomationType> canExtract;
    private final BiPredicate<ItemStack, AutomationType> canInsert;
    private final Predicate<ItemStack> validator;
    /** Not final in effect: a mixin may raise it (see BasicInventorySlotAccessor). */
    private final int limit;
    @Nullable
    private final IContentsListener listener;
    private final int x;
    private final int y;
    /** When true, the limit is also capped by the item's own max stack size. */
    protected boolean obeyStackLimit = true;
    private ContainerSlotType slotType = ContainerSlotType.NORMAL;
    @Nullable
    private SlotOverlay slotOverlay;

    protected BasicInventorySlot(BiPredicate<ItemStack, AutomationType> canExtract, BiPredicate<ItemStack, AutomationType> canInsert,
            Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        this(DEFAULT_LIMIT, canExtract, canInsert, validator, listener, x, y);
    }

    protected BasicInventorySlot(int limit, BiPredicate<ItemStack, AutomationType> canExtract, BiPredicate<ItemStack, AutomationType> canInsert,
            Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        this.limit = limit;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
        this.x = x;
        this.y = y;
    }

    @Override
    public ItemStack getStack() {
        return current;
    }

    /** Sets the stack (a copy of it); throws if the validator refuses a non-empty stack. */
    @Override
    public void setStack(ItemStack stack) {
        setStack(stack, true);
    }

    /** Sets the stack without asking the validator. */
    public void setStackUnchecked(ItemStack stack) {
        setStack(stack, false);
    }

    private void setStack(ItemStack stack, boolean validate) {
        if (stack.isEmpty()) {
            current = ItemStack.EMPTY;
        } else if (!validate || isItemValid(stack)) {
            current = stack.copy();
        } else {
            throw new IllegalArgumentException("Invalid stack for slot: " + stack);
        }
        onContentsChanged();
    }

    /** Puts in what fits and is allowed; returns the remainder (the whole stack if refused). */
    @Override
    public ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isItemValid(stack)) {
            return stack;
        }
        int needed = getLimit(stack) - getCount();
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = ItemStack.isSameItemSameComponents(current, stack))) {
            if (!canInsert.test(stack, automationType)) {
                return stack;
            }
            int toAdd = Math.min(stack.getCount(), needed);
            if (action.execute()) {
                if (sameType) {
                    current.grow(toAdd);
                    onContentsChanged();
                } else {
                    setStackUnchecked(stack.copyWithCount(toAdd));
                }
            }
            return stack.copyWithCount(stack.getCount() - toAdd);
        }
        return stack;
    }

    /** Takes out up to the amount (at most one item stack's worth) if allowed; returns what was taken. */
    @Override
    public ItemStack extractItem(int amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1 || !canExtract.test(current, automationType)) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(Math.min(getCount(), current.getMaxStackSize()), amount);
        ItemStack result = current.copyWithCount(taken);
        if (action.execute()) {
            current.shrink(taken);
            if (current.isEmpty()) {
                current = ItemStack.EMPTY;
            }
            onContentsChanged();
        }
        return result;
    }

    @Override
    public int getLimit(ItemStack stack) {
        return obeyStackLimit && !stack.isEmpty() ? Math.min(limit, stack.getMaxStackSize()) : limit;
    }

    @Override
    public boolean isItemValid(ItemStack stack) {
        return validator.test(stack);
    }

    public boolean isEmpty() {
        return current.isEmpty();
    }

    public int getCount() {
        return current.getCount();
    }

    public void setEmpty() {
        setStack(ItemStack.EMPTY);
    }

    /** Sets the count (capped by the limit, 0 empties the slot); returns the new count. */
    public int setStackSize(int amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        int size = Math.min(amount, getLimit(current));
        if (getCount() == size || action.simulate()) {
            return size;
        }
        current.setCount(size);
        onContentsChanged();
        return size;
    }

    /** Grows (or, for a negative amount, shrinks) the count; returns the change. */
    public int growStack(int amount, Action action) {
        int before = getCount();
        if (amount > 0) {
            amount = Math.min(amount, getLimit(current));
        }
        return setStackSize(before + amount, action) - before;
    }

    public int shrinkStack(int amount, Action action) {
        return -growStack(-amount, action);
    }

    public void setSlotType(ContainerSlotType slotType) {
        this.slotType = slotType;
    }

    public void setSlotOverlay(@Nullable SlotOverlay slotOverlay) {
        this.slotOverlay = slotOverlay;
    }

    @Override
    @Nullable
    public InventoryContainerSlot createContainerSlot() {
        return new InventoryContainerSlot(this, x, y, slotType, slotOverlay);
    }

    @Override
    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    /** The item is saved as a single item plus the real count, so counts above 99 (bins) survive. */
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        if (!isEmpty()) {
            nbt.put("Item", current.copyWithCount(1).save(provider));
            nbt.putInt("SizeOverride", current.getCount());
        }
        return nbt;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        ItemStack stack = ItemStack.EMPTY;
        if (nbt.contains("Item")) {
            stack = ItemStack.parseOptional(provider, nbt.getCompound("Item"));
            if (!stack.isEmpty() && nbt.contains("SizeOverride")) {
                stack.setCount(nbt.getInt("SizeOverride"));
            }
        }
        setStackUnchecked(stack);
    }
}
