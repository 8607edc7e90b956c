/*
 * Tab on the right edge of the factory screen that opens the upgrade window. The window-creator
 * base asks getNextWindowData for the window data and passes it to createWindow, which builds a
 * NuclearFactoryUpgradeWindow bound to the same menu. The same static WINDOW_DATA of type UPGRADE
 * is returned every time.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;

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

public final class NuclearFactoryUpgradeWindowTab extends GuiWindowCreatorTab<NuclearSmeltingFactoryMenu, NuclearFactoryUpgradeWindowTab> {

    /**
     * A single static instance, so every upgrade window this tab opens is identified by the same
     * UPGRADE window data.
     */
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);

    private final NuclearSmeltingFactoryMenu menu;

    public NuclearFactoryUpgradeWindowTab(IGuiWrapper gui, NuclearSmeltingFactoryMenu menu, Supplier<NuclearFactoryUpgradeWindowTab> windowFocusMethod) {
        // Using gui.getXSize() as x attaches the tab at the GUI's right edge.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"), gui, menu,
              gui.getXSize(), 6, 26, 18, false, windowFocusMethod);
        this.menu = menu;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData data) {
        // Centers the window horizontally. The 198 must equal
        // NuclearFactoryUpgradeWindow.WINDOW_WIDTH; for example, a GUI width of 248 gives
        // (248-198)/2=25.
        return new NuclearFactoryUpgradeWindow(gui(), (getGuiWidth() - 198) / 2, 15, menu, data);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
