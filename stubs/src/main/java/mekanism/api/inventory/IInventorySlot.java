// Stand-in for Mekanism's IInventorySlot: one item slot with Mekanism's insert/extract, limit and NBT methods.
package mekanism.api.inventory;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IInventorySlot extends IContentsListener {

    /** The stored stack itself (do not modify it; use the slot's methods). */
    ItemStack getStack();

    void setStack(ItemStack stack);

    /** Inserts what fits and is allowed; returns the remainder (the whole stack if refused). */
    ItemStack insertItem(ItemStack stack, Action action, AutomationType automationType);

    /** Extracts up to {@code amount}; returns what was (or would be) extracted. */
    ItemStack extractItem(int amount, Action action, AutomationType automationType);

    /** The most of this stack the slot can hold. */
    int getLimit(ItemStack stack);

    boolean isItemValid(ItemStack stack);

    /** The menu slot showing this inventory slot, or null when it is not shown. */
    @Nullable
    Slot createContainerSlot();

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default void setEmpty() {
        setStack(ItemStack.EMPTY);
    }

    default int getCount() {
        return getStack().getCount();
    }
}
