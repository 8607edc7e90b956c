// Stand-in for Mekanism's CombinerRecipe: a main item plus an extra item to one item.
package mekanism.api.recipes;

import java.util.List;
import java.util.function.BiPredicate;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class CombinerRecipe extends MekanismRecipe<RecipeInput> implements BiPredicate<ItemStack, ItemStack> {

    public abstract ItemStackIngredient getMainInput();

    public abstract ItemStackIngredient getExtraInput();

    /** The output for these inputs (a new stack). */
    public abstract ItemStack getOutput(ItemStack input, ItemStack extra);

    /** Every output this recipe can make (for recipe viewers). */
    public abstract List<ItemStack> getOutputDefinition();

    @Override
    public boolean test(ItemStack input, ItemStack extra) {
        return getMainInput().test(input) && getExtraInput().test(extra);
    }
}
