// Stand-in for Mekanism's InputRecipeCache: the concrete input lookups used by Mekanism's recipe types.
package mekanism.common.recipe.lookup.cache;

import java.util.function.Function;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.item.ItemStack;

/**
 * Only three input cache kinds exist in this stub; Mekanism's InputRecipeCache also has others,
 * such as single-fluid and single-chemical caches.
 */
public final class InputRecipeCache {

    private InputRecipeCache() {
    }

    /** Recipes with one item input. */
    public static class SingleItem<RECIPE extends MekanismRecipe<?>> extends SingleInputRecipeCache<ItemStack, ItemStackIngredient, RECIPE> {

        public SingleItem(MekanismRecipeType<RECIPE, ?> recipeType, Function<RECIPE, ItemStackIngredient> inputExtractor) {
            super(recipeType, inputExtractor, ItemStack::isEmpty);
        }
    }

    /** Recipes with a main item input and an extra item input. */
    public static class DoubleItem<RECIPE extends MekanismRecipe<?>>
            extends DoubleInputRecipeCache<ItemStack, ItemStackIngredient, ItemStack, ItemStackIngredient, RECIPE> {

        public DoubleItem(MekanismRecipeType<RECIPE, ?> recipeType, Function<RECIPE, ItemStackIngredient> inputAExtractor,
                Function<RECIPE, ItemStackIngredient> inputBExtractor) {
            super(recipeType, inputAExtractor, ItemStack::isEmpty, inputBExtractor, ItemStack::isEmpty);
        }
    }

    /** Recipes with an item input and a chemical input. */
    public static class ItemChemical<RECIPE extends MekanismRecipe<?>>
            extends DoubleInputRecipeCache<ItemStack, ItemStackIngredient, ChemicalStack, ChemicalStackIngredient, RECIPE> {

        public ItemChemical(MekanismRecipeType<RECIPE, ?> recipeType, Function<RECIPE, ItemStackIngredient> inputAExtractor,
                Function<RECIPE, ChemicalStackIngredient> inputBExtractor) {
            super(recipeType, inputAExtractor, ItemStack::isEmpty, inputBExtractor, ChemicalStack::isEmpty);
        }
    }
}
