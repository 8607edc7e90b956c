// Stand-in for Mekanism's ComponentBackedInventorySlot: an item slot whose contents live in an item stack's ATTACHED_ITEMS component.
package mekanism.common.attachments.containers.item;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ComponentBackedInventorySlot implements IInventorySlot {

    protected final ItemStack attachedTo;
    protected final int slotIndex;
    private final BiPredicate<ItemStack, AutomationType> canExtract;
    private final BiPredicate<ItemStack, AutomationType> canInsert;
    private final Predicate<ItemStack> validator;
    private final boolean obeyStackLimit;
    private final int limit;

    public ComponentBackedInventorySlot(ItemStack attachedTo, int slotIndex, BiPredicate<ItemStack, AutomationType> canExtract,
          BiPredicate<ItemStack, AutomationType> canInsert, Predicate<ItemStack> validator) {
        this(attachedTo, slotIndex, canExtract, canInsert, validator, true, 64);
    }

    public ComponentBackedInventorySlot(ItemStack attachedTo, int slotIndex, BiPredicate<ItemStack, AutomationType> canExtract,
          BiPredicate<ItemStack, AutomationType> canInsert, Predicate<ItemStack> validator, boolean obeyStackLimit, int limit) {
        this.attachedTo = attachedTo;
        this.slotIndex = slotIndex;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.obeyStackLimit = obeyStackLimit;
        this.limit = limit;
    }

    private AttachedItems attached() {
        return attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_ITEMS.get(), AttachedItems.EMPTY);
    }

    @Override
    public ItemStack getStack() {
        return attached().get(slotIndex);
    }

    @Override
    public void setStack(ItemStack stack) {
        attachedTo.set(MekanismDataComponents.ATTACHED_ITEMS.get(), attached().with(slotIndex, stack.isEmpty() ? ItemStack.EMPTY : stack));
    }

    @Override
    public ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isItemValid(stack) || !canInsert.test(stack, automationType)) {
            return stack;
        }
        ItemStack current = getStack();
        int needed = getLimit(stack) - current.getCount();
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack);
        if (!current.isEmpty() && !sameType) {
            return stack;
        }
        int toAdd = Math.min(stack.getCount(), needed);
        if (action.execute()) {
            setStack(sameType ? current.copyWithCount(current.getCount() + toAdd) : stack.copyWithCount(toAdd));
        }
        return stack.getCount() == toAdd ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - toAdd);
    }

    @Override
    public ItemStack extractItem(int amount, Action action, AutomationType automationType) {
        ItemStack current = getStack();
        if (amount < 1 || current.isEmpty() || !canExtract.test(current, automationType)) {
            return ItemStack.EMPTY;
        }
        int toTake = Math.min(amount, Math.min(current.getCount(), current.getMaxStackSize()));
        if (action.execute()) {
            setStack(current.getCount() == toTake ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - toTake));
        }
        return current.copyWithCount(toTake);
    }

    @Override
    public int getLimit(ItemStack stack) {
        return obeyStackLimit && !stack.isEmpty() ? Math.min(limit, stack.getMaxStackSize()) : limit;
    }

    @Override
    public boolean isItemValid(ItemStack stack) {
        return validator.test(stack);
    }

    @Nullable
    @Override
    public Slot createContainerSlot() {
        return null;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        ItemStack stack = getStack();
        if (!stack.isEmpty()) {
            nbt.put("Item", stack.save(provider));
        }
        return nbt;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        setStack(ItemStack.parseOptional(provider, nbt.getCompound("Item")));
    }

    @Override
    public void onContentsChanged() {
    }
}
