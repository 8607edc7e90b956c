/*
 * Side-configuration tab that hangs 26 pixels off the left edge of the screen, is tinted with
 * Mekanism's configuration colour, and runs the Runnable given at construction when clicked.
 */
package com.pridarex.quantumtier.factory.client;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public final class QuantumFactoryConfigTab extends GuiInsetElement<Runnable> {

    public QuantumFactoryConfigTab(IGuiWrapper gui, Runnable openAction) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), gui, openAction, -26, 6, 26, 18, true);
        setTooltip(MekanismLang.SIDE_CONFIG);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Mouse position and button are ignored, so any mouse button triggers the action.
        dataSource.run();
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }
}
