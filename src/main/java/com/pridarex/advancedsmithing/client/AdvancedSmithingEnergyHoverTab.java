/*
 * Read-only energy tab for the smithing table screen, showing the menu's current per-tick energy
 * use and the per-tick amount it needs, both read live from the menu. Clicks are ignored, so the
 * tab only displays information.
 */
package com.pridarex.advancedsmithing.client;

import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class AdvancedSmithingEnergyHoverTab extends GuiEnergyTab {
    private final AdvancedSmithingTableMenu menu;

    public AdvancedSmithingEnergyHoverTab(IGuiWrapper gui, AdvancedSmithingTableMenu menu) {
        // The supplier given to the parent yields two lines; updateTooltip below replaces the
        // hover text with these two plus a unit line.
        super(gui, () -> List.of(
            Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
            Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerTick()))
        ));
        this.menu = menu;
        // Moves the tab so its top ends 28 pixels above the GUI's bottom edge: for a GUI height of
        // 166 and a relative Y of 10, it shifts by 128 to land at 138.
        move(0, gui.getYSize() - 28 - getRelativeY());
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(List.of(
            Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
            Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerTick())),
            Component.translatable("gui.pridarex.energy_popup_unit")
        )));
    }

    @Override
    protected ResourceLocation getResource() {
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Rejecting every button means no click ever reaches the empty onClick.
        return false;
    }
}
