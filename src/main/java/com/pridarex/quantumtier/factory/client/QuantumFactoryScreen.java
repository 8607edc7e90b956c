/*
 * Draws the quantum factory screen: thirteen process columns, each with an input slot, a downward
 * progress arrow and one or two output slots, plus power, extra and chemical widgets, an energy
 * bar and the player inventory grid. Layout height and which widgets appear depend on the menu's
 * factory kind. Tabs and the dump button act by sending numeric button ids through the game mode
 * to the server-side container. Each foreground pass first copies the menu's synced chemical id
 * and amount into a client-only display tank, which the chemical bar reads.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiDumpButton;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiChemicalBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.type.IRecipeViewerRecipeType;
import mekanism.client.recipe_viewer.type.RVRecipeTypeWrapper;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class QuantumFactoryScreen extends GuiMekanism<QuantumFactoryMenu> {

    /**
     * Display-only tanks with no-op change listeners; INFUSING uses the 13,000 capacity one, every
     * other kind uses the 2,730 one.
     */
    private final IChemicalTank displayChemicalStandard = BasicChemicalTank.createAllValid(2_730L, () -> {});
    private final IChemicalTank displayChemicalInfusing = BasicChemicalTank.createAllValid(13_000L, () -> {});
    /**
     * Kept so a second click on the config tab does not stack another window while one is still
     * open.
     */
    private QuantumAdvancedFactorySideConfigWindow sideConfigWindow;
    private QuantumAdvancedFactoryUpgradeWindowTab upgradeTab;
    /**
     * Stays null unless the kind uses a chemical and the client level holds the factory block
     * entity; the inventory label placement switches on it.
     */
    private GuiDumpButton<QuantumFactoryBlockEntity> dumpButton;

    public QuantumFactoryScreen(final QuantumFactoryMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        this.imageWidth = 286;
        this.imageHeight = QuantumFactoryMenu.guiHeight(menu.kind());
        this.titleLabelY = 4;
        this.inventoryLabelX = 64;
        this.inventoryLabelY = QuantumFactoryMenu.inventoryLabelY(menu.kind());
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        this.addRenderableWidget(new QuantumFactoryConfigTab(this, this::openSideConfiguration));
        // button id 102 toggles sorting on the server side
        this.addRenderableWidget(
                new QuantumFactorySortingTab(this, this.menu::sorting, () -> this.send(102)));
        // The supplier reads the field lazily, so it returns the tab once this assignment has
        // completed.
        this.upgradeTab = this.addRenderableWidget(
                new QuantumAdvancedFactoryUpgradeWindowTab(this, this.menu, () -> this.upgradeTab));
        this.addRenderableWidget(new QuantumAdvancedFactoryEnergyHoverTab(this, this.menu));
        this.addRenderableWidget(new QuantumAdvancedFactoryRedstoneControlTab(this, this.menu));
        // Columns are 19 pixels apart from x = 27, so process 12 sits at x = 255 with its slots
        // drawn at 254.
        for (int process = 0; process < 13; process++) {
            // Effectively final copy so each progress lambda reads its own column.
            int processIndex = process;
            int x = 27 + process * 19;
            this.addRenderableWidget(new GuiSlot(SlotType.INPUT, this, x - 1, 12));
            this.addRenderableWidget(
                    new GuiProgress(
                            () -> (double) this.menu.progress(processIndex) / this.menu.ticksRequired(),
                            ProgressType.DOWN,
                            this,
                            x + 4,
                            33)
                    .recipeViewerCategories(viewerType(this.menu.kind())));
            this.addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, x - 1, 56));
            if (this.menu.kind().hasSecondaryOutput()) {
                this.addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, x - 1, 76));
            }
        }
        // Shares the (6,56) position with the chemical kinds' extra slot below.
        if (this.menu.kind().usesExtraItem()) {
            this.addRenderableWidget(new GuiSlot(SlotType.EXTRA, this, 6, 56));
        }
        this.addRenderableWidget(new GuiSlot(SlotType.POWER, this, 6, 12));
        if (this.menu.kind().usesChemical()) {
            this.addRenderableWidget(new GuiSlot(SlotType.EXTRA, this, 6, 56));
            // Bar starts at (7,76) with width imageWidth - 38 = 248, reading whichever display
            // tank syncChemical fills.
            this.addRenderableWidget(new GuiChemicalBar(
                    this,
                    GuiChemicalBar.getProvider(this.displayChemical(), List.of(this.displayChemical())),
                    7,
                    76,
                    this.imageWidth - 38,
                    4,
                    true));
            // The dump button needs the block entity instance, so it is only added when the client
            // level is loaded and the block at the menu's position is a quantum factory.
            if (Minecraft.getInstance().level != null
                    && Minecraft.getInstance().level.getBlockEntity(this.menu.machinePos())
                            instanceof QuantumFactoryBlockEntity factory) {
                // Placed at x = 286 - 28 = 258; the click override sends button id 111 to the
                // server.
                this.dumpButton = this.addRenderableWidget(new GuiDumpButton<>(this, factory, this.imageWidth - 28, 76) {
                    @Override
                    public void onClick(final double mouseX, final double mouseY, final int button) {
                        // button id 111 dumps the stored chemical on the server side
                        QuantumFactoryScreen.this.send(111);
                    }
                });
            }
        }
        this.addRenderableWidget(
                new GuiVerticalPowerBar(
                        this,
                        new GuiBar.IBarInfoHandler() {
                            @Override
                            public double getLevel() {
                                // Clamps energy / max into [0, 1]; for example 1,500 of 1,000
                                // shows a full bar and 250 of 1,000 shows a quarter.
                                return Math.max(
                                        0,
                                        Math.min(
                                                1,
                                                (double) QuantumFactoryScreen.this.menu.energy()
                                                        / QuantumFactoryScreen.this.menu.maxEnergy()));
                            }

                            @Override
                            public Component getTooltip() {
                                return Component.translatable(
                                        "gui.pridarex.energy",
                                        TextUtils.format(QuantumFactoryScreen.this.menu.energy()),
                                        TextUtils.format(QuantumFactoryScreen.this.menu.maxEnergy()));
                            }
                        },
                        this.imageWidth - 12,
                        16,
                        this.menu.kind().hasSecondaryOutput() ? 73 : 52));
        // Grid starts at x = 64, matching inventoryLabelX; slot backgrounds are shifted up and
        // left by one pixel, so column 8 is drawn at x = 207.
        int inventoryY = QuantumFactoryMenu.playerInventoryY(this.menu.kind());
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addRenderableWidget(
                        new GuiSlot(
                                SlotType.NORMAL,
                                this,
                                64 + col * 18 - 1,
                                inventoryY + row * 18 - 1));
            }
        }
        // Hotbar sits 58 pixels below the grid top: three 18-pixel rows (54) plus a 4-pixel gap.
        for (int col = 0; col < 9; col++) {
            this.addRenderableWidget(
                    new GuiSlot(SlotType.NORMAL, this, 64 + col * 18 - 1, inventoryY + 58 - 1));
        }
    }

    /**
     * Links each progress arrow to the matching recipe viewer category; as a switch expression
     * over the enum it must cover every kind, and INFUSING maps to metallurgic infusing.
     */
    private static IRecipeViewerRecipeType<?> viewerType(final QuantumFactoryKind kind) {
        RVRecipeTypeWrapper<?, ?, ?> wrapper = switch (kind) {
            case SMELTING -> RecipeViewerRecipeType.SMELTING;
            case SAWING -> RecipeViewerRecipeType.SAWING;
            case ENRICHING -> RecipeViewerRecipeType.ENRICHING;
            case CRUSHING -> RecipeViewerRecipeType.CRUSHING;
            case COMPRESSING -> RecipeViewerRecipeType.COMPRESSING;
            case COMBINING -> RecipeViewerRecipeType.COMBINING;
            case PURIFYING -> RecipeViewerRecipeType.PURIFYING;
            case INJECTING -> RecipeViewerRecipeType.INJECTING;
            case INFUSING -> RecipeViewerRecipeType.METALLURGIC_INFUSING;
        };
        return (IRecipeViewerRecipeType<?>) wrapper;
    }

    /**
     * Recreates the window only when none exists or the previous one is no longer among the open
     * windows; x = (286 - 156) / 2 = 65 centers a 156-pixel width.
     */
    private void openSideConfiguration() {
        if (this.sideConfigWindow == null || !this.getWindows().contains(this.sideConfigWindow)) {
            this.sideConfigWindow = new QuantumAdvancedFactorySideConfigWindow(
                    this, (this.imageWidth - 156) / 2, 15, this.menu);
            this.addWindow(this.sideConfigWindow);
        }
    }

    /**
     * Forwards the id with this menu's container id; when there is no game mode the click is
     * silently dropped.
     */
    private void send(final int id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null) {
            mc.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    private IChemicalTank displayChemical() {
        return this.menu.kind() == QuantumFactoryKind.INFUSING ? this.displayChemicalInfusing : this.displayChemicalStandard;
    }

    /**
     * Empties the unused tank, then fills the active one from the menu's registry id and amount.
     * It leaves the tank empty when the kind has no chemical, the amount is zero or negative, or
     * the id resolves to nothing or to the empty type.
     */
    private void syncChemical() {
        IChemicalTank target = this.displayChemical();
        IChemicalTank other =
                target == this.displayChemicalInfusing ? this.displayChemicalStandard : this.displayChemicalInfusing;
        other.setEmpty();
        if (!this.menu.kind().usesChemical() || this.menu.chemicalAmount() <= 0) {
            target.setEmpty();
            return;
        }
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(this.menu.chemicalRegistryId());
        if (chemical == null || chemical.isEmptyType()) {
            target.setEmpty();
        } else {
            target.setStackUnchecked(new ChemicalStack(chemical.getAsHolder(), this.menu.chemicalAmount()));
        }
    }

    /**
     * Syncs the display tank before anything is drawn so the chemical bar matches this frame's
     * menu values; the inventory label is positioned using the dump button's x when that button
     * exists.
     */
    @Override
    protected void drawForegroundText(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        this.syncChemical();
        this.renderTitleText(guiGraphics);
        if (this.dumpButton == null) {
            this.renderInventoryText(guiGraphics);
        } else {
            this.renderInventoryText(guiGraphics, this.dumpButton.getRelativeX());
        }
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
