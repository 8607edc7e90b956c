/*
 * Draws a Mekanism GUI window for the speed and energy upgrades of the machine behind the given
 * menu. Clicking one of two icon slots sets `selected`, which drives the info text, the button id
 * sent by the remove button and the outline drawn in renderForeground. Remove, input-slot and
 * output-slot clicks change nothing locally: send forwards a numeric button id through the game
 * mode's inventory button click for the menu's container. Slot contents, counts, installed totals
 * and install progress are all read from the menu through suppliers or calls.
 */
package com.pridarex.parallel;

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
import mekanism.common.registries.MekanismItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Upgrade window for the Parallel Oxidizer GUI. */
public final class ParallelOxidizerUpgradeWindow extends GuiWindow {

    /** Mekanism's Speed/Energy upgrade item slot. */
    private static final int INPUT_SLOT_X = 117, INPUT_SLOT_Y = 18;

    /** Upgrade output slot. */
    private static final int OUTPUT_SLOT_X = 117, OUTPUT_SLOT_Y = 72;

    /**
     * Supplies the container id for button clicks and the upgrade stacks, progress and installed
     * counts shown here.
     */
    private final ParallelChemicalOxidizerMenu menu;
    /**
     * Only SPEED or ENERGY is ever assigned. Every check compares against SPEED, so any other
     * value is handled as energy.
     */
    private Upgrade selected = Upgrade.SPEED;

    public ParallelOxidizerUpgradeWindow(
            IGuiWrapper gui,
            int x,
            int y,
            ParallelChemicalOxidizerMenu menu,
            SelectedWindowData windowData
    ) {
        super(gui, x, y, 198, 94, windowData);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;
        addChild(new GuiInnerScreen(gui, relativeX + 6, relativeY + 18, 50, 50));
        // The speed icon slot at (11, 28) shows a new speed upgrade stack each time it is drawn.
        // Clicking it only changes the selection and sends nothing.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 11, relativeY + 28)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(MekanismItems.SPEED_UPGRADE.get()))
                .hover(slot -> List.of(new ItemStack(MekanismItems.SPEED_UPGRADE.get()).getHoverName()))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.SPEED;
                    return true;
                }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 33, relativeY + 28)
                .with(SlotOverlay.UPGRADE)
                .stored(() -> new ItemStack(MekanismItems.ENERGY_UPGRADE.get()))
                .hover(slot -> List.of(new ItemStack(MekanismItems.ENERGY_UPGRADE.get()).getHoverName()))
                .click((element, mouseX, mouseY) -> {
                    selected = Upgrade.ENERGY;
                    return true;
                }));
        // The text comes from the selectedInfo supplier, so it follows the current selection.
        addChild(new GuiInnerScreen(gui, relativeX + 56, relativeY + 18, 59, 50, this::selectedInfo)
                .textScale(0.78F).spacing(1).padding(3));
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui,
                relativeX + 118, relativeY + 37));
        // The uninstall arrow is given a constant 0, so it always shows no progress.
        addChild(new GuiProgress(() -> 0D, ProgressType.UNINSTALLING, gui,
                relativeX + 118, relativeY + 58));
        // Menu button ids: 184/186 remove one/all speed upgrades, 185/187 one/all energy upgrades
        DigitalButton remove = new DigitalButton(gui, relativeX + 57, relativeY + 54, 56, 12,
                MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
            // Holding shift picks the remove-all id instead of the remove-one id for the selected
            // type.
            boolean all = Screen.hasShiftDown();
            if (selected == Upgrade.SPEED) {
                send(all ? 186 : 184);
            } else {
                send(all ? 187 : 185);
            }
            return true;
        });
        remove.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);
        addChild(remove);
        // Shows whatever stack the menu reports for the upgrade input. A click sends id 191
        // instead of moving items on the client.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + INPUT_SLOT_X, relativeY + INPUT_SLOT_Y)
                .with(SlotOverlay.UPGRADE)
                .stored(menu::upgradeInputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_input_hint")))
                .click((element, mouseX, mouseY) -> {
                    send(191);
                    return true;
                }));
        // Output slot for upgrades. A click sends id 192.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
                .with(SlotOverlay.MINUS)
                .stored(menu::upgradeOutputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
                .click((element, mouseX, mouseY) -> {
                    send(192);
                    return true;
                }));
        addChild(new GuiSupportedUpgrades(gui, relativeX + 6, relativeY + 68,
                EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    private List<Component> selectedInfo() {
        ItemStack stack = new ItemStack(selected == Upgrade.SPEED ? MekanismItems.SPEED_UPGRADE.get() : MekanismItems.ENERGY_UPGRADE.get());
        int installed = selected == Upgrade.SPEED ? menu.speedUpgrades() : menu.energyUpgrades();
        return List.of(
                stack.getHoverName(),
                Component.translatable("gui.pridarex.upgrade_installed", installed, selected.getMax()),
                Component.translatable("gui.pridarex.parallel_oxidizer.standard_upgrade")
        );
    }

    /**
     * If there is no client or game mode, the click is silently dropped.
     */
    private void send(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, MekanismLang.UPGRADES.translate(), 5);
        // The +1 offsets place each count relative to the item inside its slot frame.
        drawStackCount(graphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(graphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);
        // x 10 or 32 and y 27 sit one pixel above and to the left of the selected icon slot at
        // (11, 28) or (33, 28). The four fills below draw a one-pixel frame 20 × 20 around it.
        int real = selected == Upgrade.SPEED ? 10 : 32;
        int y = 27;
        int red = 0xE6, green = 0xE6, blue = 0xE6;
        // Alpha 0xFF makes the frame opaque, and the three equal channels give 0xFFE6E6E6.
        int color = 0xFF000000 | (red << 16) | (green << 8) | blue;
        graphics.fill(relativeX + real, relativeY + y, relativeX + real + 20, relativeY + y + 1, color);
        graphics.fill(relativeX + real, relativeY + y + 19, relativeX + real + 20, relativeY + y + 20, color);
        graphics.fill(relativeX + real, relativeY + y, relativeX + real + 1, relativeY + y + 20, color);
        graphics.fill(relativeX + real + 19, relativeY + y, relativeX + real + 20, relativeY + y + 20, color);
    }

    /**
     * Counts of zero or one are skipped. The text is right-aligned to the slot's 16-pixel item
     * edge by subtracting its width, drawn 9 pixels down in white with a shadow. For example, "64"
     * starts at 16 minus its width.
     */
    private void drawStackCount(GuiGraphics graphics, ItemStack stack, int itemX, int itemY) {
        if (stack.isEmpty() || stack.getCount() <= 1) {
            return;
        }
        String count = Integer.toString(stack.getCount());
        graphics.drawString(font(), count, relativeX + itemX + 16 - font().width(count), relativeY + itemY + 9,
                0xFFFFFFFF, true);
    }
}
