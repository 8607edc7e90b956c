/*
 * Client-side window for per-lane settings of a four-lane oxidizer, laid out as two global
 * toggles, four lane rows, a row of side selectors and a row of route buttons. Every action
 * becomes a numeric button id that is sent to the server through the open container. The window
 * does not track which settings are on; each frame renderForeground reads them from the menu and
 * rewrites the button labels. The only local state is the selected side. Route clicks encode that
 * side, so a side must be picked before routing a lane to it.
 */
package com.pridarex.parallel;

import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ParallelOxidizerLaneConfigWindow extends GuiWindow {

    private static final int WIDTH = 218;
    private static final int HEIGHT = 194;

    private final ParallelChemicalOxidizerMenu menu;
    private final MekanismButton balancedButton;
    private final MekanismButton finishButton;
    /**
     * Each per-lane array has exactly four slots, and the loops fill and read indices 0 to 3.
     */
    private final MekanismButton[] lockButtons = new MekanismButton[4];
    private final MekanismButton[] modeButtons = new MekanismButton[4];
    private final MekanismButton[] priorityButtons = new MekanismButton[4];
    private final MekanismButton[] ejectButtons = new MekanismButton[4];
    private final MekanismButton[] sideButtons = new MekanismButton[6];
    private final MekanismButton[] routeButtons = new MekanismButton[4];
    /**
     * This is client-only state and is never sent on its own. It shapes the ids the route buttons
     * send and the labels renderForeground draws.
     */
    private RelativeSide selectedSide = RelativeSide.FRONT;

    public ParallelOxidizerLaneConfigWindow(IGuiWrapper gui, int x, int y, ParallelChemicalOxidizerMenu menu) {
        super(gui, x, y, WIDTH, HEIGHT, SelectedWindowData.WindowType.UNSPECIFIED);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;
        // The summary line is built again by its supplier each time it renders, so the active
        // process count stays current without any refresh call.
        addChild(new GuiInnerScreen(gui, relativeX + 6, relativeY + 18, 206, 18, () -> List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.lane_summary", menu.activeProcesses(),
                        4))));
        balancedButton = addChild(new MekanismButton(gui, relativeX + 7, relativeY + 40, 99, 14, Component.empty(),
                (element, mouseX, mouseY) -> {
                    send(150);
                    return true;
                }));
        finishButton = addChild(new MekanismButton(gui, relativeX + 111, relativeY + 40, 100, 14, Component.empty(),
                (element, mouseX, mouseY) -> {
                    send(155);
                    return true;
                }));
        for (int lane = 0; lane < 4; lane++) {
            int laneIndex = lane;
            // Rows are 22 pixels apart, so lane 0 sits at relativeY + 61 and lane 3 at relativeY +
            // 127, above the side row at 153.
            int yRow = relativeY + 61 + lane * 22;
            // Shift-click clears the lane filter, a plain click sets it from the lane's input
            addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 8, yRow - 2)
                    .stored(() -> menu.filterStack(laneIndex)).hover(slot -> filterTooltip(laneIndex))
                    .click((element, mouseX, mouseY) -> {
                        // A plain click sends 130 to 133 and a shift-click sends 140 to 143, so
                        // lane 2 with shift held sends 142.
                        send((Screen.hasShiftDown() ? 140 : 130) + laneIndex);
                        return true;
                    }));
            lockButtons[lane] = addChild(new MekanismButton(gui, relativeX + 31, yRow, 37, 14, Component.empty(),
                    (element, mouseX, mouseY) -> {
                        // Lock toggles use ids 100 to 103, one per lane.
                        send(100 + laneIndex);
                        return true;
                    }));
            modeButtons[lane] = addChild(new MekanismButton(gui, relativeX + 71, yRow, 46, 14, Component.empty(),
                    (element, mouseX, mouseY) -> {
                        // Mode ids run from 151 to 154, which sits between the balanced id 150 and
                        // the finish id 155.
                        send(151 + laneIndex);
                        return true;
                    }));
            priorityButtons[lane] = addChild(new MekanismButton(gui, relativeX + 120, yRow, 31, 14, Component.empty(),
                    (element, mouseX, mouseY) -> {
                        // Priority ids run from 120 to 123. The server decides how the priority
                        // steps, and the label only shows the result.
                        send(120 + laneIndex);
                        return true;
                    }));
            ejectButtons[lane] = addChild(new MekanismButton(gui, relativeX + 154, yRow, 57, 14, Component.empty(),
                    (element, mouseX, mouseY) -> {
                        // Eject toggles use ids 110 to 113.
                        send(110 + laneIndex);
                        return true;
                    }));
        }
        // Labels are matched by position to RelativeSide.values(), so they are only correct while
        // that enum keeps this order, and there must be at least as many labels as sides.
        String[] shortNames = new String[] { "F", "L", "R", "Bk", "T", "B" };
        RelativeSide[] sides = RelativeSide.values();
        for (int i = 0; i < sides.length; i++) {
            int index = i;
            // Buttons are 34 pixels apart, so the sixth one (i = 5) starts at relativeX + 177 and
            // ends at relativeX + 208.
            sideButtons[i] = addChild(new MekanismButton(gui, relativeX + 7 + i * 34, relativeY + 153, 31, 14,
                    Component.literal(shortNames[i]), (element, mouseX, mouseY) -> {
                        // Picking a side only changes selectedSide locally and sends nothing to
                        // the server.
                        selectedSide = sides[index];
                        return true;
                    }));
            sideButtons[i].setTooltip(Tooltip.create(Component.translatable(sides[i].getTranslationKey())));
        }
        for (int lane = 0; lane < 4; lane++) {
            int laneIndex = lane;
            routeButtons[lane] = addChild(new MekanismButton(gui, relativeX + 31 + lane * 47, relativeY + 172, 43, 14,
                    Component.empty(), (element, mouseX, mouseY) -> {
                        // The id is 160 + side ordinal * 4 + lane. For example, the side with
                        // ordinal 2 and lane 1 gives 160 + 8 + 1 = 169, and the six sides cover
                        // 160 to 183.
                        send(160 + selectedSide.ordinal() * 4 + laneIndex);
                        return true;
                    }));
        }
    }

    /**
     * With no filter the tooltip shows three lines: the empty notice and both the set and clear
     * hints. With a filter it shows the item name and only the clear hint.
     */
    private List<Component> filterTooltip(int lane) {
        ItemStack filter = menu.filterStack(lane);
        if (filter.isEmpty()) {
            return List.of(Component.translatable("gui.pridarex.parallel_oxidizer.filter_empty"),
                    Component.translatable("gui.pridarex.parallel_oxidizer.filter_set_hint"),
                    Component.translatable("gui.pridarex.parallel_oxidizer.filter_clear_hint"));
        }
        return List.of(
                Component.translatable("gui.pridarex.parallel_oxidizer.filter", filter.getHoverName()),
                Component.translatable("gui.pridarex.parallel_oxidizer.filter_clear_hint"));
    }

    /**
     * This does nothing when the client has no game mode. Otherwise the id goes to the server
     * against this menu's container id, and the server decides what it means.
     */
    private void send(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Labels are rebuilt every frame from values synced to the menu, so a button shows the
        // server's state rather than a guess made when it was clicked.
        balancedButton.setMessage(Component.translatable(menu.balancedInput()
                ? "gui.pridarex.parallel_oxidizer.balanced_on"
                : "gui.pridarex.parallel_oxidizer.balanced_off"));
        finishButton.setMessage(Component.translatable(menu.finishNearestFirst()
                ? "gui.pridarex.parallel_oxidizer.finish_nearest_on"
                : "gui.pridarex.parallel_oxidizer.finish_nearest_off"));
        for (int lane = 0; lane < 4; lane++) {
            lockButtons[lane].setMessage(Component.translatable(menu.locked(lane)
                    ? "gui.pridarex.parallel_oxidizer.locked"
                    : "gui.pridarex.parallel_oxidizer.unlocked"));
            modeButtons[lane].setMessage(Component.translatable(menu.strictFilter(lane)
                    ? "gui.pridarex.parallel_oxidizer.strict"
                    : "gui.pridarex.parallel_oxidizer.flexible"));
            priorityButtons[lane].setMessage(Component.literal("P" + menu.priority(lane)));
            ejectButtons[lane].setMessage(Component.translatable(menu.autoEject(lane)
                    ? "gui.pridarex.parallel_oxidizer.eject_on"
                    : "gui.pridarex.parallel_oxidizer.eject_off"));
            // A route label reads, for example, "L2 +" when lane 2 outputs on the selected side,
            // and "L2 -" when it does not.
            routeButtons[lane].setMessage(Component.literal("L" + (lane + 1)
                    + (menu.laneOutputEnabled(selectedSide.ordinal(), lane) ? " +" : " -")));
        }
        for (int i = 0; i < sideButtons.length; i++) {
            // The button for the selected side is made inactive, which marks it as the current
            // choice.
            sideButtons[i].active = RelativeSide.values()[i] != selectedSide;
        }
        // Messages and active flags are set before the children are drawn by super, so the changes
        // show in this frame.
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, Component.translatable("gui.pridarex.parallel_oxidizer.lane_configuration"), 5);
        for (int lane = 0; lane < 4; lane++) {
            // Lane numbers sit at relativeY + 66 + lane * 22, which lines them up with the lane
            // rows that begin at relativeY + 61.
            guiGraphics.drawString(font(), Component.literal(Integer.toString(lane + 1)), relativeX + 2,
                    relativeY + 66 + lane * 22, subheadingTextColor(), false);
        }
        drawScrollingString(guiGraphics, Component.translatable("gui.pridarex.parallel_oxidizer.output_side",
                Component.translatable(selectedSide.getTranslationKey())), 6, 212,
                IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 143, false);
    }
}
