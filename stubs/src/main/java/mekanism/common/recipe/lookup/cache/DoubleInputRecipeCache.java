// Stand-in for Mekanism's DoubleInputRecipeCache: finds recipes of two inputs by matching both ingredients.
package mekanism.common.recipe.lookup.cache;

import java.util.function.Function;
import java.util.function.Predicate;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.ingredients.InputIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Each lookup here scans every recipe the level has, in load order, on each call; Mekanism's
 * DoubleInputRecipeCache instead builds per-input lookup maps from the recipes and rebuilds them
 * when recipes reload.
 */
public abstract class DoubleInputRecipeCache<INPUT_A, INGREDIENT_A extends InputIngredient<INPUT_A>, INPUT_B, INGREDIENT_B extends InputIngredient<INPUT_B>,
        RECIPE extends MekanismRecipe<?>> extends AbstractInputRecipeCache<RECIPE> {

    private final Function<RECIPE, INGREDIENT_A> inputAExtractor;
    private final Predicate<INPUT_A> emptyCheckA;
    private final Function<RECIPE, INGREDIENT_B> inputBExtractor;
    private final Predicate<INPUT_B> emptyCheckB;

    protected DoubleInputRecipeCache(MekanismRecipeType<RECIPE, ?> recipeType, Function<RECIPE, INGREDIENT_A> inputAExtractor, Predicate<INPUT_A> emptyCheckA,
            Function<RECIPE, INGREDIENT_B> inputBExtractor, Predicate<INPUT_B> emptyCheckB) {
        super(recipeType);
        this.inputAExtractor = inputAExtractor;
        this.emptyCheckA = emptyCheckA;
        this.inputBExtractor = inputBExtractor;
        this.emptyCheckB = emptyCheckB;
    }

    /** Whether some recipe takes this first input's type, whatever its amount. */
    public boolean containsInputA(@Nullable Level level, INPUT_A input) {
        if (emptyCheckA.test(input)) {
            return false;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputAExtractor.apply(recipe).testType(input)) {
                return true;
            }
        }
        return false;
    }

    /** Whether some recipe takes this second input's type, whatever its amount. */
    public boolean containsInputB(@Nullable Level level, INPUT_B input) {
        if (emptyCheckB.test(input)) {
            return false;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputBExtractor.apply(recipe).testType(input)) {
                return true;
            }
        }
        return false;
    }

    /** The first recipe (in load order) whose two ingredients accept these inputs, types and amounts. */
    @Nullable
    public RECIPE findFirstRecipe(@Nullable Level level, INPUT_A inputA, INPUT_B inputB) {
        if (emptyCheckA.test(inputA) || emptyCheckB.test(inputB)) {
            return null;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputAExtractor.apply(recipe).test(inputA) && inputBExtractor.apply(recipe).test(inputB)) {
                return recipe;
            }
        }
        return null;
    }

    /** The first recipe whose ingredients accept the inputs' types (amounts ignored) and that passes the extra check. */
    @Nullable
    public <DATA> RECIPE findTypeBasedRecipe(@Nullable Level level, INPUT_A inputA, INPUT_B inputB, DATA data,
            CheckRecipeType<INPUT_A, INPUT_B, RECIPE, DATA> matchCriteria) {
        if (emptyCheckA.test(inputA) || emptyCheckB.test(inputB)) {
            return null;
        }
        for (RECIPE recipe : getRecipes(level)) {
            if (inputAExtractor.apply(recipe).testType(inputA) && inputBExtractor.apply(recipe).testType(inputB)
                    && matchCriteria.testType(recipe, inputA, inputB, data)) {
                return recipe;
            }
        }
        return null;
    }

    @FunctionalInterface
    public interface CheckRecipeType<INPUT_A, INPUT_B, RECIPE, DATA> {

        boolean testType(RECIPE recipe, INPUT_A inputA, INPUT_B inputB, DATA data);
    }
}
