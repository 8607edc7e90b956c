/*
 * Left-side tab that shows the current auto-sort state as On/Off text and runs a callback supplied
 * by the caller when clicked. The tab never changes the state itself, so the label changes only
 * when the BooleanSupplier starts returning a different value.
 */
package com.pridarex.nucleartier.factory.client;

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

/**
 * Left GUI tab that toggles auto-sorting. Uses the {@code sorting.png} tab icon.
 */
public final class NuclearFactorySortingTab extends GuiInsetElement<BooleanSupplier> {

    /**
     * The tab keeps no toggle state of its own, so what a click does is decided entirely by this
     * callback.
     */
    private final Runnable toggleAction;

    public NuclearFactorySortingTab(IGuiWrapper gui, BooleanSupplier sorting, Runnable toggleAction) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "sorting.png"), gui, sorting,
              -26, 62, 35, 18, true);
        this.toggleAction = toggleAction;
        setTooltip(MekanismLang.AUTO_SORT);
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        // Reads the supplier on every background draw, so the On/Off text follows whatever value
        // the supplier currently returns without caching it.
        drawScrollingString(guiGraphics, BooleanStateDisplay.OnOff.of(dataSource.getAsBoolean()).getTextComponent(),
              0, 24, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), 3, false);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // The mouse button and position are ignored, so any click on the tab runs the callback.
        toggleAction.run();
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_FACTORY_SORT);
    }
}
