/*
 * Builds the client screen for a four-lane oxidizer. Each lane gets an input slot, a downward
 * progress arrow, a small output gauge and, if the block entity is loaded on the client, a dump
 * button. Below the lanes sit a summary line, a power bar and the player inventory, and tabs for
 * side configuration, lane configuration, upgrades, energy and redstone are added around them.
 * Every reading comes from the menu, and the output gauges draw local display tanks that
 * syncOutputs rewrites from the menu's chemical id and amount. Clicks reach the server only
 * through send, as inventory button ids.
 */
package com.pridarex.parallel;

import java.util.List;
import java.util.Locale;

import com.pridarex.parallel.ParallelChemicalOxidizerLogic.LaneStatus;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiDumpButton;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ParallelChemicalOxidizerScreen extends GuiMekanism<ParallelChemicalOxidizerMenu> {

    /**
     * Vertical offsets shared by all four lanes, so lanes differ only in their x position.
     */
    private static final int PROGRESS_Y = 46;
    private static final int GAUGE_Y = 66;
    private static final int DUMP_Y = 89;

    private final IChemicalTank[] displayOutputs = new IChemicalTank[4];
    private ParallelOxidizerSideConfigWindow sideConfigWindow;
    private ParallelOxidizerLaneConfigWindow laneConfigWindow;
    private ParallelOxidizerUpgradeWindowTab upgradeTab;

    public ParallelChemicalOxidizerScreen(ParallelChemicalOxidizerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 204;
        this.imageHeight = 212;
        this.titleLabelY = 5;
        this.inventoryLabelX = 21;
        this.inventoryLabelY = 120;

        for (int lane = 0; lane < displayOutputs.length; lane++) {
            // Capacity matches the block entity's output capacity so the gauge fill ratio is the
            // same as on the server; the no-op listener means changes trigger nothing.
            displayOutputs[lane] = BasicChemicalTank.createAllValid(ParallelChemicalOxidizerBlockEntity.OUTPUT_CAPACITY, () -> { });
        }
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();

        addRenderableWidget(new ParallelOxidizerConfigTab(this, this::openSideConfiguration));
        addRenderableWidget(new ParallelOxidizerLaneConfigTab(this, this::openLaneConfiguration));
        // A supplier is passed instead of the tab itself because the upgradeTab field is only
        // assigned after addRenderableWidget returns.
        upgradeTab = addRenderableWidget(new ParallelOxidizerUpgradeWindowTab(this, menu, () -> upgradeTab));

        addRenderableWidget(new ParallelOxidizerEnergyHoverTab(this, menu));
        addRenderableWidget(new ParallelOxidizerRedstoneControlTab(this, menu));

        // Looks up the machine in the client level. It stays null when there is no level or the
        // position holds another kind of block entity, and then no dump buttons are added.
        ParallelChemicalOxidizerBlockEntity oxidizer = null;
        if (Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.getBlockEntity(menu.machinePos()) instanceof ParallelChemicalOxidizerBlockEntity machine) {
            oxidizer = machine;
        }
        // Copied into a local that is never reassigned so the anonymous dump buttons can capture
        // it; oxidizer itself is reassigned and cannot be captured.
        ParallelChemicalOxidizerBlockEntity dumpTarget = oxidizer;

        for (int lane = 0; lane < 4; lane++) {
            final int laneIndex = lane;
            // Lanes are 42 px apart: lane 0 sits at x 29 and lane 3 at 29 + 3 * 42 = 155. The slot
            // is drawn 1 px left of x, the arrow 4 px right and the dump button 2 px right.
            int x = 29 + lane * 42;

            addRenderableWidget(new GuiSlot(SlotType.INPUT, this, x - 1, 23)
                    .hover(slot -> laneTooltip(laneIndex))
                    .warning(WarningType.INPUT_DOESNT_PRODUCE_OUTPUT, () -> menu.laneStatus(laneIndex) == LaneStatus.NO_RECIPE));
            // Fill fraction is progress over the shared ticks required; for example 50 of 100
            // ticks draws the arrow half full.
            addRenderableWidget(new GuiProgress(() -> (double) menu.progress(laneIndex) / menu.ticksRequired(), ProgressType.DOWN, this, x + 4, PROGRESS_Y)
                    .recipeViewerCategories(RecipeViewerRecipeType.OXIDIZING)
                    .warning(WarningType.INPUT_DOESNT_PRODUCE_OUTPUT, () -> menu.laneStatus(laneIndex) == LaneStatus.NO_RECIPE));
            // The gauge reads the display tank through suppliers, so it always shows whatever
            // syncOutputs last wrote into it.
            addRenderableWidget(new GuiChemicalGauge(() -> displayOutputs[laneIndex], () -> List.of(displayOutputs[laneIndex]), GaugeType.SMALL.with(DataType.OUTPUT), this, x, GAUGE_Y)
                    .setLabel(Component.translatable("gui.pridarex.parallel_oxidizer.output_lane", lane + 1))
                    .warning(WarningType.NO_SPACE_IN_OUTPUT, () -> menu.laneStatus(laneIndex) == LaneStatus.OUTPUT_FULL));

            if (dumpTarget != null) {
                // 每条通道一个倒空按钮，按钮 id 为 280 + 通道序号。
                addRenderableWidget(new GuiDumpButton<>(this, dumpTarget, x + 2, DUMP_Y) {
                    @Override
                    public void onClick(double mouseX, double mouseY, int button) {
                        // Overriding onClick routes the click through send with this lane's own id
                        // instead of GuiDumpButton's own handler.
                        send(280 + laneIndex);
                    }
                });
            }
        }

        // 机器摘要：活动工序数与当前耗电
        addRenderableWidget(new GuiInnerScreen(this, 19, 100, imageWidth - 38, 15, () -> List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.machine_summary",
                        menu.activeProcesses(), 4, TextUtils.format(menu.currentEnergyPerTick()))
        )).textScale(0.85F).centerY());
        // Power bar under the summary line, warning when any lane reports it lacks energy.
        addRenderableWidget(new GuiHorizontalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public double getLevel() {
                // The ratio is clamped to the range 0 to 1; for example 5,000 stored of 20,000
                // gives 0.25, and a stored value above capacity still draws a full bar.
                return Math.max(0.0D, Math.min(1.0D, (double) menu.energyStored() / menu.energyCapacity()));
            }

            @Override
            public Component getTooltip() {
                return Component.translatable("gui.pridarex.energy",
                        TextUtils.format(menu.energyStored()), TextUtils.format(menu.energyCapacity()));
            }
        }, 34, 113, imageWidth - 68)
                .warning(WarningType.NOT_ENOUGH_ENERGY, () -> anyLane(LaneStatus.NO_ENERGY)));

        // Player inventory: three rows of nine at an 18 px pitch, each slot drawn 1 px up and left
        // of its item position.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 21 + col * 18 - 1, 130 + row * 18 - 1));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar row, set apart from the main inventory grid.
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 21 + col * 18 - 1, 187));
        }
    }

    /**
     * Builds the slot tooltip from the lane number and its status key. Only while progress is
     * above 0 does it add an ETA of remaining ticks / 20 seconds with one decimal, so 50 remaining
     * ticks shows 2.5. The status key is the lowercased enum name, so NO_RECIPE becomes the
     * no_recipe key. Locale.ROOT keeps both the key and the decimal point independent of the
     * player's locale.
     */
    private List<Component> laneTooltip(int lane) {
        LaneStatus status = menu.laneStatus(lane);
        if (menu.progress(lane) > 0) {
            double seconds = menu.remainingTicks(lane) / 20.0D;
            return List.of(
                    Component.translatable("gui.pridarex.parallel_oxidizer.lane", lane + 1),
                    Component.translatable("gui.pridarex.parallel_oxidizer.status." + status.name().toLowerCase(Locale.ROOT)),
                    Component.translatable("gui.pridarex.parallel_oxidizer.eta", String.format(Locale.ROOT, "%.1f", seconds))
            );
        }
        return List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.lane", lane + 1),
                Component.translatable("gui.pridarex.parallel_oxidizer.status." + status.name().toLowerCase(Locale.ROOT))
        );
    }

    /**
     * Returns true as soon as one of the four lanes has the given status; used for the power bar's
     * energy warning.
     */
    private boolean anyLane(LaneStatus status) {
        for (int lane = 0; lane < 4; lane++) {
            if (menu.laneStatus(lane) == status) {
                return true;
            }
        }
        return false;
    }

    private void openSideConfiguration() {
        // A new window is built only when none exists yet or the previous one was closed and left
        // the window list, so repeated clicks never stack duplicates.
        if (sideConfigWindow == null || !getWindows().contains(sideConfigWindow)) {
            // Centered horizontally: (204 - 156) / 2 = 24 px from the left edge.
            sideConfigWindow = new ParallelOxidizerSideConfigWindow(this, (imageWidth - 156) / 2, 15, menu);
            addWindow(sideConfigWindow);
        }
    }

    private void openLaneConfiguration() {
        if (laneConfigWindow == null || !getWindows().contains(laneConfigWindow)) {
            // (204 - 218) / 2 = -7, so this wider window extends 7 px past the left edge of the
            // background.
            laneConfigWindow = new ParallelOxidizerLaneConfigWindow(this, (imageWidth - 218) / 2, 7, menu);
            addWindow(laneConfigWindow);
        }
    }

    @Override
    public void containerTick() {
        // Syncs before the parent tick so anything it updates sees this tick's output values.
        syncOutputs();
        super.containerTick();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // 每帧从 menu 同步输出储罐的显示内容。
        syncOutputs();
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title and inventory labels use the positions set in the constructor.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void send(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no game mode the click is dropped without sending anything.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private void syncOutputs() {
        for (int lane = 0; lane < displayOutputs.length; lane++) {
            syncChemical(displayOutputs[lane], menu.outputChemicalId(lane), menu.outputAmount(lane));
        }
    }

    /**
     * A negative id or an amount of 0 or less means empty. An id the chemical registry does not
     * resolve, or one that resolves to the empty type, also clears the tank. Otherwise the stack
     * is written directly with the given amount.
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
