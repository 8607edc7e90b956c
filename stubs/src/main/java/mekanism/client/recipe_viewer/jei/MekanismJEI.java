// Stand-in for Mekanism's MekanismJEI: turns Mekanism's recipe viewer types into JEI recipe types (one instance per type).
package mekanism.client.recipe_viewer.jei;

import java.util.HashMap;
import java.util.Map;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.recipe_viewer.type.IRecipeViewerRecipeType;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class MekanismJEI {
    /** JEI's ingredient type for chemical stacks. */
    public static final IIngredientType<ChemicalStack> TYPE_CHEMICAL = () -> ChemicalStack.class;

    private static final Map<IRecipeViewerRecipeType<?>, RecipeType<?>> RECIPE_TYPES = new HashMap<>();

    private MekanismJEI() {
    }

    /** The JEI type (uid = the viewer type's id, recipes held in RecipeHolders) that Mekanism registers the type's category under. */
    @SuppressWarnings("unchecked")
    public static synchronized <RECIPE extends Recipe<?>> RecipeType<RecipeHolder<RECIPE>> holderRecipeType(IRecipeViewerRecipeType<RECIPE> recipeType) {
        if (!recipeType.requiresHolder()) {
            throw new IllegalStateException("Recipe type " + recipeType.id() + " does not hold its recipes in RecipeHolders");
        }
        return (RecipeType<RecipeHolder<RECIPE>>) RECIPE_TYPES.computeIfAbsent(recipeType, type -> RecipeType.createRecipeHolderType(type.id()));
    }
}
