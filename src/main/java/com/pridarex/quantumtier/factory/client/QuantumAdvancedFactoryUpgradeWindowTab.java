/*
 * Adds a tab at the right edge of the factory screen that opens and closes the upgrade window and
 * is tinted with Mekanism's upgrade tab colour. Mekanism's window-creator tab base class drives
 * the toggling: it calls createWindow for a new window and identifies it by one shared UPGRADE
 * window data instance.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;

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

public final class QuantumAdvancedFactoryUpgradeWindowTab extends GuiWindowCreatorTab<QuantumFactoryMenu, QuantumAdvancedFactoryUpgradeWindowTab> {

    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);

    private final QuantumFactoryMenu menu;

    public QuantumAdvancedFactoryUpgradeWindowTab(IGuiWrapper gui, QuantumFactoryMenu menu, Supplier<QuantumAdvancedFactoryUpgradeWindowTab> windowCloser) {
        // Placed at x equal to the screen's width so it hangs off the right side, 6 pixels down
        // and 26 by 18 in size.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"), gui, menu, gui.getXSize(), 6, 26, 18, false, windowCloser);
        this.menu = menu;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData data) {
        // Centres the 198-pixel window: on a 176-wide screen, (176 - 198) / 2 = -11, so it
        // overhangs each side by 11 pixels.
        return new QuantumAdvancedFactoryUpgradeWindow(gui(), (getGuiWidth() - 198) / 2, 15, menu, data);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
