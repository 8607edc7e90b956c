// Stand-in for Mekanism's InventoryUtils: item stack comparisons.
package mekanism.common.util;

import net.minecraft.world.item.ItemStack;

public final class InventoryUtils {

    private InventoryUtils() {
    }

    /** True when either stack is empty, or both are the same stackable item with the same components. */
    public static boolean areItemsStackable(ItemStack a, ItemStack b) {
        return a.isEmpty() || b.isEmpty() || (ItemStack.isSameItemSameComponents(a, b) && a.isStackable());
    }
}
