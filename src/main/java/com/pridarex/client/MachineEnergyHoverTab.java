/*
 * Mekanism energy tab that shows a machine menu's energy in use and energy needed per tick as a
 * hover tooltip. It is placed near the bottom of the GUI and ignores clicks.
 */
package com.pridarex.client;

import com.pridarex.menu.MachineMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class MachineEnergyHoverTab extends GuiEnergyTab {
    private final MachineMenu menu;

    public MachineEnergyHoverTab(IGuiWrapper gui, MachineMenu menu) {
        // The parent receives a supplier of the two energy lines, while updateTooltip rebuilds
        // them with a unit line added.
        super(gui, () -> java.util.List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerTick()))));
        this.menu = menu;
        // Subtracting the current y from the shift puts the tab at GUI height minus 28; for a
        // 166-pixel GUI that is y 138.
        this.move(0, gui.getYSize() - 28 - getRelativeY());
    }

    /** Rebuilds the tooltip from the menu's current energy figures. */
    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // Reads the menu on each call, so the figures follow the machine as it runs.
        setTooltip(TooltipUtils.create(java.util.List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerTick())),
                Component.translatable("gui.pridarex.energy_popup_unit"))));
    }

    @Override
    protected ResourceLocation getResource() {
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }

    /**
     * Clicks do nothing and no button counts as valid, so the tab only shows its tooltip.
     */
    @Override public void onClick(double mouseX, double mouseY, int button) {}
    @Override public boolean isValidClickButton(int button) { return false; }
}
