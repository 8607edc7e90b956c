/*
 * Manages a factory's speed and energy upgrades in a popup. Two fixed picker slots on the left
 * choose the upgrade type, and a details screen shows its name and installed/max count. An input
 * and an output slot on the right sit beside installing and uninstalling progress bars. The
 * selection lives only on the client in selected. The uninstall button and clicks on the input and
 * output slots go to the server as menu button ids, while counts and stacks are read from the menu
 * on each draw. renderForeground adds a white frame around the chosen picker and count labels for
 * stacks above one.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.registry.ModRegistries;

import java.util.EnumSet;
import java.util.List;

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

public final class NuclearAdvancedFactoryUpgradeWindow extends GuiWindow {

    /**
     * The width must match the 198 that the tab subtracts when centring this window.
     */
    private static final int WINDOW_WIDTH = 198;
    private static final int WINDOW_HEIGHT = 94;

    /**
     * Layout offsets from the window origin; the details screen starts where the list ends (6 + 50
     * = 56).
     */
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

    private final NuclearFactoryMenu menu;
    /**
     * Only SPEED and ENERGY are ever assigned, so code that treats anything other than SPEED as
     * ENERGY covers both cases.
     */
    private Upgrade selected = Upgrade.SPEED;

    public NuclearAdvancedFactoryUpgradeWindow(IGuiWrapper gui, int x, int y, NuclearFactoryMenu menu, SelectedWindowData data) {
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, data);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;

        addChild(new GuiInnerScreen(gui, relativeX + LIST_X, relativeY + LIST_Y, LIST_WIDTH, 50));
        // The picker shows a fresh stack of the registered upgrade item. Clicking it only changes
        // the local selection and sends nothing.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 11, relativeY + 28)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get()))
                .hover((slot) -> List.of(Component.translatable("item.pridarex.nuclear_speed_upgrade")))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.SPEED;
                    return true;
                }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 33, relativeY + 28)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()))
                .hover((slot) -> List.of(Component.translatable("item.pridarex.nuclear_energy_upgrade")))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.ENERGY;
                    return true;
                }));
        // The text supplier runs on each draw, so the details follow the selection and the
        // server-synced counts.
        addChild(new GuiInnerScreen(gui, relativeX + DETAILS_X, relativeY + DETAILS_Y, DETAILS_WIDTH, DETAILS_HEIGHT, this::selectedInfo)
                .textScale(0.78F)
                .spacing(1)
                .padding(3));
        // The installing bar is fed by upgradeProgress and placed 19 pixels below the input slot;
        // the uninstalling bar sits 40 pixels below.
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 19));
        addChild(new GuiProgress(() -> 0.0, ProgressType.UNINSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 40));

        // Fits the bottom of the details screen: y = 18 + 36 = 54 with height 12, ending at 66
        // inside the screen's bottom at 68.
        DigitalButton removeButton = new DigitalButton(gui, relativeX + DETAILS_X + 1, relativeY + DETAILS_Y + 36, DETAILS_WIDTH - 3, 12, MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
            // Shift removes every installed upgrade of the selected type
            boolean all = Screen.hasShiftDown();
            // The id depends on type and shift: speed sends 103 (or 105 with shift), energy sends
            // 104 (or 106 with shift).
            if (selected == Upgrade.SPEED) {
                sendMenuButton(all ? 105 : 103);
            } else {
                sendMenuButton(all ? 106 : 104);
            }
            return true;
        });
        removeButton.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);
        addChild(removeButton);
        // Clicks on the input and output slots are forwarded as fixed menu button ids, so no
        // cursor stack handling happens here.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + INPUT_SLOT_X, relativeY + INPUT_SLOT_Y)
                .with(SlotOverlay.UPGRADE)
                .stored(menu::upgradeInputStack)
                .hover((slot) -> List.of(Component.translatable("gui.pridarex.upgrade_input_hint")))
                .click((element, mouseX, mouseY) -> {
                    sendMenuButton(107);
                    return true;
                }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
                .with(SlotOverlay.MINUS)
                .stored(menu::upgradeOutputStack)
                .hover((slot) -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
                .click((element, mouseX, mouseY) -> {
                    sendMenuButton(108);
                    return true;
                }));
        // The supported-upgrades strip sits right under the 50-pixel list, at y 68, and is limited
        // to speed and energy.
        addChild(new GuiSupportedUpgrades(gui, relativeX + LIST_X, relativeY + 68, EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    /**
     * Builds three lines: the name, the installed count out of selected.getMax(), and a hint. With
     * 3 speed upgrades reported by the menu, the second line gets the arguments 3 and the speed
     * maximum.
     */
    private List<Component> selectedInfo() {
        Component name = selected == Upgrade.SPEED
                ? Component.translatable("item.pridarex.nuclear_speed_upgrade")
                : Component.translatable("item.pridarex.nuclear_energy_upgrade");
        int installed = selected == Upgrade.SPEED ? menu.speedUpgrades() : menu.energyUpgrades();
        return List.of(
                name,
                Component.translatable("gui.pridarex.upgrade_installed", installed, selected.getMax()),
                Component.translatable("gui.pridarex.upgrade_select_hint")
        );
    }

    /**
     * Sends nothing while minecraft or its gameMode is null.
     */
    private void sendMenuButton(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, MekanismLang.UPGRADES.translate(), 5);
        drawStackCount(graphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(graphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);
        // The frame starts 1 pixel left of and above each picker slot (10 vs 11, 32 vs 33, and y
        // 27 vs 28), so its 20-pixel square wraps the 18-pixel slot.
        int markerX = selected == Upgrade.SPEED ? LIST_X + 4 : LIST_X + 26;
        int markerY = LIST_Y + 9;
        int color = 0xFFE6E6E6;
        // Four 1-pixel fills draw the top, bottom, left and right edges in turn.
        graphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 1, color);
        graphics.fill(relativeX + markerX, relativeY + markerY + 19, relativeX + markerX + 20, relativeY + markerY + 20, color);
        graphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 1, relativeY + markerY + 20, color);
        graphics.fill(relativeX + markerX + 19, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 20, color);
    }

    /**
     * Counts are skipped when the stack is empty or holds only one item. The label is
     * right-aligned to the item's right edge and placed 9 pixels below its top. For "12" with text
     * width 11, x = relativeX + 118 + 16 - 11.
     */
    private void drawStackCount(GuiGraphics graphics, ItemStack stack, int itemX, int itemY) {
        if (stack.isEmpty() || stack.getCount() <= 1) {
            return;
        }
        String count = Integer.toString(stack.getCount());
        int x = relativeX + itemX + 16 - font().width(count);
        int y = relativeY + itemY + 9;
        graphics.drawString(font(), count, x, y, 0xFFFFFFFF, true);
    }
}
