/*
 * Builds the client screen for the smelting factory. The constructor sets a 286x166 image and the
 * label positions. addGuiElements then adds five side tabs, thirteen input/progress/output lanes,
 * a power slot, a clamped vertical energy bar and 36 player-inventory slot frames. Displayed
 * values are read from the menu through lambdas when the elements ask for them. The sorting tab
 * sends button id 54 to the server, and the side-config window is created again only after it has
 * left the screen's window list.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Smelting GUI for the Quantum factory, with thirteen input/output lanes. */
public final class QuantumSmeltingFactoryScreen extends GuiMekanism<QuantumSmeltingFactoryMenu> {

    private QuantumFactorySideConfigWindow sideConfigWindow;
    private QuantumFactoryUpgradeWindowTab upgradeTab;

    public QuantumSmeltingFactoryScreen(QuantumSmeltingFactoryMenu container, Inventory inventory, Component title) {
        super(container, inventory, title);
        // 286 pixels fits thirteen lanes, whose last one starts at x = 27 + 12 * 19 = 255, plus
        // the power bar at 286 - 12 = 274.
        imageWidth = 286;
        imageHeight = 166;
        titleLabelY = 4;
        inventoryLabelX = 64;
        // The inventory label x of 64 matches the left edge of the player slot grid built below.
        inventoryLabelY = 75;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new QuantumFactoryConfigTab(this, this::openSideConfiguration));
        // menu::sorting supplies the tab's current state, and clicking it sends button id 54
        // through sendMenuButton.
        addRenderableWidget(new QuantumFactorySortingTab(this, menu::sorting, () -> sendMenuButton(54)));
        // The supplier reads upgradeTab lazily, and the field is null until this assignment
        // completes, so it must not be called during construction.
        upgradeTab = addRenderableWidget(
                new QuantumFactoryUpgradeWindowTab(this, menu, () -> upgradeTab));
        addRenderableWidget(new QuantumFactoryEnergyHoverTab(this, menu));
        addRenderableWidget(new QuantumFactoryRedstoneControlTab(this, menu));

        // Lane i sits at x = 27 + i * 19, so lane 0 is at 27 and lane 12 at 255. Slot frames are
        // drawn one pixel left of that and the progress arrow 4 pixels right, with the input at y
        // 12 and the output at y 56.
        for (int i = 0; i < 13; i++) {
            // Copying i gives the lambda an effectively final lane index to pass to menu.progress.
            int input = i;
            int x = 27 + i * 19;
            addRenderableWidget(new GuiSlot(SlotType.INPUT, this, x - 1, 12));
            // The casts make the fill a fractional ratio: 50 of 200 ticks gives 0.25.
            addRenderableWidget(
                    new GuiProgress(() -> (double) menu.progress(input) / menu.ticksRequired(), ProgressType.DOWN, this, x + 4, 33)
                            .recipeViewerCategories(RecipeViewerRecipeType.SMELTING));
            addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this, x - 1, 56));
        }

        addRenderableWidget(new GuiSlot(SlotType.POWER, this, 6, 12));
        addRenderableWidget(new GuiVerticalPowerBar(
                this,
                new GuiBar.IBarInfoHandler() {
                    @Override
                    public double getLevel() {
                        // Clamps the fill to [0, 1]. For example, 1500 stored against a maximum of
                        // 1000 gives 1.5, which is drawn as 1.0.
                        return Math.max(
                                0.0,
                                Math.min(
                                        1.0,
                                        menu.energy() / (double) menu.maxEnergy()));
                    }

                    @Override
                    public Component getTooltip() {
                        // The translation key receives the formatted current and maximum energy as
                        // its two arguments.
                        return Component.translatable(
                                "gui.pridarex.energy",
                                TextUtils.format(menu.energy()),
                                TextUtils.format(menu.maxEnergy()));
                    }
                },
                imageWidth - 12,
                16,
                52));

        // The three 9-slot rows start at (64, 85) with an 18-pixel pitch and are drawn one pixel
        // up and left, so the third row's frame is at y 120.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 64 + column * 18 - 1, 85 + row * 18 - 1));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar frames use y 142 directly, with no -1 offset.
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, 64 + column * 18 - 1, 142));
        }
    }

    private void openSideConfiguration() {
        // A new window is built only when none exists or the old one has been closed, so repeated
        // clicks never stack duplicates. Its x is centred as (286 - 156) / 2 = 65.
        if (sideConfigWindow == null || !getWindows().contains(sideConfigWindow)) {
            sideConfigWindow = new QuantumFactorySideConfigWindow(
                    this,
                    (imageWidth - 156) / 2,
                    15,
                    menu);
            addWindow(sideConfigWindow);
        }
    }

    private void sendMenuButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a gameMode the click is dropped. Otherwise the id is sent with this menu's
        // containerId.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The labels use titleLabelY and inventoryLabelX/Y from the constructor.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
