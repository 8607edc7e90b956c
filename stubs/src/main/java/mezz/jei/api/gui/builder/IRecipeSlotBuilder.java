// Stand-in for JEI's IRecipeSlotBuilder: one slot of a recipe layout, taking the ingredients it shows and a name.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<I> ingredients);

    <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> ingredientType, I ingredient);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks);

    IRecipeSlotBuilder addItemStack(ItemStack itemStack);

    /** Names the slot so it can be found in the layout. */
    IRecipeSlotBuilder setSlotName(String slotName);
}
