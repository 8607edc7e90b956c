// Stand-in for Mekanism's ItemStackIngredient: an item recipe input with a count.
package mekanism.api.recipes.ingredients;

import net.minecraft.world.item.ItemStack;

public abstract class ItemStackIngredient implements InputIngredient<ItemStack> {
}
