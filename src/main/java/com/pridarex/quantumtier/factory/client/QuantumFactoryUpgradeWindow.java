/*
 * An upgrade-management window for the smelting factory menu. Four selector slots in a 2x2 grid
 * choose which upgrade type the middle screen describes: its name, the installed/max count and its
 * current effect. The remove button sends one of eight ids chosen by the selection and shift, and
 * the input and output slots send fixed ids when clicked. Upgrade counts and stacks come from the
 * menu. The only local state is `selected`, which drives the info text, the remove ids and the
 * white outline drawn over the chosen slot.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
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

public final class QuantumFactoryUpgradeWindow extends GuiWindow {

    private static final int WINDOW_WIDTH = 198;
    private static final int WINDOW_HEIGHT = 94;
    //Installed list
    private static final int LIST_X = 6;
    private static final int LIST_Y = 18;
    private static final int LIST_WIDTH = 50;
    //Selected details
    private static final int DETAILS_X = 56;
    private static final int DETAILS_Y = 18;
    private static final int DETAILS_WIDTH = 59;
    private static final int DETAILS_HEIGHT = 50;
    //Slots
    private static final int INPUT_SLOT_X = 117;
    private static final int INPUT_SLOT_Y = 18;
    private static final int OUTPUT_SLOT_X = 117;
    private static final int OUTPUT_SLOT_Y = 72;

    /**
     * Client-side only. It lives as long as the window and is never sent to the server.
     */
    private enum Selection { SPEED, ENERGY, EFFICIENCY, PROCESSING }

    private final QuantumSmeltingFactoryMenu menu;
    private Selection selected = Selection.SPEED;

    public QuantumFactoryUpgradeWindow(final IGuiWrapper gui, final int x, final int y,
                                       final QuantumSmeltingFactoryMenu menu, final SelectedWindowData data) {
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, data);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        //Left: monitor with one selector slot per upgrade type, in a 2x2 grid
        addChild(new GuiInnerScreen(gui, relativeX + LIST_X, relativeY + LIST_Y, LIST_WIDTH, 50));
        // Selector slots sit at x 11 and 33 (LIST_X + 5 and + 27) and at y 25 and 47. The outline
        // in renderForeground starts one pixel up and to the left of each slot.
        addUpgradeSelector(gui, 5 + 6, LIST_Y + 7,
                ModRegistries.QUANTUM_SPEED_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_speed_upgrade", Selection.SPEED);
        addUpgradeSelector(gui, 27 + 6, LIST_Y + 7,
                ModRegistries.QUANTUM_ENERGY_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_energy_upgrade", Selection.ENERGY);
        addUpgradeSelector(gui, 5 + 6, LIST_Y + 29,
                ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_efficiency_upgrade", Selection.EFFICIENCY);
        addUpgradeSelector(gui, 27 + 6, LIST_Y + 29,
                ModRegistries.QUANTUM_PROCESSING_UPGRADE.get().getDefaultInstance(),
                "item.pridarex.quantum_processing_upgrade", Selection.PROCESSING);

        //Middle: selected-upgrade info monitor, with a remove button underneath
        addChild(new GuiInnerScreen(gui, relativeX + DETAILS_X, relativeY + DETAILS_Y, DETAILS_WIDTH, DETAILS_HEIGHT,
                this::selectedInfo).textScale(0.78F).spacing(1).padding(3));
        //Install and uninstall progress between the upgrade slots
        addChild(new GuiProgress(menu::upgradeProgress, ProgressType.INSTALLING, gui,
                relativeX + INPUT_SLOT_X + 1, relativeY + INPUT_SLOT_Y + 19));
        addChild(new GuiProgress(() -> 0.0, ProgressType.UNINSTALLING, gui,
                relativeX + OUTPUT_SLOT_X + 1, relativeY + OUTPUT_SLOT_Y - 14));
        final DigitalButton removeButton = new DigitalButton(gui, relativeX + 57, relativeY + 54, 56, 12,
                MekanismLang.UPGRADE_UNINSTALL, (element, mouseX, mouseY) -> {
                    // Each selection maps to a pair of ids, the single one or the shift "all" one.
                    // For example, SPEED sends 55, or 57 with shift.
                    final boolean all = Screen.hasShiftDown();
                    switch (selected) {
                        case SPEED -> sendMenuButton(all ? 57 : 55);
                        case ENERGY -> sendMenuButton(all ? 58 : 56);
                        case EFFICIENCY -> sendMenuButton(all ? 64 : 63);
                        case PROCESSING -> sendMenuButton(all ? 66 : 65);
                    }
                    return true;
                });
        removeButton.setTooltip(MekanismLang.UPGRADE_UNINSTALL_TOOLTIP);
        addChild(removeButton);

        //Right: upgrade input/output slots
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + INPUT_SLOT_X, relativeY + INPUT_SLOT_Y)
                .with(SlotOverlay.UPGRADE).stored(menu::upgradeInputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_input_hint")))
                .click((element, mouseX, mouseY) -> {
                    // The slot only displays menu::upgradeInputStack. A click sends the fixed id
                    // 59 and does not pick up the item locally.
                    sendMenuButton(59);
                    return true;
                }));
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + OUTPUT_SLOT_X, relativeY + OUTPUT_SLOT_Y)
                .with(SlotOverlay.MINUS).stored(menu::upgradeOutputStack)
                .hover(slot -> List.of(Component.translatable("gui.pridarex.upgrade_output_hint")))
                .click((element, mouseX, mouseY) -> {
                    // Same pattern for the output slot, using id 60.
                    sendMenuButton(60);
                    return true;
                }));

        //Bottom-left strip of supported upgrade icons
        addChild(new GuiSupportedUpgrades(gui, relativeX + 6, relativeY + 68,
                EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    private void addUpgradeSelector(final IGuiWrapper gui, final int x, final int y, final ItemStack stack,
                                    final String translation, final Selection selection) {
        // The shown stack is the registry default instance captured once, used purely as an icon.
        // A click only changes `selected` and sends nothing.
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + x, relativeY + y).with(SlotOverlay.UPGRADE)
                .stored(() -> stack)
                .hover(slot -> List.of(Component.translatable(translation)))
                .click((element, mouseX, mouseY) -> {
                    selected = selection;
                    return true;
                }));
    }

    /**
     * Builds the three info lines. Speed and energy take their maximum from Upgrade.getMax, while
     * efficiency and processing use the fixed values 8 and 4 that also scale their effect.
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
            // Needed because a switch statement over an enum is not checked for exhaustiveness, so
            // name, installed and max would not be definitely assigned without it.
            default -> throw new IllegalStateException();
        }

        final Component effect;
        if (selected == Selection.EFFICIENCY) {
            // The reduction is linear up to 50% at 8 installed. With 4 installed, 0.5 * 4 / 8 =
            // 0.25, which shows as "25.0". Locale.ROOT keeps the decimal point independent of the
            // user's locale.
            final double reduction = 0.5 * installed / 8.0;
            effect = Component.translatable("gui.pridarex.quantum_efficiency_current",
                    String.format(Locale.ROOT, "%.1f", reduction * 100.0));
        } else if (selected == Selection.PROCESSING) {
            // The reduction is linear up to 25% at 4 installed. With 2 installed, 0.25 * 2 / 4 =
            // 0.125, which shows as "12.5".
            final double reduction = 0.25 * installed / 4.0;
            effect = Component.translatable("gui.pridarex.quantum_processing_current",
                    String.format(Locale.ROOT, "%.1f", reduction * 100.0));
        } else {
            // Speed and energy show a hint instead of a percentage.
            effect = Component.translatable("gui.pridarex.upgrade_select_hint");
        }
        return List.of(name, Component.translatable("gui.pridarex.upgrade_installed", installed, max), effect);
    }

    private void sendMenuButton(final int id) {
        // Clicks are dropped when there is no client or game mode.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, MekanismLang.UPGRADES.translate(), 5);
        drawStackCount(graphics, menu.upgradeInputStack(), INPUT_SLOT_X + 1, INPUT_SLOT_Y + 1);
        drawStackCount(graphics, menu.upgradeOutputStack(), OUTPUT_SLOT_X + 1, OUTPUT_SLOT_Y + 1);

        //One top-left X position per column: speed=col0, energy=col1, efficiency=col0, processing=col1.
        //One Y position per row: row0 (speed/energy)=y+6, row1 (efficiency/processing)=y+28. Slot tops are y+7 and y+29.
        final int markerX = switch (selected) {
            case SPEED, EFFICIENCY -> LIST_X + 4;
            case ENERGY, PROCESSING -> LIST_X + 26;
        };
        final int markerY = (selected == Selection.EFFICIENCY || selected == Selection.PROCESSING)
                ? LIST_Y + 28 : LIST_Y + 6;
        // Opaque light grey in ARGB.
        final int color = 0xFFE6E6E6;
        // Four 1-pixel fills form a 20x20 outline: top, bottom, left and right edges. It frames an
        // 18-pixel slot with one pixel spare on each side.
        graphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 20, relativeY + markerY + 1,
                color);
        graphics.fill(relativeX + markerX, relativeY + markerY + 19, relativeX + markerX + 20,
                relativeY + markerY + 20, color);
        graphics.fill(relativeX + markerX, relativeY + markerY, relativeX + markerX + 1, relativeY + markerY + 20,
                color);
        graphics.fill(relativeX + markerX + 19, relativeY + markerY, relativeX + markerX + 20,
                relativeY + markerY + 20, color);
    }

    private void drawStackCount(final GuiGraphics graphics, final ItemStack stack, final int itemX,
                                final int itemY) {
        // Draws the count only for stacks of two or more. The text ends at the right edge of the
        // 16-pixel item (x = itemX + 16 - text width) and sits 9 pixels down.
        if (!stack.isEmpty() && stack.getCount() > 1) {
            final String count = Integer.toString(stack.getCount());
            graphics.drawString(font(), count, relativeX + itemX + 16 - font().width(count), relativeY + itemY + 9,
                    0xFFFFFFFF, true);
        }
    }
}
