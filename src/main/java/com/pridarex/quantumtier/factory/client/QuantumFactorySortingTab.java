/*
 * A side tab that shows and toggles an auto-sort setting. Each frame it draws the sort icon,
 * tinted with the factory-sort colour, and then the On/Off text from the supplied BooleanSupplier.
 * Clicks run the supplied action, so the tab holds no state of its own.
 */
package com.pridarex.quantumtier.factory.client;

import java.util.function.BooleanSupplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.BooleanStateDisplay;

import net.minecraft.client.gui.GuiGraphics;

public final class QuantumFactorySortingTab extends GuiInsetElement<BooleanSupplier> {

    private final Runnable toggleAction;

    public QuantumFactorySortingTab(final IGuiWrapper gui, final BooleanSupplier sorting,
                                    final Runnable toggleAction) {
        // A negative x of -26 places the tab outside the GUI's left edge.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "sorting.png"), gui, sorting,
                -26, 62, 35, 18, true);
        this.toggleAction = toggleAction;
        setTooltip(MekanismLang.AUTO_SORT);
    }

    @Override
    public void drawBackground(final GuiGraphics graphics, final int mouseX, final int mouseY,
                               final float partialTick) {
        super.drawBackground(graphics, mouseX, mouseY, partialTick);
        //Draw "On" or "Off" based on if we are sorting
        drawScrollingString(graphics, BooleanStateDisplay.OnOff.of(dataSource.getAsBoolean()).getTextComponent(),
                0, 24, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), 3, false);
    }

    /**
     * Ignores the position and the mouse button, so any click toggles.
     */
    public void onClick(final double mouseX, final double mouseY, final int button) {
        toggleAction.run();
    }

    protected void colorTab(final GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_FACTORY_SORT);
    }
}
