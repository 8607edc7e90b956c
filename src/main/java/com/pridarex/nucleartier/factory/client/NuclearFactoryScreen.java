/*
 * Builds the client screen for a nuclear factory menu, sizing it and choosing which slots, bars
 * and tabs appear from the menu's kind. Every widget reads live values from the menu through
 * suppliers. Clicks go to the server as container button ids through send. The chemical bar draws
 * from a local display tank, which syncChemical refills from the menu at the start of each
 * foreground draw. The constructor must set imageWidth before addGuiElements runs, because several
 * positions are derived from it.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;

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
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shared screen for all nuclear factory kinds: eleven process columns of
 * input slot, progress bar and output slot(s) pitched 19 px from x=27, the
 * power and extra-item slots on the left, a vertical power bar on the right,
 * and for chemical kinds a chemical bar with a dump button. Tabs open the side
 * configuration and the sorting, upgrade, energy and redstone controls.
 */
public final class NuclearFactoryScreen extends GuiMekanism<NuclearFactoryMenu> {

    /**
     * Client-side display tanks that only back the chemical bar, so their capacities (2,310 and
     * 11,000) set the bar's full-scale amount; the no-op listener means changes to them trigger
     * nothing.
     */
    private final IChemicalTank displayChemicalStandard =
            BasicChemicalTank.createAllValid(2_310L, () -> {});
    private final IChemicalTank displayChemicalInfusing =
            BasicChemicalTank.createAllValid(11_000L, () -> {});

    /**
     * Kept so openSideConfiguration can tell whether its window is still open instead of stacking
     * a second one.
     */
    private NuclearAdvancedFactorySideConfigWindow sideConfigWindow;
    private NuclearAdvancedFactoryUpgradeWindowTab upgradeTab;
    /**
     * Stays null unless the factory block entity is found on the client; drawForegroundText uses
     * that null to pick the inventory-label overload.
     */
    private GuiDumpButton<NuclearFactoryBlockEntity> dumpButton;

    public NuclearFactoryScreen(NuclearFactoryMenu menu,
            Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 248;
        // Height and the inventory label row are looked up per kind from static menu helpers, so
        // the same class serves every kind.
        imageHeight = NuclearFactoryMenu.guiHeight(menu.kind());
        titleLabelY = 4;
        inventoryLabelX = 45;
        inventoryLabelY = NuclearFactoryMenu.inventoryLabelY(menu.kind());
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();

        addRenderableWidget(new NuclearFactoryConfigTab(this, this::openSideConfiguration));
        addRenderableWidget(new NuclearFactorySortingTab(this,
                menu::sorting, () -> send(102)));
        // The supplier reads the field after assignment, letting the tab reach its own instance
        // even though the field is still null while the tab is being constructed.
        upgradeTab = addRenderableWidget(new NuclearAdvancedFactoryUpgradeWindowTab(this,
                menu, () -> upgradeTab));
        addRenderableWidget(new NuclearAdvancedFactoryEnergyHoverTab(this, menu));
        addRenderableWidget(new NuclearAdvancedFactoryRedstoneControlTab(this, menu));

        // Eleven columns pitched 19 px from x = 27, e.g. proc 10 gives x = 217; slots sit at x - 1
        // and the progress arrow at x + 4.
        for (int proc = 0; proc < 11; proc++) {
            // Copied into an effectively final local so the progress lambda captures this column's
            // index, not the loop variable.
            int procF = proc;
            int x = 27 + proc * 19;
            addRenderableWidget(new GuiSlot(SlotType.INPUT, this, x - 1, 12));
            // Progress fraction is progress over ticksRequired, e.g. 50 of 200 ticks gives 0.25.
            // The arrow links to the recipe viewer category for this kind.
            addRenderableWidget(new GuiProgress(
                    () -> (double) menu.progress(procF) / menu.ticksRequired(),
                    ProgressType.DOWN, this, x + 4, 33)
                    .recipeViewerCategories(
                            new IRecipeViewerRecipeType<?>[] { viewerType(menu.kind()) }));
            addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, x - 1, 56));
            if (menu.kind().hasSecondaryOutput()) {
                // A second output row at y = 76 appears only for kinds with a secondary output.
                addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, x - 1, 76));
            }
        }

        if (menu.kind().usesExtraItem()) {
            addRenderableWidget(new GuiSlot(SlotType.EXTRA, this, 6, 56));
        }
        addRenderableWidget(new GuiSlot(SlotType.POWER, this, 6, 12));

        if (menu.kind().usesChemical()) {
            addRenderableWidget(new GuiSlot(SlotType.EXTRA, this, 6, 56));
            // The bar spans from x = 7 to imageWidth - 38 (210 px at the fixed width of 248), is 4
            // px high at y = 76, and reads whichever display tank displayChemical returns.
            addRenderableWidget(new GuiChemicalBar(this, GuiChemicalBar.getProvider(displayChemical(),
                    List.of(displayChemical())), 7, 76, imageWidth - 38, 4, true));
            // The dump button needs the block entity; without it only the bar is shown
            Minecraft mcDump = Minecraft.getInstance();
            if (mcDump.level != null && mcDump.level.getBlockEntity(menu.machinePos())
                    instanceof NuclearFactoryBlockEntity factoryBe) {
                // onClick is overridden so a click is sent to the server as menu button 111.
                dumpButton = addRenderableWidget(new GuiDumpButton<>(
                        this, factoryBe, imageWidth - 28, 76) {
                    @Override
                    public void onClick(double mouseX, double mouseY, int button) {
                        send(111);
                    }
                });
            }
        }

        addRenderableWidget(new GuiVerticalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public double getLevel() {
                // Energy over capacity, clamped to [0, 1], e.g. 3,000 of 12,000 gives 0.25; any
                // stored amount above max shows as full.
                return Math.max(0.0D, Math.min(1.0D,
                        menu.energy() / (double) menu.maxEnergy()));
            }

            @Override
            public Component getTooltip() {
                return Component.translatable("gui.pridarex.energy",
                        TextUtils.format(menu.energy()), TextUtils.format(menu.maxEnergy()));
            }
        }, imageWidth - 12, 16, menu.kind().hasSecondaryOutput() ? 73 : 52));

        // Three 9-slot inventory rows 18 px apart starting at x = 44, then the hotbar 58 px below
        // the first row.
        int yPos = NuclearFactoryMenu.playerInventoryY(menu.kind());
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this,
                        45 + column * 18 - 1, yPos + row * 18 - 1));
            }
        }
        for (int column = 0; column < 9; column++) {
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this,
                    45 + column * 18 - 1, yPos + 58 - 1));
        }
    }

    /**
     * A switch expression over the enum with no default, so a new kind does not compile until it
     * is mapped here; INFUSING maps to the metallurgic infusing category.
     */
    private static IRecipeViewerRecipeType<?> viewerType(NuclearFactoryKind kind) {
        return switch (kind) {
            case SMELTING -> RecipeViewerRecipeType.SMELTING;
            case ENRICHING -> RecipeViewerRecipeType.ENRICHING;
            case CRUSHING -> RecipeViewerRecipeType.CRUSHING;
            case COMPRESSING -> RecipeViewerRecipeType.COMPRESSING;
            case COMBINING -> RecipeViewerRecipeType.COMBINING;
            case PURIFYING -> RecipeViewerRecipeType.PURIFYING;
            case INJECTING -> RecipeViewerRecipeType.INJECTING;
            case INFUSING -> RecipeViewerRecipeType.METALLURGIC_INFUSING;
            case SAWING -> RecipeViewerRecipeType.SAWING;
        };
    }

    private void openSideConfiguration() {
        // Recreates the window when none was made yet or the previous one has been closed, i.e. is
        // no longer in getWindows; x centres the 156-px window, (248 - 156) / 2 = 46.
        if (sideConfigWindow == null || !getWindows().contains(sideConfigWindow)) {
            sideConfigWindow = new NuclearAdvancedFactorySideConfigWindow(this,
                    (imageWidth - 156) / 2, 15, menu);
            addWindow(sideConfigWindow);
        }
    }

    private void send(int id) {
        // Routes the id to the open container by containerId; does nothing when there is no game
        // mode.
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null) {
            mc.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    private IChemicalTank displayChemical() {
        return menu.kind() == NuclearFactoryKind.INFUSING ? displayChemicalInfusing : displayChemicalStandard;
    }

    /**
     * The inactive tank is emptied first, so only the tank for the current kind ever holds a
     * stack.
     */
    private void syncChemical() {
        IChemicalTank active = displayChemical();
        IChemicalTank other = active == displayChemicalInfusing
                ? displayChemicalStandard : displayChemicalInfusing;
        other.setEmpty();
        // Also empties when the kind uses no chemical or the synced amount is zero or negative.
        if (!menu.kind().usesChemical() || menu.chemicalAmount() <= 0) {
            active.setEmpty();
            return;
        }
        // Resolves the synced registry id; an id that resolves to null or to the empty chemical
        // leaves the tank empty.
        Chemical chem = MekanismAPI.CHEMICAL_REGISTRY.byId(menu.chemicalRegistryId());
        if (chem == null || chem.isEmptyType()) {
            active.setEmpty();
        } else {
            active.setStackUnchecked(new ChemicalStack(chem.getAsHolder(), menu.chemicalAmount()));
        }
    }

    @Override
    protected void drawForegroundText(GuiGraphics graphics, int mouseX, int mouseY) {
        // Refreshed at the start of every foreground pass, before the parent draws its children.
        syncChemical();
        renderTitleText(graphics);
        if (dumpButton == null) {
            renderInventoryText(graphics);
        } else {
            renderInventoryText(graphics, dumpButton.getRelativeX());
        }
        super.drawForegroundText(graphics, mouseX, mouseY);
    }
}
