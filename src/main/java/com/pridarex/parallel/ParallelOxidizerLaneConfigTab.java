/*
 * Second left-edge tab, 22 px below the side-config tab, showing the sorting icon with the
 * factory-sort color and a lane-configuration tooltip. A click runs the supplied action, which the
 * machine screen uses to open its lane configuration window.
 */
package com.pridarex.parallel;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class ParallelOxidizerLaneConfigTab extends GuiInsetElement<Runnable> {

    public ParallelOxidizerLaneConfigTab(IGuiWrapper gui, Runnable openAction) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "sorting.png"), gui, openAction, -26, 28, 26, 18, true);
        setTooltip(Tooltip.create(Component.translatable("gui.pridarex.parallel_oxidizer.lane_configuration")));
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Any mouse button runs the action, because the tab does no button filtering of its own.
        dataSource.run();
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_FACTORY_SORT);
    }
}
