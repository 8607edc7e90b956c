/*
 * Adds a tab on the left edge of the GUI that opens side configuration through the Runnable it is
 * given.
 */
package com.pridarex.quantumtier.client;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public final class QuantumSideConfigTab extends GuiInsetElement<Runnable> {

    public QuantumSideConfigTab(IGuiWrapper gui, Runnable opener) {
        // The x of -26 puts the 26-wide tab just outside the left edge of the GUI, 6 pixels down.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), gui, opener, -26, 6, 26, 18, true);
        setTooltip(MekanismLang.SIDE_CONFIG);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Checked again here even though isValidClickButton already limits clicks to the left
        // button.
        if (button == 0) {
            dataSource.run();
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == 0;
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_CONFIGURATION);
    }
}
