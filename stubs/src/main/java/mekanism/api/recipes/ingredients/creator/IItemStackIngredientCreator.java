// Stand-in for Mekanism's IItemStackIngredientCreator: makes item ingredients that need an amount of one item.
package mekanism.api.recipes.ingredients.creator;

import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public interface IItemStackIngredientCreator {

    /** An ingredient matching stacks the vanilla ingredient accepts and needing amount of them per operation. */
    ItemStackIngredient from(Ingredient ingredient, int amount);

    /** An ingredient matching stacks of the item and needing amount of them per operation. */
    default ItemStackIngredient from(ItemLike item, int amount) {
        return from(Ingredient.of(item), amount);
    }

    default ItemStackIngredient from(ItemLike item) {
        return from(item, 1);
    }
}
