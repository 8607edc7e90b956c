// Stand-in for JEI's IGuiHandlerRegistration: plugins mark screen areas that open recipe types when clicked.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    /** x, y, width, height are relative to the screen's GUI origin (leftPos, topPos). */
    <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiContainerClass, int xPos, int yPos, int width, int height,
            RecipeType<?>... recipeTypes);

    IJeiHelpers getJeiHelpers();
}
