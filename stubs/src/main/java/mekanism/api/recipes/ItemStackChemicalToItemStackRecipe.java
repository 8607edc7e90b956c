// Stand-in for Mekanism's ItemStackChemicalToItemStackRecipe: item plus chemical to item (compressing, purifying, injecting, infusing).
package mekanism.api.recipes;

import java.util.function.BiPredicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class ItemStackChemicalToItemStackRecipe extends MekanismRecipe<RecipeInput> implements BiPredicate<ItemStack, ChemicalStack> {

    public abstract ItemStackIngredient getItemInput();

    public abstract ChemicalStackIngredient getChemicalInput();

    /** True when the chemical is used every tick of the operation rather than once per operation. */
    public abstract boolean perTickUsage();

    /** The output for these inputs (a new stack). */
    public abstract ItemStack getOutput(ItemStack inputItem, ChemicalStack inputChemical);

    @Override
    public boolean test(ItemStack itemStack, ChemicalStack chemicalStack) {
        return getItemInput().test(itemStack) && getChemicalInput().test(chemicalStack);
    }
}
