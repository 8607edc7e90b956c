/*
 * A Mekanism side tab that, when used, opens a QuantumFactoryUpgradeWindow for the smelting
 * factory menu, tinted with the upgrade tab colour and labelled with the upgrades tooltip. The
 * constructor keeps the menu so createWindow can hand it to the new window, and getNextWindowData
 * always supplies the same UPGRADE window descriptor.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;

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

/** Side tab that opens the upgrade window of a Quantum factory. */
public final class QuantumFactoryUpgradeWindowTab
        extends GuiWindowCreatorTab<QuantumSmeltingFactoryMenu, QuantumFactoryUpgradeWindowTab> {

    /**
     * One shared UPGRADE descriptor is built once and returned for every opening, so each tab
     * instance reports the same window type.
     */
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);

    private final QuantumSmeltingFactoryMenu menu;

    public QuantumFactoryUpgradeWindowTab(
            IGuiWrapper gui,
            QuantumSmeltingFactoryMenu container,
            Supplier<QuantumFactoryUpgradeWindowTab> windowSupplier) {
        // The tab is placed at x = gui.getXSize(), the GUI's right edge, using Mekanism's
        // upgrade.png texture.
        super(
                MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"),
                gui, container,
                gui.getXSize(), 6, 26, 18, false, windowSupplier);
        this.menu = container;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // The window is centred horizontally: with the 286-pixel width the smelting screen sets,
        // (286 - 180 - 18) / 2 = 44, and y stays fixed at 15.
        return new QuantumFactoryUpgradeWindow(gui(), (getGuiWidth() - 180 - 18) / 2,
                15, menu, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
