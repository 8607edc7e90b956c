// Stand-in for Mekanism's RVRecipeTypeWrapper: a recipe viewer type backed by one of Mekanism's recipe types.
package mekanism.client.recipe_viewer.type;

import mekanism.api.recipes.MekanismRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.recipe.lookup.cache.IInputRecipeCache;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeInput;

public record RVRecipeTypeWrapper<VANILLA_INPUT extends RecipeInput, RECIPE extends MekanismRecipe<VANILLA_INPUT>, INPUT_CACHE extends IInputRecipeCache>(
        ResourceLocation id, Class<? extends RECIPE> recipeClass, MekanismRecipeType<RECIPE, INPUT_CACHE> vanillaProvider)
        implements IRecipeViewerRecipeType<RECIPE> {

    @Override
    public boolean requiresHolder() {
        return true;
    }
}
