/*
 * Main screen for the nuclear smelting factory. It lays out eleven columns of input slot, progress
 * arrow and output slot, plus a power slot and bar, the player inventory, and five tabs. Every
 * displayed value is read from the menu on demand. Actions reach the server as menu button ids,
 * for example 54 for toggling sorting. The side-configuration window is kept in a field so that
 * repeated clicks do not open duplicate windows.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;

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

public final class NuclearSmeltingFactoryScreen extends GuiMekanism<NuclearSmeltingFactoryMenu> {

    private NuclearFactorySideConfigWindow sideConfigWindow;
    private NuclearFactoryUpgradeWindowTab upgradeTab;

    public NuclearSmeltingFactoryScreen(NuclearSmeltingFactoryMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Sets the size before the GUI elements are built, because layout below uses imageWidth,
        // for example the power bar's x.
        imageWidth = 248;
        imageHeight = 166;
        titleLabelY = 4;
        inventoryLabelX = 45;
        inventoryLabelY = 75;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new NuclearFactoryConfigTab(this, this::openSideConfiguration));
        addRenderableWidget(new NuclearFactorySortingTab(this, menu::sorting, () -> sendMenuButton(54)));
        // The lambda reads the upgradeTab field only when it is called. That lets the tab receive
        // a supplier of itself before this assignment completes.
        upgradeTab = addRenderableWidget(new NuclearFactoryUpgradeWindowTab(this, menu, () -> upgradeTab));
        addRenderableWidget(new NuclearFactoryEnergyHoverTab(this, menu));
        addRenderableWidget(new NuclearFactoryRedstoneControlTab(this, menu));
        // 每个处理单元：输入槽、进度条、输出槽
        for (int process = 0; process < 11; process++) {
            // The loop variable is copied into an effectively final local so the progress lambda
            // can capture it.
            int processIndex = process;

            // Columns are 19 pixels apart. Process 0 puts its slots at x 26; process 10 puts them
            // at 27+190-1=216.
            int x = 27 + process * 19;
            addRenderableWidget(new GuiSlot(SlotType.INPUT, this,
                    x - 1, 12));

            addRenderableWidget(new GuiProgress(() ->
                (double) menu.progress(processIndex) / menu.ticksRequired(), ProgressType.DOWN, this,
                    x + 4, 33)
                .recipeViewerCategories(RecipeViewerRecipeType.SMELTING));

            addRenderableWidget(new GuiSlot(SlotType.OUTPUT, this,
                    x - 1, 56));
        }

        addRenderableWidget(new GuiSlot(SlotType.POWER, this,
                6, 12));
        addRenderableWidget(new GuiVerticalPowerBar(this,
                new GuiBar.IBarInfoHandler() {
                    @Override
                    public double getLevel() {
                        // Clamps the fill to 0..1. For example, 1500 energy against a maximum of
                        // 1000 gives a level of 1 instead of 1.5.
                        return Math.max(0, Math.min(1, (double) menu.energy() / menu.maxEnergy()));
                    }

                    @Override
                    public Component getTooltip() {
                        return Component.translatable("gui.pridarex.energy",
                                TextUtils.format(menu.energy()), TextUtils.format(menu.maxEnergy()));
                    }
                },
                imageWidth - 12, 16, 52));

        // 玩家物品栏和快捷栏
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The -1 moves each slot frame one pixel up and left of its grid point 45+col*18,
                // 85+row*18.
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this,
                        45 + col * 18 - 1,
                        85 + row * 18 - 1));
            }
        }
        // Hotbar frames sit at y 142: the last main row's grid point is 85+2*18=121, the next row
        // would be 139, plus a 4-pixel gap gives 143, then -1.
        for (int col = 0; col < 9; col++) {
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this,
                    45 + col * 18 - 1,
                    142));
        }
    }

    private void openSideConfiguration() {
        // Builds a new window only when none exists or the earlier one is no longer open.
        // Otherwise clicking the tab again does nothing.
        if (sideConfigWindow == null || !getWindows().contains(sideConfigWindow)) {
            // Centered horizontally: (248-156)/2=46.
            sideConfigWindow = new NuclearFactorySideConfigWindow(this, (imageWidth - 156) / 2, 15, menu);
            addWindow(sideConfigWindow);
        }
    }

    private void sendMenuButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    protected void drawForegroundText(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draws the title and inventory labels first, then the base class's foreground text.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
