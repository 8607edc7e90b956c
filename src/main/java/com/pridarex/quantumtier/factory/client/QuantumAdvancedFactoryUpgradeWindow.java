/*
 * Builds an upgrade window for the factory with four upgrade kinds. A 2x2 grid of display-only
 * icons sets the client-side selected field, which the details panel, the uninstall button and the
 * outline drawn in renderForeground all read. The input and output slots only display stacks
 * reported by the menu. Clicking them or the uninstall button sends a numeric button id through
 * the client game mode, and the window itself never changes the upgrade counts. The details panel
 * shows the selected upgrade's installed count against its maximum and, for efficiency and
 * processing, the resulting percentage reduction.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.registry.ModRegistries;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import mekanism.api.Upgrade;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.DigitalButton;
import mekanism.client.gui.element.custom.GuiSupportedUpgrades;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.slot.SlotOverlay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class QuantumAdvancedFactoryUpgradeWindow extends GuiWindow {

    /**
     * Pixel layout relative to the window origin; the upgrade tab centres this window using a
     * literal 198 that matches this width.
     */
    private static final int WINDOW_WIDTH = 198;
    private static final int WINDOW_HEIGHT = 94;
    private static final int LIST_X = 6;
    private static final int LIST_Y = 18;
    private static final int LIST_WIDTH = 50;
    private static final int DETAILS_X = 56;
    private static final int DETAILS_Y = 18;
    private static final int DETAILS_WIDTH = 59;
    private static final int DETAILS_HEIGHT = 50;
    private static final int INPUT_SLOT_X = 117;
    private static final int INPUT_SLOT_Y = 18;
    private static final int OUTPUT_SLOT_X = 117;
    private static final int OUTPUT_SLOT_Y = 72;

    /**
     * Client-only choice of which upgrade the details panel and uninstall button refer to.
     */
    private enum Selection {
        SPEED,
        ENERGY,
        EFFICIENCY,
        PROCESSING
    }

    private final QuantumFactoryMenu menu;
    private Selection selected = Selection.SPEED;

    public QuantumAdvancedFactoryUpgradeWindow(IGuiWrapper gui, int x, int y, QuantumFactoryMenu menu, SelectedWindowData windowData) {
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, windowData);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        // Background of the selector grid, 50 by 50, holding the four icons at 11 and 33 across
        // and 25 and 47 down.
        addChild(new GuiInnerScreen(gui, relativeX + LIST_X, relativeY + LIST_Y, LIST_WIDTH, DETAILS_HEIGHT));
        addUpgradeSelector(gui, 11, 25, ModRegistries.QUANTUM_SPEED_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_speed_upgrade", Selection.SPEED);
        addUpgradeSelector(gui, 33, 25, ModRegistries.QUANTUM_ENERGY_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_energy_upgrade", Selection.ENERGY);
        addUpgradeSelector(gui, 11, 47, ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_efficiency_upgrade", Selection.EFFICIENCY);
        addUpgradeSelector(gui, 33, 47, ModRegistries.QUANTUM_PROCESSING_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_processing_upgrade", Selection.PROCESSING);

        // Given selectedInfo as a supplier, so its three lines follow the current selection
        // instead of being fixed at construction.
        addChild(new GuiInnerScreen(gui, relativeX + DETAILS_X, relativeY + DETAILS_Y, DETAILS_WIDTH, DETAILS_HEIGHT, this::selectedInfo)
                .textScale(0.78F).spacing(1).padding(3));
        // The installing arrow sits just below the input slot, at 18 + 19 = 37, and fills from the
        // menu's upgrade progress.
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 19));
        addChild(new GuiProgress(() -> 0.0, ProgressType.UNINSTALLING, gui, relativeX + OUTPUT_SLOT_X + 1, relativeY + OUTPUT_SLOT_Y - 14));

        DigitalButton removeButton = new DigitalButton(gui, relativeX + DETAILS_X + 1, relativeY + 54, 56, 12,
                MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
            // Shift picks the second id of each pair: SPEED, for example, sends 105 with shift and
            // 103 without.
            boolean all = Screen.hasShiftDown();
            switch (selected) {
                case SPEED -> sendMenuButton(all ? 105 : 103);
                case ENERGY -> sendMenuButton(all ? 106 : 104);
                case EFFICIENCY -> sendMenuButton(all ? 113 : 112);
                case PROCESSING -> sendMenuButton(all ? 115 : 114);
            }
            return true;
        });
        removeButton.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);
        addChild(removeButton);

        // Clicking either slot sends a fixed id, 107 for input and 108 for output, and the stacks
        // shown come from the menu.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + INPUT_SLOT_X, relativeY + INPUT_SLOT_Y)
                .with(SlotOverlay.UPGRADE)
                .stored(menu::upgradeInputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_input_hint")))
                .click((element, mouseX, mouseY) -> {
                    sendMenuButton(107);
                    return true;
                }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
                .with(SlotOverlay.MINUS)
                .stored(menu::upgradeOutputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
                .click((element, mouseX, mouseY) -> {
                    sendMenuButton(108);
                    return true;
                }));
        // Placed under the selector grid at y 18 + 50 = 68, and lists only Mekanism's SPEED and
        // ENERGY upgrade types.
        addChild(new GuiSupportedUpgrades(gui, relativeX + LIST_X, relativeY + LIST_Y + LIST_WIDTH,
                EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    /**
     * Each selector shows a fixed default stack of its upgrade item, and clicking it only changes
     * selected; nothing is sent.
     */
    private void addUpgradeSelector(IGuiWrapper gui, int x, int y, ItemStack stack, String translation, Selection selection) {
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + x, relativeY + y)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> stack)
                .hover(slot -> List.of(Component.translatable(translation)))
                .click((element, mouseX, mouseY) -> {
                    selected = selection;
                    return true;
                }));
    }

    /**
     * Returns three lines: the upgrade's name, installed against max, and either a percentage
     * effect or a hint. Speed and energy take their maximum from Mekanism's Upgrade enum, while
     * efficiency and processing use the literals 8 and 4.
     */
    private List<Component> selectedInfo() {
        Component name;
        int installed;
        int max;
        switch (selected) {
            case SPEED -> {
                name = Component.translatable("item.pridarex.quantum_speed_upgrade");
                installed = menu.speedUpgrades();
                max = Upgrade.SPEED.getMax();
            }
            case ENERGY -> {
                name = Component.translatable("item.pridarex.quantum_energy_upgrade");
                installed = menu.energyUpgrades();
                max = Upgrade.ENERGY.getMax();
            }
            case EFFICIENCY -> {
                name = Component.translatable("item.pridarex.quantum_efficiency_upgrade");
                installed = menu.efficiencyUpgrades();
                max = 8;
            }
            case PROCESSING -> {
                name = Component.translatable("item.pridarex.quantum_processing_upgrade");
                installed = menu.processingUpgrades();
                max = 4;
            }
            default -> throw new IllegalStateException();
        }
        Component effect;
        if (selected == Selection.EFFICIENCY) {
            // Scales linearly up to 50%: 4 of 8 installed gives 0.5 * 4 / 8 = 0.25, shown as
            // "25.0"; Locale.ROOT keeps the decimal point a dot in every locale.
            double reduction = 0.5 * installed / (double) max;
                    effect = Component.translatable("gui.pridarex.quantum_efficiency_current",
                            String.format(Locale.ROOT, "%.1f", reduction * 100.0D));
        } else if (selected == Selection.PROCESSING) {
            // Scales up to 25%: 2 of 4 installed gives 0.25 * 2 / 4 = 0.125, shown as "12.5".
            double reduction = 0.25 * installed / (double) max;
                    effect = Component.translatable("gui.pridarex.quantum_processing_current",
                            String.format(Locale.ROOT, "%.1f", reduction * 100.0D));
        } else {
            effect = Component.translatable("gui.pridarex.upgrade_select_hint");
        }
        return List.of(name, Component.translatable("gui.pridarex.upgrade_installed", installed, max), effect);
    }

    private void sendMenuButton(int id) {
        // Uses the window's own minecraft reference; if it or its game mode is absent, the click
        // does nothing.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.UPGRADES.translate(), 5);
        // Counts are drawn over both slots, offset by one pixel to line up with the slot's item.
        drawStackCount(guiGraphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(guiGraphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);
        int markerBaseX;
        switch (selected) {
            // The outline starts one pixel up and left of the selector slot (11 or 33 across, 25
            // or 47 down), so its 20-pixel square frames the 18-pixel slot. The left column holds
            // SPEED and EFFICIENCY, the right ENERGY and PROCESSING.
            case SPEED, EFFICIENCY -> markerBaseX = 10;
            case ENERGY, PROCESSING -> markerBaseX = 32;
            default -> throw new MatchException(null, null);
        }
        int markerX = markerBaseX;
        int markerY = selected == Selection.EFFICIENCY || selected == Selection.PROCESSING ? 46 : 24;
        // Outline around the selected upgrade slot.
        int outline = 0xFFE6E6E6;
        guiGraphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 1, outline);
        guiGraphics.fill(relativeX + markerX, relativeY + markerY + 19, relativeX + markerX + 20, relativeY + markerY + 20, outline);
        guiGraphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 1, relativeY + markerY + 20, outline);
        guiGraphics.fill(relativeX + markerX + 19, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 20, outline);
    }

    /**
     * Right-aligns the count against the 16-pixel item's right edge and lowers it 9 pixels, so
     * text w pixels wide starts at itemX + 16 - w. Empty stacks and stacks of one draw nothing.
     */
    private void drawStackCount(GuiGraphics guiGraphics, ItemStack stack, int itemX, int itemY) {
        if (stack.isEmpty() || stack.getCount() <= 1) {
            return;
        }
        String count = Integer.toString(stack.getCount());
        guiGraphics.drawString(font(), count, relativeX + itemX + 16 - font().width(count), relativeY + itemY + 9, 0xFFFFFFFF, true);
    }
}
