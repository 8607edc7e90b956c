/*
 * Left-edge tab that shows the configuration icon with the side-config tooltip and tab color. A
 * click runs the supplied action, which the machine screen uses to open its side configuration
 * window.
 */
package com.pridarex.parallel;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public final class ParallelOxidizerConfigTab extends GuiInsetElement<Runnable> {

    public ParallelOxidizerConfigTab(IGuiWrapper gui, Runnable openAction) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), gui, openAction, -26, 6, 26, 18, true);
        setTooltip(MekanismLang.SIDE_CONFIG);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Any mouse button runs the action; the tab keeps no state of its own.
        dataSource.run();
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }
}
