// Stand-in for JEI's IGuiHelper: makes drawables and tick timers for categories.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.ITickTimer;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

public interface IGuiHelper {
    /** A 16x16 drawable showing one ingredient (used as a category icon). */
    <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient);

    ITickTimer createTickTimer(int ticksPerCycle, int maxValue, boolean countDown);
}
