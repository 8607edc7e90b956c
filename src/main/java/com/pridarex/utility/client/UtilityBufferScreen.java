/*
 * Shows the client-side screen for a utility buffer block, built entirely from the integers the
 * menu syncs. The constructor creates one chemical view and one fluid view per lane. These views
 * hold only a lane index and rebuild their stack from the menu's amount and registry id each time
 * a gauge asks. addGuiElements picks the layout from the menu's kind. A waste barrel gets a
 * summary line and one chemical gauge on lane 0, a fluid buffer gets four fluid gauges, and any
 * other kind gets four chemical gauges. The views' mutators do nothing, so the gauges can only
 * display.
 */
package com.pridarex.utility.client;

import com.pridarex.utility.NuclearUtilityBlock;
import com.pridarex.utility.menu.UtilityBufferMenu;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public final class UtilityBufferScreen extends GuiMekanism<UtilityBufferMenu> {

    private static final int LANES = 4;
    /**
     * Indexed by lane, 0 to 3; both arrays are filled for every kind, though each layout reads
     * only one of them.
     */
    private final IChemicalTank[] chemicalTanks = new IChemicalTank[LANES];
    private final IExtendedFluidTank[] fluidTanks = new IExtendedFluidTank[LANES];

    public UtilityBufferScreen(UtilityBufferMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = UtilityBufferMenu.GUI_WIDTH;
        this.imageHeight = UtilityBufferMenu.GUI_HEIGHT;
        this.titleLabelY = 5;
        // A y of 1000 lies far below the 148-pixel-high GUI, which keeps the player inventory
        // label out of sight.
        this.inventoryLabelY = 1000;
        // The views are created once and keep no contents of their own, so they show newly synced
        // values without being rebuilt.
        for (int lane = 0; lane < LANES; lane++) {
            this.chemicalTanks[lane] = new SyncedChemicalTank(lane);
            this.fluidTanks[lane] = new SyncedFluidTank(lane);
        }
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The waste barrel layout returns early, so none of the four lane gauges are added.
        if (this.menu.kind() == NuclearUtilityBlock.Kind.ADVANCED_WASTE_BARREL) {
            // The supplier runs at render time; this key receives the stored total first and the
            // capacity second.
            addRenderableWidget(new GuiInnerScreen(this, 16, 16, imageWidth - 32, 18,
                    () -> List.of(Component.translatable("gui.pridarex.utility_buffer.waste_summary", totalStored(),
                            menu.capacity()))).textScale(0.72F).centerY());
            // The gauge's x of imageWidth / 2 - 9 gives 212 / 2 - 9 = 97, which centers it on the
            // screen.
            addRenderableWidget(new GuiChemicalGauge(() -> chemicalTanks[0], () -> List.of(chemicalTanks[0]),
                    GaugeType.STANDARD.with(DataType.INPUT_OUTPUT), this, imageWidth / 2 - 9, 39)
                    .setLabel(Component.translatable("block.pridarex.advanced_waste_barrel")));
            return;
        }
        // This key receives the capacity first and the stored total second, the reverse of the
        // waste barrel summary.
        addRenderableWidget(new GuiInnerScreen(this, 16, 16, imageWidth - 32, 18,
                () -> List.of(Component.translatable(this.menu.kind() == NuclearUtilityBlock.Kind.MULTI_FLUID_BUFFER
                        ? "gui.pridarex.utility_buffer.summary_fluid"
                        : "gui.pridarex.utility_buffer.summary_chemical", this.menu.capacity(), totalStored())))
                .textScale(0.72F).centerY());
        // Gauge x positions step by 41 pixels (37, 78, 119, 160), all on one row at y 40.
        int[][] positions = {{37, 40}, {78, 40}, {119, 40}, {160, 40}};
        for (int lane = 0; lane < LANES; lane++) {
            // The lambdas need an effectively final copy, because the loop variable changes on
            // each pass.
            final int index = lane;
            int x = positions[lane][0];
            int y = positions[lane][1];
            if (this.menu.kind() == NuclearUtilityBlock.Kind.MULTI_FLUID_BUFFER) {
                addRenderableWidget(new GuiFluidGauge(() -> fluidTanks[index], () -> List.of(fluidTanks[index]),
                        GaugeType.STANDARD.with(DataType.INPUT_OUTPUT), this, x, y)
                        .setLabel(Component.translatable("gui.pridarex.buffer.channel", lane + 1)));
            } else {
                addRenderableWidget(new GuiChemicalGauge(() -> chemicalTanks[index], () -> List.of(chemicalTanks[index]),
                        GaugeType.STANDARD.with(DataType.INPUT_OUTPUT), this, x, y)
                        .setLabel(Component.translatable("gui.pridarex.buffer.channel", lane + 1)));
            }
        }
    }

    /**
     * Sums the clamped lane amounts from the menu; for example, lanes of 100, 0, 250 and 50 give
     * 400.
     */
    private int totalStored() {
        int total = 0;
        for (int lane = 0; lane < LANES; lane++) {
            total += this.menu.amount(lane);
        }
        return total;
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title is drawn explicitly here, and then the superclass draws its own foreground
        // text.
        renderTitleText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private final class SyncedChemicalTank implements IChemicalTank {
        private final int lane;

        private SyncedChemicalTank(int lane) {
            this.lane = lane;
        }

        @Override
        public ChemicalStack getStack() {
            // A negative id or a non-positive amount means the lane is empty, so the registry is
            // not consulted.
            int id = menu.registryId(lane);
            int amount = menu.amount(lane);
            if (id < 0 || amount <= 0) {
                return ChemicalStack.EMPTY;
            }
            Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(id);
            // An id with no registered chemical, or one that maps to the empty chemical, is also
            // shown as empty.
            if (chemical == null || chemical == MekanismAPI.EMPTY_CHEMICAL) {
                return ChemicalStack.EMPTY;
            }
            return new ChemicalStack(chemical.getAsHolder(), amount);
        }

        @Override
        public void setStack(ChemicalStack stack) {
        }

        @Override
        public void setStackUnchecked(ChemicalStack stack) {
        }

        @Override
        public long getCapacity() {
            // The menu clamps this to at least 1, and all lanes share the same capacity.
            return menu.capacity();
        }

        @Override
        public boolean isValid(ChemicalStack stack) {
            // Rejecting every stack means a gauge cannot accept input into this view.
            return false;
        }

        @Override
        public void onContentsChanged() {
        }
    }

    private final class SyncedFluidTank implements IExtendedFluidTank {
        private final int lane;

        private SyncedFluidTank(int lane) {
            this.lane = lane;
        }

        @Override
        public FluidStack getFluid() {
            int id = menu.registryId(lane);
            int amount = menu.amount(lane);
            if (id < 0 || amount <= 0) {
                return FluidStack.EMPTY;
            }
            // The raw id indexes the fluid registry directly; a null lookup falls back to an empty
            // stack.
            Fluid fluid = BuiltInRegistries.FLUID.byId(id);
            return fluid == null ? FluidStack.EMPTY : new FluidStack(fluid, amount);
        }

        @Override
        public int getCapacity() {
            return menu.capacity();
        }

        @Override
        public boolean isFluidValid(FluidStack stack) {
            return false;
        }

        @Override
        public void setStack(FluidStack stack) {
        }

        @Override
        public void setStackUnchecked(FluidStack stack) {
        }

        @Override
        public void onContentsChanged() {
        }
    }
}
