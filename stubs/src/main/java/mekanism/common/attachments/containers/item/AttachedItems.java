// Stand-in for Mekanism's AttachedItems: the item slots' contents stored on an item stack (ATTACHED_ITEMS data component).
package mekanism.common.attachments.containers.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public record AttachedItems(List<ItemStack> containers) {

    public static final AttachedItems EMPTY = new AttachedItems(List.of());

    public AttachedItems {
        containers = List.copyOf(containers);
    }

    /** The stack in the slot (empty past the end); a copy, so the stored value is never changed in place. */
    public ItemStack get(int index) {
        return index >= 0 && index < containers.size() ? containers.get(index).copy() : ItemStack.EMPTY;
    }

    /** A new value with the slot replaced, growing the list with empty slots as needed. */
    public AttachedItems with(int index, ItemStack stack) {
        List<ItemStack> copy = new ArrayList<>(containers);
        while (copy.size() <= index) {
            copy.add(ItemStack.EMPTY);
        }
        copy.set(index, stack.copy());
        return new AttachedItems(copy);
    }
}
