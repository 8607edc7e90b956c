// Stand-in for Mekanism's ItemStackToItemStackRecipe: one item input to one item output (crushing, enriching, smelting...).
package mekanism.api.recipes;

import java.util.function.Predicate;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class ItemStackToItemStackRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ItemStack> {

    public abstract ItemStackIngredient getInput();

    /** The output for this input (a new stack). */
    public abstract ItemStack getOutput(ItemStack input);

    @Override
    public boolean test(ItemStack input) {
        return getInput().test(input);
    }
}
