/*
 * Draws the materializer's GUI: an input and an output slot, two small chemical gauges, a progress
 * arrow, a vertical energy bar and frames for the 36 player slots. All values come from the menu.
 * Chemicals arrive as a registry id plus an amount, and syncDisplays rebuilds them into two local
 * display tanks on every container tick and every background render, because the gauges read tanks
 * rather than numbers. The progress arrow and the energy bar read the menu through lambdas each
 * time they draw.
 */
package com.pridarex.quantumtier.materializer.client;

import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class QuantumMaterializerScreen extends GuiMekanism<QuantumMaterializerMenu> {
    /**
     * Element coordinates are offsets from the GUI's left and top edges; both gauges share one row
     * and differ only in x.
     */
    private static final int WATER_GAUGE_X = 76;
    private static final int REAGENT_GAUGE_X = 104;
    private static final int GAUGE_Y = 56;
    private static final int PROGRESS_X = 116;
    private static final int PROGRESS_Y = 43;
    private static final int ENERGY_X = 195;
    private static final int ENERGY_Y = 20;

    // Client-side tanks mirroring the synced chemical data so the gauges can render it
    private final IChemicalTank waterDisplay = BasicChemicalTank.createAllValid(QuantumMaterializerBlockEntity.CHEMICAL_CAPACITY, () -> {});
    /**
     * The no-op listener fits here because these tanks only feed rendering and nothing has to be
     * saved when their contents change.
     */
    private final IChemicalTank reagentDisplay = BasicChemicalTank.createAllValid(QuantumMaterializerBlockEntity.CHEMICAL_CAPACITY, () -> {});

    public QuantumMaterializerScreen(QuantumMaterializerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The width of 208 goes past the usual 176 so the energy bar at x 195 fits inside the
        // background.
        imageWidth = 208;
        imageHeight = 196;
        titleLabelY = 6;
        inventoryLabelX = 23;
        inventoryLabelY = 94;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiSlot(SlotType.INPUT, this, 43, 41));
        addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, 155, 41));
        // Both supplier arguments hand back the same display tank, and the two gauges carry
        // different data types so each shows a distinct input.
        addRenderableWidget(new GuiChemicalGauge(
                () -> waterDisplay,
                () -> List.of(waterDisplay),
                GaugeType.SMALL.with(DataType.INPUT),
                this,
                WATER_GAUGE_X,
                GAUGE_Y
        ).setLabel(Component.translatable("gui.pridarex.base_chemical")));
        addRenderableWidget(new GuiChemicalGauge(
                () -> reagentDisplay,
                () -> List.of(reagentDisplay),
                GaugeType.SMALL.with(DataType.INPUT_2),
                this,
                REAGENT_GAUGE_X,
                GAUGE_Y
        ).setLabel(Component.translatable("gui.pridarex.reagent")));
        // The fill fraction is progress over maxProgress, so for example 50 of 200 draws a quarter
        // of the arrow.
        addRenderableWidget(new GuiProgress(
                () -> (double) menu.progress() / (double) menu.maxProgress(),
                ProgressType.LARGE_RIGHT,
                this,
                PROGRESS_X,
                PROGRESS_Y
        ));
        addRenderableWidget(new GuiVerticalPowerBar(this, new mekanism.client.gui.element.bar.GuiBar.IBarInfoHandler() {
            @Override
            public double getLevel() {
                // The ratio is clamped to the range 0 to 1, so stored energy above the reported
                // maximum draws a full bar instead of overflowing it.
                return Math.max(0.0D, Math.min(1.0D, (double) menu.energy() / (double) menu.maxEnergy()));
            }

            @Override
            public net.minecraft.network.chat.Component getTooltip() {
                return Component.translatable("gui.pridarex.energy",
                        TextUtils.format(menu.energy()), TextUtils.format(menu.maxEnergy()));
            }
        }, ENERGY_X, ENERGY_Y));
        // Each frame sits one pixel up and left of its slot because the 18-pixel frame surrounds a
        // 16-pixel item; column 0, row 0 gives x 22, y 105, and each later column or row adds 18.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 23 + col * 18 - 1, 106 + row * 18 - 1));
            }
        }
        for (int col = 0; col < 9; col++) {
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 23 + col * 18 - 1, 165));
        }
    }

    @Override
    public void containerTick() {
        // Syncing before super ticks the widgets means they see this tick's chemical values.
        syncDisplays();
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Syncing again here keeps the gauges current on frames drawn between ticks.
        syncDisplays();
        super.renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are drawn here explicitly, ahead of the elements' own foreground text.
        renderTitleText(graphics);
        renderInventoryText(graphics);
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    private void syncDisplays() {
        syncChemical(waterDisplay, menu.nuclearWaterId(), menu.nuclearWaterAmount());
        syncChemical(reagentDisplay, menu.reagentId(), menu.reagentAmount());
    }

    /**
     * A negative id or a non-positive amount empties the tank, as does an id the registry can't
     * resolve to a real chemical. Otherwise the stack is set unchecked, skipping the tank's
     * validation, so for example id 3 with amount 500 becomes a stack of that chemical at 500.
     */
    private static void syncChemical(IChemicalTank target, int id, int amount) {
        if (id < 0 || amount <= 0) {
            target.setEmpty();
            return;
        }
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(id);
        if (chemical == null || chemical.isEmptyType()) {
            target.setEmpty();
            return;
        }
        target.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), amount));
    }
}
