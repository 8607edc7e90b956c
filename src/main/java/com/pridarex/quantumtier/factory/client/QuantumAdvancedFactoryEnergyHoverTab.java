/*
 * Adds an energy tab to the factory screen that shows how much energy is used per tick and how
 * much one process tick needs. Both values are read from the menu each time the tooltip updates.
 * The tab only displays information: onClick does nothing and isValidClickButton rejects every
 * button.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class QuantumAdvancedFactoryEnergyHoverTab extends GuiEnergyTab {
    private final QuantumFactoryMenu menu;

    public QuantumAdvancedFactoryEnergyHoverTab(IGuiWrapper gui, QuantumFactoryMenu menu) {
        // Hands the parent a two-line supplier. updateTooltip below ignores it and builds its own
        // three-line tooltip, with an extra unit line.
        super(gui, () -> List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerProcessTick()))
        ));
        // Kept so updateTooltip can re-read the current per-tick values on each hover.
        this.menu = menu;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerProcessTick())),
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
        return false;
    }
}
