// Stand-in for JEI's IRecipeCategory: a kind of recipe shown by JEI, which lays out each recipe's slots.
package mezz.jei.api.recipe.category;

import com.mojang.serialization.Codec;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    int getWidth();

    int getHeight();

    @Nullable
    IDrawable getIcon();

    /** Adds the recipe's slots (with their ingredients) to the builder. */
    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

    /** A unique id for the recipe, or null when it has none. */
    @Nullable
    default ResourceLocation getRegistryName(T recipe) {
        return null;
    }

    Codec<T> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager);
}
