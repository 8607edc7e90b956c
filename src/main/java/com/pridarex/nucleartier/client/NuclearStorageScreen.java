/*
 * Renders one menu type for the nuclear energy cube, chemical tank and fluid tank, choosing its
 * widgets by the menu's kind. The chemical and fluid widgets read from local display tanks.
 * syncChemicalDisplay and syncFluidDisplay refill these from the amount and registry id the menu
 * reports, on every container tick and every background render. Energy values are read straight
 * from the menu. For every kind except the fluid tank, a tab opens a
 * NuclearStorageSideConfigWindow.
 */
package com.pridarex.nucleartier.client;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.menu.NuclearStorageMenu;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.SpecialColors;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiSideHolder;
import mekanism.client.gui.element.bar.GuiChemicalBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiEnergyGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.util.text.EnergyDisplay;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class NuclearStorageScreen extends GuiMekanism<NuclearStorageMenu> {

    /**
     * Both display tanks are sized from the shared constants and have no-op change listeners. Only
     * the sync methods write to them.
     */
    private final IChemicalTank chemicalDisplay = BasicChemicalTank.createAllValid(NuclearTierConstants.CHEMICAL_TANK_CAPACITY, () -> {
    });

    private final IExtendedFluidTank fluidDisplay = BasicFluidTank.create(NuclearTierConstants.FLUID_TANK_CAPACITY, () -> {
    });

    /**
     * Kept so that clicking the side-config tab again reuses an open window instead of stacking
     * another one.
     */
    private NuclearStorageSideConfigWindow sideWindow;

    public NuclearStorageScreen(NuclearStorageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 166;
        titleLabelY = 6;
        inventoryLabelX = 8;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // The energy cube gets a custom side holder 98 pixels tall at y 36 on the right edge.
        // Other kinds use the standard armor holder.
        if (menu.kind() == NuclearStorageBlockEntity.Kind.ENERGY_CUBE) {
            addRenderableWidget(GuiSideHolder.create(this, imageWidth, 36, 98, false, true, SpecialColors.TAB_ARMOR_SLOTS));
        } else {
            addRenderableWidget(GuiSideHolder.armorHolder(this));
        }
        super.addGuiElements();
        // The fluid tank gets no side-config tab, and openSideConfiguration also refuses that
        // kind.
        if (menu.kind() != NuclearStorageBlockEntity.Kind.FLUID_TANK) {
            addRenderableWidget(new NuclearSideConfigTab(this, this::openSideConfiguration));
        }

        switch (menu.kind()) {
            case ENERGY_CUBE -> addEnergyCubeElements();
            case CHEMICAL_TANK -> addChemicalTankElements();
            case FLUID_TANK -> addFluidTankElements();
        }
    }

    private void addEnergyCubeElements() {
        addRenderableWidget(new GuiEnergyGauge(new GuiEnergyGauge.IEnergyInfoHandler() {
            @Override
            public long getEnergy() {
                return menu.energy();
            }

            @Override
            public long getMaxEnergy() {
                return menu.maxEnergy();
            }
        }, GaugeType.WIDE, this, 55, 18));
        // The energy tab lists the input rate and the maximum transfer through a supplier, so the
        // values come from the menu when the tooltip is built.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
            MekanismLang.MATRIX_INPUT_RATE.translate(EnergyDisplay.of(menu.energyInputRate())),
            MekanismLang.MAX_OUTPUT.translate(EnergyDisplay.of(menu.maxTransfer()))
        )));
    }

    private void addChemicalTankElements() {
        // Synced once before the bar is created, so the widgets start from the menu's current
        // values rather than an empty tank.
        syncChemicalDisplay();
        addRenderableWidget(new GuiChemicalBar(this, GuiChemicalBar.getProvider(chemicalDisplay, List.of(chemicalDisplay)), 42, 16, 116, 10, true));
        addRenderableWidget(new GuiInnerScreen(this, 42, 37, 118, 28, this::chemicalInfo));
        addRenderableWidget(new NuclearGasModeButton(this, menu));
    }

    private List<Component> chemicalInfo() {
        List<Component> info = new ArrayList<>();
        // An empty tank shows no chemical and 0 over CHEMICAL_TANK_CAPACITY.
        if (chemicalDisplay.isEmpty()) {
            info.add(MekanismLang.CHEMICAL.translate(MekanismLang.NONE));
            info.add(MekanismLang.GENERIC_FRACTION.translate(0, TextUtils.format(NuclearTierConstants.CHEMICAL_TANK_CAPACITY)));
        } else {
            info.add(MekanismLang.CHEMICAL.translate(chemicalDisplay.getStack()));
            // A non-empty tank shows the stored amount over the display tank's capacity, which
            // comes from the same constant.
            info.add(MekanismLang.GENERIC_FRACTION.translate(
                TextUtils.format(chemicalDisplay.getStored()),
                TextUtils.format(chemicalDisplay.getCapacity())
            ));
        }
        return info;
    }

    private void addFluidTankElements() {
        syncFluidDisplay();
        addRenderableWidget(new NuclearFluidEditModeTab(this, menu));
        addRenderableWidget(new GuiFluidGauge(() -> fluidDisplay, () -> List.of(fluidDisplay), GaugeType.WIDE, this, 48, 18));
    }

    @Override
    public void containerTick() {
        // Both syncs run on every tick, and each returns at once unless the menu is of its kind.
        syncChemicalDisplay();
        syncFluidDisplay();
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Synced again just before drawing, so the gauges use the latest menu values.
        syncChemicalDisplay();
        syncFluidDisplay();
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        // The chemical tank layout places the inventory label at y 85, while other kinds keep the
        // default position.
        if (menu.kind() == NuclearStorageBlockEntity.Kind.CHEMICAL_TANK) {
            renderInventoryText(guiGraphics, 85);
        } else {
            renderInventoryText(guiGraphics);
        }
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void openSideConfiguration() {
        if (menu.kind() == NuclearStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        // A new window is made only when none exists or the last one is no longer in getWindows.
        // It is centred horizontally, for example (176 - 132) / 2 = 22 pixels from the left, and
        // sits 15 pixels down.
        if (sideWindow == null || !getWindows().contains(sideWindow)) {
            sideWindow = new NuclearStorageSideConfigWindow(this, (imageWidth - 132) / 2, 15, menu);
            addWindow(sideWindow);
        }
    }

    private void syncChemicalDisplay() {
        if (menu.kind() != NuclearStorageBlockEntity.Kind.CHEMICAL_TANK) {
            return;
        }
        long amount = menu.chemicalAmount();
        int id = menu.chemicalId();
        // A zero or negative amount, or a negative id, counts as empty. For example, amount 500
        // with id -1 clears the display without a registry lookup.
        if (amount <= 0L || id < 0) {
            chemicalDisplay.setEmpty();
            return;
        }
        // An unknown id or the registry's empty chemical type also clears the display.
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(id);
        if (chemical == null || chemical.isEmptyType()) {
            chemicalDisplay.setEmpty();
        } else {
            // The unchecked setter writes the synced stack directly instead of going through the
            // tank's insertion rules.
            chemicalDisplay.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), amount));
        }
    }

    private void syncFluidDisplay() {
        if (menu.kind() != NuclearStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        int amount = menu.fluidAmount();
        int id = menu.fluidId();
        // Same rule as the chemical display: a non-positive amount or a negative id empties the
        // gauge.
        if (amount <= 0 || id < 0) {
            fluidDisplay.setEmpty();
            return;
        }
        Fluid fluid = BuiltInRegistries.FLUID.byId(id);
        // A null lookup empties the gauge. Otherwise the fluid and amount are wrapped in a
        // FluidStack.
        if (fluid == null) {
            fluidDisplay.setEmpty();
        } else {
            fluidDisplay.setStackUnchecked(new FluidStack(fluid, amount));
        }
    }
}
