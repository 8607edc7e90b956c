// Stand-in part of the JEI runtime (no library class): the 16x16 drawable of one ingredient that IGuiHelper makes (e.g. a category icon).
package standin.jei;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

public record IngredientDrawable<V>(IIngredientType<V> type, V ingredient) implements IDrawable {
    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }
}
