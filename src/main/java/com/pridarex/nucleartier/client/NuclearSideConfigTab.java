/*
 * An inset tab on the left side that shows the configuration icon and the side-config tooltip. A
 * left click runs the Runnable it was given, which the storage screen uses to open its side
 * configuration window.
 */
package com.pridarex.nucleartier.client;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public final class NuclearSideConfigTab extends GuiInsetElement<Runnable> {

    /**
     * An x of -26 together with true places the tab outside the GUI's left edge, 6 pixels down.
     */
    public NuclearSideConfigTab(IGuiWrapper gui, Runnable opener) {
        super(
            MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"),
            gui,
            opener,
            -26,
            6,
            26,
            18,
            true
        );
        setTooltip(MekanismLang.SIDE_CONFIG);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Only button 0 runs the opener, and isValidClickButton rejects every other button as
        // well.
        if (button == 0) {
            dataSource.run();
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == 0;
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }
}
