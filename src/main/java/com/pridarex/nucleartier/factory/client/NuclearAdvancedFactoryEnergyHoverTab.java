/*
 * Adds a factory GUI tab that only reports energy figures read from the factory menu. It shows how
 * much is used per tick and how much one processing tick needs. The tooltip also carries a unit
 * line. Clicking does nothing, and the tab icon is Mekanism's FE energy-info texture.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class NuclearAdvancedFactoryEnergyHoverTab extends GuiEnergyTab {

    private final NuclearFactoryMenu menu;

    public NuclearAdvancedFactoryEnergyHoverTab(IGuiWrapper gui, NuclearFactoryMenu menu) {
        // The base tab receives a two-line supplier built from the same menu values. The
        // three-line tooltip below is what updateTooltip installs.
        super(gui, () -> List.of(
                Component.translatable("gui.pridarex.energy_popup_using",
                        TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed",
                        TextUtils.format(menu.energyPerProcessTick()))));
        this.menu = menu;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // The tooltip is rebuilt on each update, so the figures follow the menu's current values
        // while hovering.
        setTooltip(TooltipUtils.create(List.of(
                Component.translatable("gui.pridarex.energy_popup_using",
                        TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed",
                        TextUtils.format(menu.energyPerProcessTick())),
                Component.translatable("gui.pridarex.energy_popup_unit"))));
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Returning false for every button means no mouse button counts as a click, so the empty
        // onClick below is never reached through normal clicking.
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // just shows information
    }

    @Override
    protected ResourceLocation getResource() {
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }
}
