/*
 * Draws a 26 by 18 tab hanging off the screen's left edge at (-26, 6), tinted with the
 * configuration colour. Any click that reaches it runs the Runnable it was given.
 */
package com.pridarex.nucleartier.factory.client;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public final class NuclearFactoryConfigTab extends GuiInsetElement<Runnable> {

    public NuclearFactoryConfigTab(IGuiWrapper gui, Runnable openAction) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), gui, openAction, -26, 6, 26, 18, true);
        setTooltip(MekanismLang.SIDE_CONFIG);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Runs the action for any mouse button delivered here, ignoring the position.
        dataSource.run();
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }
}
