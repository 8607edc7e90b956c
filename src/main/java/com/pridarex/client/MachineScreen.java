/*
 * Client screen for a machine menu that draws everything from the menu's synced getters. Before
 * each tick and each background render, syncDisplayTanks copies the menu's chemical ids and
 * amounts into three client-only display tanks, and the gauges read those tanks. addGuiElements
 * shifts the gui origin once per init, then lays out tabs, gauges, the progress arrow, the energy
 * bar and slot frames. drawForegroundText adds a no-power warning and, for the Reprocessor, a
 * preview of pending output. The configuration button opens the side config window, keeping at
 * most one open.
 */
package com.pridarex.client;

import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.menu.MachineMenu;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.common.MekanismLang;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Client GUI for the machines, built from Mekanism gui elements and window
 * primitives: two input chemical gauges, a progress arrow, an output gauge,
 * an energy bar and, for the Reprocessor, an output item slot.
 *
 * <p>The side-config window opens via the "configuration" button on the left,
 * allowing the player to set the item / chemical / energy mode of each face.
 */
public final class MachineScreen extends GuiMekanism<MachineMenu> {

    /**
     * Added to leftPos once per init, moving the whole gui 4 pixels right.
     */
    private static final int GUI_HORIZONTAL_OFFSET = 4;

    /**
     * Gauge x positions relative to the gui origin; the progress arrow at PROGRESS_X sits between
     * the secondary gauge and the output gauge.
     */
    private static final int PRIMARY_X = 18;
    private static final int SECONDARY_X = 44;
    private static final int OUTPUT_X = 126;
    private static final int GAUGE_Y = 20;

    private static final int PROGRESS_X = 70;
    private static final int PROGRESS_Y = 41;

    private static final int ENERGY_X = 195;
    private static final int ENERGY_Y = 20;

    /**
     * Row of the no-power warning, just above the inventory label at y 94.
     */
    private static final int STATUS_Y = 88;

    /**
     * Display-only tanks with a no-op change listener; their contents are overwritten from the
     * menu on every sync, so anything written to them elsewhere doesn't last.
     */
    private final IChemicalTank primaryDisplay = BasicChemicalTank.createAllValid(MachineBlockEntity.CHEMICAL_CAPACITY, () -> {});
    private final IChemicalTank secondaryDisplay = BasicChemicalTank.createAllValid(MachineBlockEntity.CHEMICAL_CAPACITY, () -> {});
    private final IChemicalTank outputDisplay = BasicChemicalTank.createAllValid(MachineBlockEntity.CHEMICAL_CAPACITY, () -> {});
    /**
     * Every gauge gets this same list as its set of tanks.
     */
    private final List<IChemicalTank> displayTanks = List.of(primaryDisplay, secondaryDisplay, outputDisplay);

    private MachineSideConfigWindow sideConfigWindow;
    private MachineUpgradeWindowTab upgradeTab;

    /**
     * Tracks whether leftPos has already been shifted since the last init; init clears it because
     * the superclass init recomputes leftPos from the screen width, and the guard stops a second
     * addGuiElements call in the same init from adding the offset again.
     */
    private boolean guiOriginShifted;

    public MachineScreen(final MachineMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title);
        // 208 wide so the energy bar at x 195 fits inside the image.
        imageWidth = 208;
        imageHeight = 196;
        titleLabelY = 6;
        inventoryLabelX = 23;
        inventoryLabelY = 94;
    }

    @Override
    protected void init() {
        guiOriginShifted = false;
        super.init();
    }

    @Override
    protected void addGuiElements() {
        // The shift has to happen before the superclass and the widgets below are set up, so that
        // all of them are positioned from the shifted origin.
        if (!guiOriginShifted) {
            leftPos += GUI_HORIZONTAL_OFFSET;
            guiOriginShifted = true;
        }
        super.addGuiElements();
        //Left of the GUI: configuration button (opens side-config window)
        final MekanismImageButton configButton = addRenderableWidget(new MekanismImageButton(this, -22, 6, 18,
                MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"),
                (element, mouseX, mouseY) -> {
                    openSideConfiguration();
                    return true;
                }));
        configButton.setTooltip(MekanismLang.SIDE_CONFIG);
        // The supplier hands the tab its own instance; it only works after this assignment
        // completes, so it must not be read during construction.
        upgradeTab = addRenderableWidget(new MachineUpgradeWindowTab(this, menu, () -> upgradeTab));

        //Sidebar tabs
        addRenderableWidget(new MachineEnergyHoverTab(this, menu));
        addRenderableWidget(new MachineRedstoneControlTab(this, menu));

        //Chemical gauges and progress arrow, laid out L to R
        addRenderableWidget(new GuiChemicalGauge(() -> primaryDisplay, () -> displayTanks, GaugeType.STANDARD.with(DataType.INPUT), this, PRIMARY_X, GAUGE_Y));
        addRenderableWidget(new GuiChemicalGauge(() -> secondaryDisplay, () -> displayTanks, GaugeType.STANDARD.with(DataType.INPUT), this, SECONDARY_X, GAUGE_Y));
        // Fraction of the arrow filled: 50 progress of 200 max fills 0.25 of it.
        addRenderableWidget(new GuiProgress(() -> (double) menu.progress() / (double) menu.maxProgress(), ProgressType.LARGE_RIGHT, this, PROGRESS_X, PROGRESS_Y));
        addRenderableWidget(new GuiChemicalGauge(() -> outputDisplay, () -> displayTanks, GaugeType.STANDARD.with(DataType.OUTPUT), this, OUTPUT_X, GAUGE_Y));

        addRenderableWidget(new GuiVerticalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public double getLevel() {
                // Clamped to 0 to 1, so 1500 energy in a 1000 buffer reads as a full bar and
                // negative energy as empty.
                return Math.max(0D, Math.min(1D, (double) menu.energy() / (double) menu.maxEnergy()));
            }

            @Override
            public Component getTooltip() {
                return Component.translatable("gui.pridarex.energy",
                        TextUtils.format(menu.energy()), TextUtils.format(menu.maxEnergy()));
            }
        }, ENERGY_X, ENERGY_Y));

        // Only the Reprocessor gets an output item slot frame; the pending-output preview in
        // drawForegroundText is drawn one pixel inside it, at 156,44.
        if (menu.kind() == MachineBlockEntity.MachineKind.REPROCESSOR) {
            addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, 155, 43));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Frames for the 3x9 player inventory on an 18-pixel grid, pulled back one pixel
                // so the frame surrounds the slot; row 1, column 2 lands at 23+36-1 = 58, 106+18-1
                // = 123.
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 23 + col * 18 - 1, 106 + row * 18 - 1));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar frames, one row below the main inventory at y 165.
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 23 + col * 18 - 1, 165));
        }
    }

    @Override
    public void containerTick() {
        // Synced before the superclass tick so that anything updated during the tick sees the
        // menu's latest values.
        syncDisplayTanks();
        super.containerTick();
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        // Synced again right before drawing so the gauges show menu data that arrived since the
        // last tick.
        syncDisplayTanks();
        super.renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        renderTitleText(graphics);
        renderInventoryText(graphics);

        //Energy warning line — drawn when there's input but not enough power for a tick
        if (menu.primaryAmount() > 0 && menu.energyPerTick() > 0 && menu.energy() < menu.energyPerTick()) {
            final Component status = Component.translatable("gui.pridarex.status_no_power_compact");
            final int textWidth = font.width(status);
            // Centred in the image: a 100-pixel-wide message starts at (208 - 100) / 2 = 54.
            graphics.drawString(font, status, (imageWidth - textWidth) / 2, STATUS_Y, 0xFF5555, false);
        }

        //Reprocessor: indicate pending output count when the output slot is empty
        if (menu.kind() == MachineBlockEntity.MachineKind.REPROCESSOR) {
            final int count = menu.outputItemCount();
            // The preview needs a positive count and a valid item id, and the real output slot
            // must be empty, so it never draws over an actual item.
            if (count > 0 && menu.outputItemId() >= 0 && menu.outputStack().isEmpty()) {
                // The menu sends the item as a numeric registry id, and the result is checked for
                // null before use.
                final Item item = BuiltInRegistries.ITEM.byId(menu.outputItemId());
                if (item != null) {
                    final ItemStack display = new ItemStack(item, count);
                    graphics.renderItem(display, 156, 44);
                    graphics.renderItemDecorations(font, display, 156, 44);
                }
            }
        }

        // Called last so the superclass foreground draws on top of this text.
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    private void openSideConfiguration() {
        //Only allow a single side-config window at a time
        if (sideConfigWindow == null || !getWindows().contains(sideConfigWindow)) {
            // Centred horizontally using the window's 156-pixel width: (208 - 156) / 2 = 26.
            sideConfigWindow = new MachineSideConfigWindow(this, (imageWidth - 156) / 2, 18, menu);
            addWindow(sideConfigWindow);
        }
    }

    private void syncDisplayTanks() {
        setDisplay(primaryDisplay, menu.primaryChemicalId(), menu.primaryAmount());
        setDisplay(secondaryDisplay, menu.secondaryChemicalId(), menu.secondaryAmount());
        setDisplay(outputDisplay, menu.outputChemicalId(), menu.outputAmount());
    }

    private static void setDisplay(final IChemicalTank tank, final int registryId, final long amount) {
        // A negative id or a zero or negative amount both mean the gauge shows an empty tank.
        if (amount <= 0 || registryId < 0) {
            tank.setEmpty();
            return;
        }
        final Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(registryId);
        // An id with no registered chemical, or the registry's empty chemical, also empties the
        // tank instead of showing a bogus stack.
        if (chemical == null || chemical.isEmptyType()) {
            tank.setEmpty();
        } else {
            // A new stack is built on every sync from the chemical's holder and the menu's amount.
            tank.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), amount));
        }
    }
}
