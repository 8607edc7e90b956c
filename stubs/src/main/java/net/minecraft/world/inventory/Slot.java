// Stand-in for Minecraft's Slot: one slot of a menu, backed by a container index.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Position of this slot in its menu, set by AbstractContainerMenu.addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    /** Puts up to increment items of the stack into this slot when it may hold them; answers what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (!stack.isEmpty() && mayPlace(stack)) {
            ItemStack current = getItem();
            int count = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
            if (count <= 0) {
                return stack;
            }
            if (current.isEmpty()) {
                setByPlayer(stack.split(count));
            } else if (ItemStack.isSameItemSameComponents(current, stack)) {
                stack.shrink(count);
                ItemStack grown = current.copy();
                grown.grow(count);
                setByPlayer(grown);
            }
        }
        return stack;
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
