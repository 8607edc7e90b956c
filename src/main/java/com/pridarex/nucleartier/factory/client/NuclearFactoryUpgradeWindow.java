/*
 * Floating window for the factory's two supported upgrades, speed and energy. Clicking one of the
 * two icons in the left list sets `selected`, and that value drives three things: the details
 * text, the id sent by the uninstall button, and the highlight frame drawn in renderForeground.
 * Every change to items is requested by sending a menu button id through
 * handleInventoryButtonClick. The window only displays values it reads from the menu, such as
 * installed counts, install progress and the input and output stacks. `selected` is its only
 * mutable state and starts as SPEED.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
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

public final class NuclearFactoryUpgradeWindow extends GuiWindow {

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

    private final NuclearSmeltingFactoryMenu menu;

    /**
     * Only SPEED or ENERGY is ever assigned here. selectedInfo, the uninstall button and the
     * marker all treat any value other than SPEED as ENERGY.
     */
    private Upgrade selected = Upgrade.SPEED;

    public NuclearFactoryUpgradeWindow(IGuiWrapper gui, int x, int y, NuclearSmeltingFactoryMenu menu, SelectedWindowData data) {
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, data);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;

        // Left list: one upgrade icon per supported upgrade.
        addChild(new GuiInnerScreen(gui, relativeX + LIST_X, relativeY + LIST_Y, LIST_WIDTH, 50));
        // The speed icon's slot is at x 11. With LIST_X 6, its marker starts at 4+6=10, one pixel
        // to the left, so the 20-pixel frame drawn in renderForeground encloses this slot.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 11, relativeY + 28)
              .with(SlotOverlay.UPGRADE)
              .stored(() -> new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get()))
              .hover(slot -> List.of(Component.translatable("item.pridarex.nuclear_speed_upgrade")))
              .click((element, mouseX, mouseY) -> {
                  // Changes only the client-side selection and sends nothing to the server.
                  selected = Upgrade.SPEED;
                  return true;
              }));
        // The energy icon sits 22 pixels to the right of the speed icon. Its marker x is 26+6=32,
        // again one pixel to the left of its slot at 33.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 33, relativeY + 28)
              .with(SlotOverlay.UPGRADE)
              .stored(() -> new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()))
              .hover(slot -> List.of(Component.translatable("item.pridarex.nuclear_energy_upgrade")))
              .click((element, mouseX, mouseY) -> {
                  selected = Upgrade.ENERGY;
                  return true;
              }));

        // 中间是详细信息区域，显示选中升级的信息。
        addChild(new GuiInnerScreen(gui, relativeX + DETAILS_X, relativeY + DETAILS_Y, DETAILS_WIDTH, DETAILS_HEIGHT, this::selectedInfo)
              .textScale(0.78F)
              .spacing(1)
              .padding(3));

        // The installing bar reads its progress from the menu. The uninstalling bar below it is
        // given a constant 0, so it always draws empty.
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 19));
        addChild(new GuiProgress(() -> 0D, ProgressType.UNINSTALLING, gui, relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 40));

        DigitalButton removeButton = new DigitalButton(gui, relativeX + 57, relativeY + 54, 56, 12, MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
            // Shift chooses the "all" variant. Speed sends 55 for one and 57 for all; energy sends
            // 56 for one and 58 for all. Any selection other than SPEED falls into the energy
            // branch.
            boolean all = Screen.hasShiftDown();
            if (selected == Upgrade.SPEED) {
                sendMenuButton(all ? 57 : 55);
            } else {
                sendMenuButton(all ? 58 : 56);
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
                  // Clicking the input slot only sends id 59. The slot shows the menu's stack but
                  // moves no items on the client.
                  sendMenuButton(59);
                  return true;
              }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
              .with(SlotOverlay.MINUS)
              .stored(menu::upgradeOutputStack)
              .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
              .click((element, mouseX, mouseY) -> {
                  // Likewise, clicking the output slot only sends id 60 and leaves item handling
                  // to the menu.
                  sendMenuButton(60);
                  return true;
              }));
        // Placed in the list column at y 72-4=68, under the icon list and level with the output
        // slot.
        addChild(new GuiSupportedUpgrades(gui, relativeX + LIST_X, relativeY + OUTPUT_SLOT_Y - 4, EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    private List<Component> selectedInfo() {
        Component name = selected == Upgrade.SPEED
              ? Component.translatable("item.pridarex.nuclear_speed_upgrade")
              : Component.translatable("item.pridarex.nuclear_energy_upgrade");
        // The installed count is read from the menu on each call, so the text stays current
        // without a refresh step. The maximum shown comes from the selected Upgrade's getMax().
        int installed = selected == Upgrade.SPEED ? menu.speedUpgrades() : menu.energyUpgrades();
        return List.of(
              name,
              Component.translatable("gui.pridarex.upgrade_installed", installed, selected.getMax()),
              Component.translatable("gui.pridarex.upgrade_select_hint")
        );
    }

    /**
     * Skips the send when there is no Minecraft reference or no game mode. The menu's containerId
     * is sent with the id so the click applies to this open menu.
     */
    private void sendMenuButton(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.UPGRADES.translate(), 5);
        // Counts are drawn one pixel inside each slot's corner, which lines them up with the item
        // drawn in that slot.
        drawStackCount(guiGraphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(guiGraphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);
        // The frame position depends on `selected`. For SPEED it is x 10, y 18+9=27; for ENERGY it
        // is x 32 with the same y.
        int markerX = selected == Upgrade.SPEED ? 4 + LIST_X : 26 + LIST_X;
        int markerY = LIST_Y + 9;
        int color = 0xFFE6E6E6;
        // These four one-pixel fills are the top, bottom, left and right edges of a 20×20 outline.
        // Only the border is painted, so the icon inside stays visible.
        guiGraphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 1, color);
        guiGraphics.fill(relativeX + markerX, relativeY + markerY + 19, relativeX + markerX + 20, relativeY + markerY + 20, color);
        guiGraphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 1, relativeY + markerY + 20, color);
        guiGraphics.fill(relativeX + markerX + 19, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 20, color);
    }

    private void drawStackCount(GuiGraphics guiGraphics, ItemStack stack, int itemX, int itemY) {
        // Empty stacks and single items get no number, matching the usual item-count display.
        if (stack.isEmpty() || stack.getCount() <= 1) {
            return;
        }
        String count = Integer.toString(stack.getCount());
        // Right-aligns the number against the 16-pixel item area. For example, a count of "12"
        // with width w starts at relativeX+itemX+16-w. The +9 on y puts it in the lower half of
        // the item.
        int x = relativeX + itemX + 16 - font().width(count);
        int y = relativeY + itemY + 9;
        guiGraphics.drawString(font(), count, x, y, 0xFFFFFFFF, true);
    }

}
