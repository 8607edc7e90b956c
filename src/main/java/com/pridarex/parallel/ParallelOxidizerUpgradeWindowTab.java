/*
 * Side tab on the parallel oxidizer screen that opens the upgrade window. The base
 * GuiWindowCreatorTab asks getNextWindowData for the window data and createWindow for the window.
 * This class answers with one shared UPGRADE entry and a ParallelOxidizerUpgradeWindow built on
 * the same menu.
 */
package com.pridarex.parallel;

import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Side tab that opens ParallelOxidizerUpgradeWindow with the shared UPGRADE window data.
 */
public final class ParallelOxidizerUpgradeWindowTab extends GuiWindowCreatorTab<ParallelChemicalOxidizerMenu, ParallelOxidizerUpgradeWindowTab> {
    /**
     * A single static instance, so every tab passes the same UPGRADE window data.
     */
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);

    private final ParallelChemicalOxidizerMenu menu;

    public ParallelOxidizerUpgradeWindowTab(IGuiWrapper gui, ParallelChemicalOxidizerMenu menu, Supplier<ParallelOxidizerUpgradeWindowTab> supplier) {
        // Mekanism's upgrade.png icon, at the GUI's right edge and y 6; the supplier goes to the
        // base.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"),
                gui, menu, gui.getXSize(), 6, 26, 18, false, supplier);
        // Kept because createWindow needs the menu for the new window.
        this.menu = menu;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData data) {
        // 198 is ParallelOxidizerUpgradeWindow's width, so the window is centred on the GUI.
        return new ParallelOxidizerUpgradeWindow(gui(), (getGuiWidth() - 198) / 2, 15, menu, data);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
