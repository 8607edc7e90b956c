/*
 * Client screen for the smithing table menu, built from Mekanism GUI widgets: item slot frames, a
 * progress arrow, fluid and chemical gauges, an energy bar, a side-configuration button and two
 * side tabs. The numeric widgets read the menu's synced integers lazily through suppliers. The two
 * gauges cannot read a real tank on the client, so they display two local tanks. syncDisplays
 * rebuilds those tanks from the synced amount and registry id on every container tick and again
 * before each background render.
 */
package com.pridarex.advancedsmithing.client;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.common.MekanismLang;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class AdvancedSmithingTableScreen extends GuiMekanism<AdvancedSmithingTableMenu> {

    /**
     * Pixel offsets of widgets within the GUI frame; the energy bar sits at x 211 of the 224-wide
     * image.
     */
    private static final int PROGRESS_X = 114;
    private static final int PROGRESS_Y = 39;
    private static final int FLUID_GAUGE_X = 42;
    private static final int CHEMICAL_GAUGE_X = 72;
    private static final int BUFFER_GAUGE_Y = 65;
    private static final int ENERGY_X = 211;
    private static final int ENERGY_Y = 20;

    /**
     * Display-only mirrors with no-op change listeners, sized to the block entity capacities so a
     * gauge's fill is amount over capacity.
     */
    private final IExtendedFluidTank fluidDisplay = BasicFluidTank.create(AdvancedSmithingTableBlockEntity.FLUID_CAPACITY, () -> {});
    private final IChemicalTank chemicalDisplay = BasicChemicalTank.createAllValid(AdvancedSmithingTableBlockEntity.CHEMICAL_CAPACITY, () -> {});
    /**
     * Held so a second click reuses an open window instead of stacking duplicates.
     */
    private AdvancedSmithingSideConfigWindow sideWindow;

    public AdvancedSmithingTableScreen(AdvancedSmithingTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Size and label positions come from the menu constants so drawn frames line up with the
        // menu's slot coordinates; the inventory label sits 12 px above the first inventory row,
        // at y 108.
        this.imageWidth = AdvancedSmithingTableMenu.GUI_WIDTH;
        this.imageHeight = AdvancedSmithingTableMenu.GUI_HEIGHT;
        this.titleLabelY = 6;
        this.inventoryLabelX = AdvancedSmithingTableMenu.PLAYER_INV_X;
        this.inventoryLabelY = AdvancedSmithingTableMenu.PLAYER_INV_Y - 12;
        this.dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Negative x places the button outside the left edge of the frame; the handler returns
        // true to mark the click as handled.
        MekanismImageButton configButton = (MekanismImageButton) addRenderableWidget(new MekanismImageButton(this, -22, 6, 18,
                MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), (element, mouseX, mouseY) -> {
            openSideConfiguration();
            return true;
        }));
        configButton.setTooltip(MekanismLang.SIDE_CONFIG);
        addRenderableWidget(new AdvancedSmithingEnergyHoverTab(this, menu));
        addRenderableWidget(new AdvancedSmithingRedstoneControlTab(this, menu));
        // Each frame is drawn one pixel up and left of its menu slot (33 versus TEMPLATE_X 34, 35
        // versus INPUT_Y 36) so the border surrounds the 16 px item.
        addRenderableWidget(new GuiSlot(SlotType.INPUT, this, 33, 35));
        addRenderableWidget(new GuiSlot(SlotType.INPUT_2, this, 59, 35));
        addRenderableWidget(new GuiSlot(SlotType.EXTRA, this, 85, 35));
        addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, 163, 35));
        // maxProgress is clamped to at least 1 by the menu, so this never divides by zero;
        // progress 30 of 120 draws a quarter-filled arrow.
        addRenderableWidget(new GuiProgress(() -> (double) menu.progress() / menu.maxProgress(), ProgressType.LARGE_RIGHT, this, PROGRESS_X, PROGRESS_Y));
        addRenderableWidget(new GuiFluidGauge(() -> fluidDisplay, () -> List.of(fluidDisplay), GaugeType.SMALL.with(DataType.INPUT_OUTPUT), this, FLUID_GAUGE_X, BUFFER_GAUGE_Y)
                .setLabel(Component.translatable("gui.pridarex.fluid_buffer")));
        addRenderableWidget(new GuiChemicalGauge(() -> chemicalDisplay, () -> List.of(chemicalDisplay), GaugeType.SMALL.with(DataType.INPUT_OUTPUT), this, CHEMICAL_GAUGE_X, BUFFER_GAUGE_Y)
                .setLabel(Component.translatable("gui.pridarex.chemical_buffer")));
        addRenderableWidget(new GuiVerticalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public double getLevel() {
                // Clamped to 0..1 because the synced energy can be larger than the synced maximum;
                // 500 of 1000 gives 0.5.
                return Math.max(0.0, Math.min(1.0, (double) menu.energy() / menu.maxEnergy()));
            }

            @Override
            public Component getTooltip() {
                return Component.translatable("gui.pridarex.energy", TextUtils.format(menu.energy()), TextUtils.format(menu.maxEnergy()));
            }
        }, ENERGY_X, ENERGY_Y));
        // Frames for the 3x9 inventory grid and the hotbar, using the same 18 px pitch and
        // one-pixel inset as the menu's slots.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, AdvancedSmithingTableMenu.PLAYER_INV_X + col * 18 - 1, AdvancedSmithingTableMenu.PLAYER_INV_Y + row * 18 - 1));
            }
        }
        for (int col = 0; col < 9; col++) {
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, AdvancedSmithingTableMenu.PLAYER_INV_X + col * 18 - 1, AdvancedSmithingTableMenu.HOTBAR_Y - 1));
        }
    }

    @Override
    public void containerTick() {
        // Fresh tank contents are in place before the superclass's tick work runs.
        syncDisplays();
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Frames render more often than ticks, so syncing here too keeps the gauges on the newest
        // synced values.
        syncDisplays();
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title and inventory labels are drawn at the positions set in the constructor.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void openSideConfiguration() {
        // A new window is created only when none exists or the previous one has been closed and
        // removed from the window list.
        if (sideWindow == null || !getWindows().contains(sideWindow)) {
            // Centered for a 156 px wide window: (224 - 156) / 2 = 34.
            sideWindow = new AdvancedSmithingSideConfigWindow(this, (imageWidth - 156) / 2, 18, menu);
            addWindow(sideWindow);
        }
    }

    private void syncDisplays() {
        int fluidAmount = menu.fluidAmount();
        int fluidId = menu.fluidId();
        // A non-positive amount or a negative id means an empty tank.
        if (fluidAmount <= 0 || fluidId < 0) {
            fluidDisplay.setEmpty();
        } else {
            // The id is a registry index; an unknown index yields null and also empties the
            // display.
            Fluid fluid = BuiltInRegistries.FLUID.byId(fluidId);
            if (fluid == null) {
                fluidDisplay.setEmpty();
            } else {
                fluidDisplay.setStackUnchecked(new FluidStack(fluid, fluidAmount));
            }
        }

        int chemicalAmount = menu.chemicalAmount();
        int chemicalId = menu.chemicalId();
        if (chemicalAmount <= 0 || chemicalId < 0) {
            chemicalDisplay.setEmpty();
        } else {
            Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(chemicalId);
            // The registry's empty chemical type is shown as an empty tank, not as a zero-content
            // stack.
            if (chemical == null || chemical.isEmptyType()) {
                chemicalDisplay.setEmpty();
            } else {
                chemicalDisplay.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), chemicalAmount));
            }
        }
    }
}
