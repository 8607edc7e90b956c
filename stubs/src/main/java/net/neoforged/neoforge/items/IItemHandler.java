// Stand-in for NeoForge's IItemHandler: slot-based item storage that automation can insert into and extract from.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** The stack in the slot; callers must not modify it. */
    ItemStack getStackInSlot(int slot);

    /** Inserts the stack; returns what did not fit (the input itself if nothing fit). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Extracts up to amount from the slot; returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
