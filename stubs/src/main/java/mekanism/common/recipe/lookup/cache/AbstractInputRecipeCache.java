// Stand-in for Mekanism's AbstractInputRecipeCache: an input lookup over the level's recipes of one Mekanism recipe type.
package mekanism.common.recipe.lookup.cache;

import java.util.List;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractInputRecipeCache<RECIPE extends MekanismRecipe<?>> implements IInputRecipeCache {

    protected final MekanismRecipeType<RECIPE, ?> recipeType;

    protected AbstractInputRecipeCache(MekanismRecipeType<RECIPE, ?> recipeType) {
        this.recipeType = recipeType;
    }

    /** The recipes of this type the level currently has (none without a level); nothing is cached, so reloads are seen at once. */
    protected List<RECIPE> getRecipes(@Nullable Level level) {
        return recipeType.getRecipes(level);
    }
}
