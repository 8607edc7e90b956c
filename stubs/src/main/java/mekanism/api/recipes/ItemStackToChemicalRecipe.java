// Stand-in for Mekanism's ItemStackToChemicalRecipe: one item input to one chemical output (oxidizing, chemical conversion).
package mekanism.api.recipes;

import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class ItemStackToChemicalRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ItemStack> {

    public abstract ItemStackIngredient getInput();

    /** The output for this input (a new stack). */
    public abstract ChemicalStack getOutput(ItemStack input);

    @Override
    public boolean test(ItemStack input) {
        return getInput().test(input);
    }
}
