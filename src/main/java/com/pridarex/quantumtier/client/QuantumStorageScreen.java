/*
 * Draws one screen for several storage kinds, picked by the menu's kind. Energy cubes get an
 * energy gauge and tab, chemical tanks a bar, an info screen and a gas mode button, and fluid
 * tanks a gauge and an edit mode tab. Chemical and fluid amounts arrive from the menu as an id and
 * an amount, and are copied into local display tanks on each tick and each background render. The
 * gauges read those local tanks. Side configuration opens in a single reusable window for every
 * kind except fluid tanks.
 */
package com.pridarex.quantumtier.client;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.quantumtier.menu.QuantumStorageMenu;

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

public final class QuantumStorageScreen extends GuiMekanism<QuantumStorageMenu> {

    /**
     * A local tank used only as a data source for the chemical bar and info text; its change
     * listener does nothing.
     */
    private final IChemicalTank chemicalDisplay =
            BasicChemicalTank.createAllValid(QuantumTierConstants.CHEMICAL_TANK_CAPACITY, () -> {});

    private final IExtendedFluidTank fluidDisplay =
            BasicFluidTank.create(QuantumTierConstants.FLUID_TANK_CAPACITY, () -> {});

    /**
     * Kept so that repeated tab clicks reuse one open window instead of stacking new ones.
     */
    private QuantumStorageSideConfigWindow sideWindow;

    public QuantumStorageScreen(QuantumStorageMenu menu, Inventory inventory, Component component) {
        super(menu, inventory, component);
        imageWidth = 176;
        imageHeight = 166;
        titleLabelY = 6;
        inventoryLabelX = 8;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // Energy cubes get a side holder at the right edge, 36 down and 98 tall; every other kind
        // uses the standard armour holder.
        if (menu.kind() == QuantumStorageBlockEntity.Kind.ENERGY_CUBE) {
            addRenderableWidget(GuiSideHolder.create(this, imageWidth, 36, 98, false, true,
                    SpecialColors.TAB_ARMOR_SLOTS));
        } else {
            addRenderableWidget(GuiSideHolder.armorHolder(this));
        }
        super.addGuiElements();
        // Fluid tanks get no side configuration tab, and openSideConfiguration checks this again.
        if (menu.kind() != QuantumStorageBlockEntity.Kind.FLUID_TANK) {
            addRenderableWidget(new QuantumSideConfigTab(this, this::openSideConfiguration));
        }
        switch (menu.kind()) {
            case ENERGY_CUBE -> addEnergyCubeElements();
            case CHEMICAL_TANK -> addChemicalTankElements();
            case FLUID_TANK -> addFluidTankElements();
            // Any other kind adds nothing beyond the holder and side tab.
            default -> {
            }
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
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                MekanismLang.MATRIX_INPUT_RATE.translate(EnergyDisplay.of(menu.energyInputRate())),
                MekanismLang.MAX_OUTPUT.translate(EnergyDisplay.of(menu.maxTransfer())))));
    }

    private void addChemicalTankElements() {
        // Syncing before the bar is built means it holds current data from the first frame, not an
        // empty tank.
        syncChemicalDisplay();
        addRenderableWidget(new GuiChemicalBar(this, GuiChemicalBar.getProvider(chemicalDisplay,
                List.of(chemicalDisplay)), 42, 16, 116, 10, true));
        addRenderableWidget(new GuiInnerScreen(this, 42, 37, 118, 28, this::chemicalInfo));
        addRenderableWidget(new QuantumGasModeButton(this, menu));
    }

    /**
     * For an empty tank this gives "none" and 0 out of the configured capacity; otherwise the
     * stored amount out of the display tank's capacity.
     */
    private List<Component> chemicalInfo() {
        List<Component> info = new ArrayList<>();
        if (chemicalDisplay.isEmpty()) {
            info.add(MekanismLang.CHEMICAL.translate(MekanismLang.NONE));
            info.add(MekanismLang.GENERIC_FRACTION.translate(0,
                    TextUtils.format(QuantumTierConstants.CHEMICAL_TANK_CAPACITY)));
        } else {
            info.add(MekanismLang.CHEMICAL.translate(chemicalDisplay.getStack()));
            info.add(MekanismLang.GENERIC_FRACTION.translate(TextUtils.format(chemicalDisplay.getStored()),
                    TextUtils.format(chemicalDisplay.getCapacity())));
        }
        return info;
    }

    private void addFluidTankElements() {
        syncFluidDisplay();
        addRenderableWidget(new QuantumFluidEditModeTab(this, menu));
        // Both suppliers return the same local tank, which syncFluidDisplay overwrites in place,
        // so the gauge always sees current data.
        addRenderableWidget(new GuiFluidGauge(() -> fluidDisplay, () -> List.of(fluidDisplay),
                GaugeType.WIDE, this, 48, 18));
    }

    @Override
    public void containerTick() {
        // The sync runs before the parent tick, so anything updated there sees the new amounts.
        syncChemicalDisplay();
        syncFluidDisplay();
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Syncing again before drawing keeps gauges current between ticks.
        syncChemicalDisplay();
        syncFluidDisplay();
        super.renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(GuiGraphics graphics, int mouseX, int mouseY) {
        renderTitleText(graphics);
        // Chemical tanks move the inventory label down to y 85, below the taller info screen.
        if (menu.kind() == QuantumStorageBlockEntity.Kind.CHEMICAL_TANK) {
            renderInventoryText(graphics, 85);
        } else {
            renderInventoryText(graphics);
        }
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    private void openSideConfiguration() {
        if (menu.kind() == QuantumStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        // A new window is made only if none exists or the old one has been closed; with a 176-wide
        // GUI it sits at x (176 - 132) / 2 = 22.
        if (sideWindow == null || !getWindows().contains(sideWindow)) {
            sideWindow = new QuantumStorageSideConfigWindow(this, (imageWidth - 132) / 2, 15, menu);
            addWindow(sideWindow);
        }
    }

    // Mirrors the chemical synced through the menu into the local display tank
    private void syncChemicalDisplay() {
        if (menu.kind() != QuantumStorageBlockEntity.Kind.CHEMICAL_TANK) {
            return;
        }
        long amount = menu.chemicalAmount();
        int id = menu.chemicalId();
        // A negative id or a zero or negative amount means no chemical, so the display is cleared,
        // not left holding stale contents.
        if (amount <= 0 || id < 0) {
            chemicalDisplay.setEmpty();
            return;
        }
        // The id is looked up in Mekanism's chemical registry; an unknown or empty-type chemical
        // also clears the display.
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(id);
        if (chemical == null || chemical.isEmptyType()) {
            chemicalDisplay.setEmpty();
        } else {
            // The stack is stored directly, with the amount taken exactly as synced.
            chemicalDisplay.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), amount));
        }
    }

    // Mirrors the fluid synced through the menu into the local display tank
    private void syncFluidDisplay() {
        if (menu.kind() != QuantumStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        int amount = menu.fluidAmount();
        int id = menu.fluidId();
        // As with chemicals, a negative id or a non-positive amount clears the display.
        if (amount <= 0 || id < 0) {
            fluidDisplay.setEmpty();
            return;
        }
        // The fluid id is looked up in the built-in fluid registry, and the amount is an int here
        // while the chemical amount is a long.
        Fluid fluid = BuiltInRegistries.FLUID.byId(id);
        if (fluid == null) {
            fluidDisplay.setEmpty();
        } else {
            fluidDisplay.setStackUnchecked(new FluidStack(fluid, amount));
        }
    }
}
