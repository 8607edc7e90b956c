// Stand-in for Mekanism's GuiProgress: a progress arrow filled to its handler's value; draws it as a percentage.
package mekanism.client.gui.element.progress;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.warning.ISupportsWarning;
import mekanism.client.recipe_viewer.type.IRecipeViewerRecipeType;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiProgress extends GuiTexturedElement implements ISupportsWarning<GuiProgress> {

    protected final IProgressInfoHandler handler;
    protected final ProgressType type;
    @Nullable
    private BooleanSupplier warningSupplier;

    public GuiProgress(IProgressInfoHandler handler, ProgressType type, IGuiWrapper gui, int x, int y) {
        super(ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/progress/" + type.name().toLowerCase(java.util.Locale.ROOT) + ".png"), gui, x, y,
              type.getWidth(), type.getHeight());
        this.handler = handler;
        this.type = type;
        this.active = false;
    }

    /** Recipe-viewer categories shown when the arrow is clicked (ignored; no viewer is opened here). */
    public GuiProgress recipeViewerCategories(@NotNull IRecipeViewerRecipeType<?>... categories) {
        return this;
    }

    @Override
    public GuiProgress warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** True while the warning attached with warning(...) holds (stand-in accessor). */
    public boolean hasWarning() {
        return warningSupplier != null && warningSupplier.getAsBoolean();
    }

    public ProgressType getType() {
        return type;
    }

    /** The handler's progress clamped to 0..1, or 0 while inactive. */
    public double getProgress() {
        if (!handler.isActive()) {
            return 0;
        }
        double progress = handler.getProgress();
        return Double.isNaN(progress) ? 0 : Math.max(0, Math.min(1, progress));
    }

    /** The progress as a whole percentage, e.g. "25%" (stand-in accessor for what the arrow shows). */
    public Component getDisplayText() {
        return Component.literal(Math.round(getProgress() * 100) + "%");
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        guiGraphics.drawString(font(), getDisplayText(), relativeX, relativeY, screenTextColor(), false);
    }
}
