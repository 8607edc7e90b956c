/*
 * Adds a tab on the right edge of the factory screen that opens the upgrade window. Its colour
 * comes from the upgrade tab colour. getNextWindowData returns the same shared UPGRADE window data
 * instance on every call, and createWindow builds the window centred horizontally.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;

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

public final class NuclearAdvancedFactoryUpgradeWindowTab extends GuiWindowCreatorTab<NuclearFactoryMenu, NuclearAdvancedFactoryUpgradeWindowTab> {

    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);
    private final NuclearFactoryMenu menu;

    public NuclearAdvancedFactoryUpgradeWindowTab(IGuiWrapper gui, NuclearFactoryMenu menu, Supplier<NuclearAdvancedFactoryUpgradeWindowTab> supplier) {
        // The tab is placed at the screen's right edge (x = gui.getXSize()), 6 pixels down, at 26
        // by 18 pixels.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"), gui, menu, gui.getXSize(), 6, 26, 18, false, supplier);
        this.menu = menu;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData data) {
        // Centres the 198-pixel window horizontally. A 176-wide screen gives (176 - 198) / 2 =
        // -11, a little left of the screen, at y 15.
        return new NuclearAdvancedFactoryUpgradeWindow(gui(), (getGuiWidth() - 198) / 2, 15, menu, data);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
