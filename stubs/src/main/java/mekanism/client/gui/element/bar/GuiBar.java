// Stand-in for Mekanism's GuiBar: a horizontal or vertical fill bar; shows its handler's tooltip (or its
// fill percentage) as text in the foreground.
package mekanism.client.gui.element.bar;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.element.bar.GuiBar.IBarInfoHandler;
import mekanism.client.gui.warning.ISupportsWarning;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiBar<INFO extends IBarInfoHandler> extends GuiTexturedElement implements ISupportsWarning<GuiBar<INFO>> {

    private final INFO handler;
    protected final boolean horizontal;
    @Nullable
    private BooleanSupplier warningSupplier;

    public GuiBar(ResourceLocation resource, IGuiWrapper gui, INFO handler, int x, int y, int width, int height, boolean horizontal) {
        super(resource, gui, x, y, width + 2, height + 2);
        this.handler = handler;
        this.horizontal = horizontal;
        this.active = false;
    }

    public INFO getHandler() {
        return handler;
    }

    @Override
    public GuiBar<INFO> warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** True while the warning attached with warning(...) holds (stand-in accessor). */
    public boolean hasWarning() {
        return warningSupplier != null && warningSupplier.getAsBoolean();
    }

    /** The handler's tooltip, or the fill level as a percentage when it has none (stand-in accessor). */
    public Component getDisplayText() {
        Component tooltip = handler.getTooltip();
        return tooltip != null ? tooltip : Component.literal(Math.round(Math.max(0, Math.min(1, handler.getLevel())) * 100) + "%");
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        Component tooltip = handler.getTooltip();
        setTooltip(tooltip == null ? null : Tooltip.create(tooltip));
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        guiGraphics.drawString(font(), getDisplayText(), relativeX + 1, relativeY + 1, screenTextColor(), false);
    }

    public interface IBarInfoHandler {

        @Nullable
        default Component getTooltip() {
            return null;
        }

        /** Fill level from 0 to 1. */
        double getLevel();
    }
}
