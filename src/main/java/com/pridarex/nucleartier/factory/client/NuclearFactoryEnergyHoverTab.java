/*
 * Shows an energy tab whose tooltip reports the smelting factory menu's per-tick usage and
 * per-process-tick need. The constructor gives the base class a two-line supplier, but
 * updateTooltip replaces that tooltip on each update with three lines that add a unit line. Values
 * are reformatted from the menu each time. Clicking does nothing: onClick is empty, and
 * isValidClickButton accepts no button.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class NuclearFactoryEnergyHoverTab extends GuiEnergyTab {

    private final NuclearSmeltingFactoryMenu menu;

    public NuclearFactoryEnergyHoverTab(IGuiWrapper gui, NuclearSmeltingFactoryMenu menu) {
        super(gui, () -> List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerProcessTick()))
        ));
        this.menu = menu;
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // Re-reads both menu values on each tooltip update, so the popup follows synced data while
        // hovered.
        setTooltip(TooltipUtils.create(List.of(
                Component.translatable("gui.pridarex.energy_popup_using", TextUtils.format(menu.energyUsingPerTick())),
                Component.translatable("gui.pridarex.energy_popup_needed", TextUtils.format(menu.energyPerProcessTick())),
                Component.translatable("gui.pridarex.energy_popup_unit")
        )));
    }

    @Override
    protected ResourceLocation getResource() {
        // Uses its own energy_info_fe.png tab texture instead of the base class's resource.
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Rejecting every button keeps clicks from being handled by this tab at all.
        return false;
    }
}
