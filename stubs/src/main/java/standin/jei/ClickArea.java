// Stand-in part of the JEI runtime (no library class): a registered recipe click area of a screen class.
package standin.jei;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

/** x, y, width, height relative to the screen's GUI origin. */
public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> recipeTypes) {
    public boolean contains(double relativeX, double relativeY) {
        return relativeX >= x && relativeX < x + width && relativeY >= y && relativeY < y + height;
    }
}
