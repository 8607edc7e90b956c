// Stand-in for Mekanism's IRecipeViewerRecipeType: a recipe type as Mekanism shows it in a recipe viewer (JEI/EMI).
package mekanism.client.recipe_viewer.type;

import net.minecraft.resources.ResourceLocation;

public interface IRecipeViewerRecipeType<RECIPE> {
    /** The id of the viewer's category for this type. */
    ResourceLocation id();

    Class<? extends RECIPE> recipeClass();

    /** Whether the viewer holds the recipes wrapped in RecipeHolders. */
    boolean requiresHolder();
}
