/*
 * Adds a side tab to a machine screen that opens MachineUpgradeWindow for the given MachineMenu,
 * drawn with Mekanism's upgrade texture, tab colour and tooltip. Every opening reuses one static
 * UPGRADE window data object. The window is centred horizontally at a fixed y of 15.
 */
package com.pridarex.client;

import com.pridarex.menu.MachineMenu;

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

public final class MachineUpgradeWindowTab extends GuiWindowCreatorTab<MachineMenu, MachineUpgradeWindowTab> {
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UPGRADE);

    private final MachineMenu menu;

    public MachineUpgradeWindowTab(IGuiWrapper gui, MachineMenu menu, Supplier<MachineUpgradeWindowTab> supplier) {
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "upgrade.png"),
                gui, menu, gui.getXSize(), 6, 26, 18, false, supplier);
        this.menu = menu;
        setTooltip(MekanismLang.UPGRADES);
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_UPGRADE);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData data) {
        // 198 must equal WINDOW_WIDTH in MachineUpgradeWindow for the centring to hold. For
        // example, a GUI width of 176 gives (176 - 198) / 2 = -11, so the window overhangs 11
        // pixels on each side.
        return new MachineUpgradeWindow(gui(), (getGuiWidth() - 198) / 2,
                15, menu, data);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}
