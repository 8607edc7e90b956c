// Stand-in for JEI's IRecipeRegistration: plugins add the recipes of each recipe type here.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

    /** Adds an information page (the description lines) shown for the ingredient. */
    <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents);

    IJeiHelpers getJeiHelpers();
}
