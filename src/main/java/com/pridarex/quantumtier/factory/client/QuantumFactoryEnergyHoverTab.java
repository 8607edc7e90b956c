/*
 * Shows an energy info tab whose hover tooltip reports the factory's current energy use per tick,
 * the energy needed per process tick and a unit line, all read from the smelting factory menu. The
 * tooltip is rebuilt from the menu on each update, so the shown numbers follow the synced values,
 * and the tab ignores clicks.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class QuantumFactoryEnergyHoverTab extends GuiEnergyTab {

    /**
     * Read on every tooltip update rather than captured once, so the numbers stay live.
     */
    private final QuantumSmeltingFactoryMenu menu;

    public QuantumFactoryEnergyHoverTab(final IGuiWrapper gui, final QuantumSmeltingFactoryMenu menu) {
        // The supplier gives the parent the same two value lines; the tooltip override below adds
        // the unit line as a third entry.
        super(
                gui,
                () -> List.of(
                        Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                        Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerProcessTick()))));
        this.menu = menu;
    }

    @Override
    public void updateTooltip(final int mouseX, final int mouseY) {
        this.setTooltip(TooltipUtils.create(List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(this.menu.energyUsingPerTick())),
                Component.translatable(
                        "gui.pridarex.energy_popup_needed",
                        TextUtils.format(this.menu.energyPerProcessTick())),
                Component.translatable("gui.pridarex.energy_popup_unit"))));
    }

    @Override
    protected ResourceLocation getResource() {
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }

    @Override
    public void onClick(final double mouseX, final double mouseY, final int button) {}

    /**
     * Rejecting every button means no click is handled, which matches the empty onClick.
     */
    @Override
    public boolean isValidClickButton(final int button) {
        return false;
    }
}
