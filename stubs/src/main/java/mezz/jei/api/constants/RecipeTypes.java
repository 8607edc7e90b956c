// Stand-in for JEI's RecipeTypes: the recipe types of JEI's vanilla categories (only those the mod names).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<SmithingRecipe>> SMITHING =
            RecipeType.createRecipeHolderType(ResourceLocation.withDefaultNamespace("smithing"));

    private RecipeTypes() {
    }
}
