// Stand-in for Mekanism's SingleInputRecipeCache: finds recipes of one input by matching their ingredient.
package mekanism.common.recipe.lookup.cache;

import java.util.function.Function;
import java.util.function.Predicate;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.ingredients.InputIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class SingleInputRecipeCache<INPUT, INGREDIENT extends InputIngredient<INPUT>, RECIPE extends MekanismRecipe<?>>
        extends AbstractInputRecipeCache<RECIPE> {

    private final Function<RECIPE, INGREDIENT> inputExtractor;
    private final Predicate<INPUT> emptyCheck;

    protected SingleInputRecipeCache(MekanismRecipeType<RECIPE, ?> recipeType, Function<RECIPE, INGREDIENT> inputExtractor, Predicate<INPUT> emptyCheck) {
        super(recipeType);
        this.inputExtractor = inputExtractor;
        this.emptyCheck = emptyCheck;
    }

    /** Whether some recipe takes this input's type, whatever its amount. */
    public boolean containsInput(@Nullable Level level, INPUT input) {
        if (emptyCheck.test(input)) {
            return false;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputExtractor.apply(recipe).testType(input)) {
                return true;
            }
        }
        return false;
    }

    /** The first recipe (in load order) whose ingredient accepts this input, type and amount. */
    @Nullable
    public RECIPE findFirstRecipe(@Nullable Level level, INPUT input) {
        if (emptyCheck.test(input)) {
            return null;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputExtractor.apply(recipe).test(input)) {
                return recipe;
            }
        }
        return null;
    }
}
