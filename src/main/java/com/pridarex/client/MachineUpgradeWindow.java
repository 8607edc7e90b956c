/*
 * Builds a popup window for managing two upgrade kinds, speed and energy, on a machine whose state
 * lives in MachineMenu. Clicking one of the two selector slots sets `selected`. That field then
 * drives three things: the details text from selectedInfo, which button id the uninstall button
 * sends, and where renderForeground draws the highlight outline. Every action reaches the server
 * as an inventory button click on the menu's container id through sendMenuButton. The window holds
 * no items itself; it reads the input and output stacks and the install progress from the menu
 * each time it renders.
 */
package com.pridarex.client;

import com.pridarex.menu.MachineMenu;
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
import net.minecraft.world.level.ItemLike;

public final class MachineUpgradeWindow extends GuiWindow {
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

    private final MachineMenu menu;
    /**
     * Starts on SPEED. Every branch below treats any value other than SPEED as ENERGY.
     */
    private Upgrade selected = Upgrade.SPEED;

    public MachineUpgradeWindow(IGuiWrapper gui, int x, int y, MachineMenu menu, SelectedWindowData data) {
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, data);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        // Backing panel for the two selector slots. Its height of 50 also fixes where the
        // supported-upgrades strip starts (18 + 50 = 68).
        addChild(new GuiInnerScreen(gui, relativeX + LIST_X, relativeY + LIST_Y, LIST_WIDTH, 50));

        // Speed selector at list offset 5. renderForeground draws its outline one pixel up and
        // left (LIST_X + 4, LIST_Y + 9), so moving this slot means moving that outline too.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + LIST_X + 5, relativeY + LIST_Y + 10)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get()))
                .hover(slot -> List.of(Component.translatable("item.pridarex.nuclear_speed_upgrade")))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.SPEED;
                    return true;
                }));

        // Energy selector at list offset 27, matched by the outline offset LIST_X + 26 in
        // renderForeground.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + LIST_X + 27, relativeY + LIST_Y + 10)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()))
                .hover(slot -> List.of(Component.translatable("item.pridarex.nuclear_energy_upgrade")))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.ENERGY;
                    return true;
                }));

        // Lines come from selectedInfo on every render, so a new selection shows at once without
        // rebuilding the element.
        addChild(new GuiInnerScreen(gui, relativeX + DETAILS_X, relativeY + DETAILS_Y, DETAILS_WIDTH, DETAILS_HEIGHT, this::selectedInfo)
                .textScale(0.78F)
                .spacing(1)
                .padding(3));

        // Install arrow sits 19 pixels below the input slot and is filled from
        // menu.upgradeProgress.
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 19));
        // The uninstall arrow's supplier is a constant 0.0, so it is drawn empty.
        addChild(new GuiProgress(() -> 0.0D, ProgressType.UNINSTALLING, gui, relativeX + OUTPUT_SLOT_X + 1, relativeY + OUTPUT_SLOT_Y - 14));

        // Placed inside the lower part of the details screen: its top is at y 18 + 36 = 54 and its
        // bottom at 66, within the screen's bottom edge at 18 + 50 = 68.
        DigitalButton removeButton = new DigitalButton(gui, relativeX + DETAILS_X + 1, relativeY + DETAILS_Y + 36, 56, 12,
                MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
            // Shift switches each pair to its second id: speed sends 122 instead of 120, and
            // energy sends 123 instead of 121.
            boolean all = Screen.hasShiftDown();
            if (selected == Upgrade.SPEED) {
                sendMenuButton(all ? 122 : 120);
            } else {
                sendMenuButton(all ? 123 : 121);
            }
            return true;
        });
        removeButton.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);
        addChild(removeButton);

        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + INPUT_SLOT_X, relativeY + INPUT_SLOT_Y)
                .with(SlotOverlay.UPGRADE)
                .stored(menu::upgradeInputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_input_hint")))
                .click((element, mouseX, mouseY) -> {
                    // The slot only displays the menu's stack; the click is forwarded as button id
                    // 124 for the menu to handle on the server.
                    sendMenuButton(124);
                    return true;
                }));

        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
                .with(SlotOverlay.MINUS)
                .stored(menu::upgradeOutputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
                .click((element, mouseX, mouseY) -> {
                    // Same pattern for the output slot, forwarded as id 125.
                    sendMenuButton(125);
                    return true;
                }));

        addChild(new GuiSupportedUpgrades(gui, relativeX + LIST_X, relativeY + 68, EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    /**
     * Produces three lines: the selected upgrade's name, an installed-versus-maximum line, and a
     * hint. For example, with three speed upgrades installed, the second line receives 3 and
     * Upgrade.SPEED.getMax() as its translation arguments.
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

    private void sendMenuButton(int id) {
        // When there is no client instance or no game mode, the click is dropped without sending
        // anything.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, MekanismLang.UPGRADES.translate(), 5);
        // Stack counts are drawn here by drawStackCount, which writes them only for counts above
        // 1.
        drawStackCount(graphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(graphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);
        // Outline around the currently selected upgrade slot.
        int selectedX = selected == Upgrade.SPEED ? LIST_X + 4 : LIST_X + 26;
        int selectedY = LIST_Y + 9;
        int color = 0xFFE6E6E6;
        // Four one-pixel fills form a hollow 20×20 square: top, bottom, left and right edges. With
        // speed selected, it spans x 10..30 and y 27..47 relative to the window.
        graphics.fill(relativeX + selectedX, relativeY + selectedY, relativeX + selectedX + 20, relativeY + selectedY + 1, color);
        graphics.fill(relativeX + selectedX, relativeY + selectedY + 19, relativeX + selectedX + 20, relativeY + selectedY + 20, color);
        graphics.fill(relativeX + selectedX, relativeY + selectedY, relativeX + selectedX + 1, relativeY + selectedY + 20, color);
        graphics.fill(relativeX + selectedX + 19, relativeY + selectedY, relativeX + selectedX + 20, relativeY + selectedY + 20, color);
    }

    private void drawStackCount(GuiGraphics graphics, ItemStack stack, int itemX, int itemY) {
        if (!stack.isEmpty() && stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            // Right-aligns the count against the 16-pixel item area. For example, text 12 pixels
            // wide at itemX 118 starts at relative x 122.
            int x = relativeX + itemX + 16 - font().width(count);
            // An offset of 9 puts the text on the lower half of the slot.
            int y = relativeY + itemY + 9;
            graphics.drawString(font(), count, x, y, 0xFFFFFFFF, true);
        }
    }
}
