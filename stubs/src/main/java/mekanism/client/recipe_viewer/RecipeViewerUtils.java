// Stand-in for Mekanism's RecipeViewerUtils: fixed bar and progress values that recipe viewer categories draw with.
package mekanism.client.recipe_viewer;

import mekanism.client.gui.element.bar.GuiBar.IBarInfoHandler;
import mekanism.client.gui.element.progress.IProgressInfoHandler;

public final class RecipeViewerUtils {
    /** A bar shown full (e.g. a category's power bar). */
    public static final IBarInfoHandler FULL_BAR = () -> 1;
    /** A progress arrow shown complete. */
    public static final IProgressInfoHandler CONSTANT_PROGRESS = () -> 1;

    private RecipeViewerUtils() {
    }
}
