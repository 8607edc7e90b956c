/*
 * Energy info tab that shows the energy icon and lists stored energy against capacity plus the
 * current per-tick use. Its hover tooltip is rebuilt from the menu on each update and adds the
 * number of active processes out of 4. Clicks do nothing: onClick is empty and no mouse button
 * counts as a valid click.
 */
package com.pridarex.parallel;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ParallelOxidizerEnergyHoverTab extends GuiEnergyTab {

    /**
     * Kept because updateTooltip reads live values from the menu on each call.
     */
    private final ParallelChemicalOxidizerMenu menu;

    public ParallelOxidizerEnergyHoverTab(IGuiWrapper gui, ParallelChemicalOxidizerMenu menu) {
        // These lines go to the parent energy tab; the hover tooltip below is built separately and
        // adds the process count.
        super(gui, () -> List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.energy_stored",
                        TextUtils.format(menu.energyStored()), TextUtils.format(menu.energyCapacity())),
                Component.translatable("gui.pridarex.parallel_oxidizer.energy_using",
                        TextUtils.format(menu.currentEnergyPerTick()))
        ));
        this.menu = menu;
    }

    @Override
    protected ResourceLocation getResource() {
        // Uses the FE-styled energy icon from Mekanism's GUI tab textures.
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_TAB, "energy_info_fe.png");
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // 悬停提示：当前储能、每 tick 耗电与活动工序数。
        setTooltip(TooltipUtils.create(List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.energy_stored",
                        TextUtils.format(menu.energyStored()), TextUtils.format(menu.energyCapacity())),
                Component.translatable("gui.pridarex.parallel_oxidizer.energy_using",
                        TextUtils.format(menu.currentEnergyPerTick())),
                Component.translatable("gui.pridarex.parallel_oxidizer.active_processes",
                        menu.activeProcesses(), 4)
        )));
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Rejecting every button stops any click from reaching onClick.
        return false;
    }
}
