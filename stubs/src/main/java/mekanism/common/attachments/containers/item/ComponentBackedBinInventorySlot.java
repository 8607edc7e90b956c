// Stand-in for Mekanism's ComponentBackedBinInventorySlot: a bin item's single slot (ignores the item stack size) plus its lock.
package mekanism.common.attachments.containers.item;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.ItemStack;

public class ComponentBackedBinInventorySlot extends ComponentBackedInventorySlot {

    public ComponentBackedBinInventorySlot(ItemStack attachedTo, int slotIndex, BiPredicate<ItemStack, AutomationType> canExtract,
          BiPredicate<ItemStack, AutomationType> canInsert, Predicate<ItemStack> validator, int limit) {
        super(attachedTo, slotIndex, canExtract, canInsert, validator, false, limit);
    }

    /** The item the bin is locked to, or empty when it is not locked. */
    public ItemStack getLockStack() {
        return attachedTo.getOrDefault(MekanismDataComponents.LOCK.get(), ItemStack.EMPTY);
    }

    public boolean isLocked() {
        return !getLockStack().isEmpty();
    }

    /** Locks the bin to its current contents, or unlocks it; false when nothing changes. */
    public boolean setLocked(boolean locked) {
        if (locked == isLocked() || locked && isEmpty()) {
            return false;
        }
        if (locked) {
            attachedTo.set(MekanismDataComponents.LOCK.get(), getStack().copyWithCount(1));
        } else {
            attachedTo.remove(MekanismDataComponents.LOCK.get());
        }
        return true;
    }

    @Override
    public boolean isItemValid(ItemStack stack) {
        ItemStack lock = getLockStack();
        return super.isItemValid(stack) && (lock.isEmpty() || ItemStack.isSameItemSameComponents(lock, stack));
    }
}
