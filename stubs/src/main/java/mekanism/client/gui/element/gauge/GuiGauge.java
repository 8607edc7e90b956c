// Stand-in for Mekanism's GuiGauge: a gauge that shows its contents; here its lines (label, then contents)
// are drawn as text in the foreground and are also its tooltip.
package mekanism.client.gui.element.gauge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.gui.warning.ISupportsWarning;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiGauge<T> extends GuiTexturedElement implements ISupportsWarning<GuiGauge<T>> {

    private static final ResourceLocation GAUGE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/gauge/standard.png");

    protected boolean dummy;
    @Nullable
    protected T dummyType;
    @Nullable
    private Component label;
    @Nullable
    private BooleanSupplier warningSupplier;

    public GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y) {
        this(type, gui, x, y, type.getWidth(), type.getHeight());
    }

    public GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(GAUGE, gui, x, y, sizeX, sizeY);
        this.active = false;
    }

    public GuiGauge<T> setLabel(Component label) {
        this.label = label;
        return this;
    }

    @Override
    public GuiGauge<T> warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** True while the warning attached with warning(...) holds (stand-in accessor). */
    public boolean hasWarning() {
        return warningSupplier != null && warningSupplier.getAsBoolean();
    }

    /** Fill level from 0 to 1. */
    public abstract double getLevel();

    /** What the gauge holds, e.g. "Hydrogen: 1,000 mB" or "Empty". */
    protected abstract List<Component> getTooltipText();

    /** The label (if set) and then the contents lines (stand-in accessor for what the gauge shows). */
    public List<Component> getDisplayLines() {
        List<Component> lines = new ArrayList<>();
        if (label != null) {
            lines.add(label);
        }
        lines.addAll(getTooltipText());
        return lines;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(getDisplayLines()));
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        int y = relativeY + 2;
        for (Component line : getTooltipText()) {
            guiGraphics.drawString(font(), line, relativeX + 2, y, screenTextColor(), false);
            y += font().lineHeight;
        }
    }
}
