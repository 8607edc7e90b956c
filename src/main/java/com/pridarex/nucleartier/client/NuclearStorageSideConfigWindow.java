/*
 * Builds a client-side window for configuring the six faces of a nuclear storage block. It shows a
 * label, a clear button and one colored button per face, laid out as an unfolded cube. Clicks
 * never change local state: each is turned into an integer id by the menu's sideButtonId and sent
 * to the server as an inventory-button click for the menu's container. Button colors and tooltip
 * modes are read back from menu.sideDataType. Each face button also finds the block touching that
 * face by mapping the relative side through the storage block's facing, and draws that block's
 * item.
 */
package com.pridarex.nucleartier.client;

import com.pridarex.nucleartier.block.NuclearEnergyCubeBlock;
import com.pridarex.nucleartier.block.NuclearTankBlock;
import com.pridarex.nucleartier.menu.NuclearStorageMenu;

import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.BasicColorButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Six-button IO configuration panel for the nuclear storage block.
 * <p>
 * Also previews what the <b>adjacent</b> block on each face is: the side button draws that
 * block's item and its tooltip names it alongside the face and current mode.
 */
public final class NuclearStorageSideConfigWindow extends GuiWindow {

    /**
     * Shared by the window and its nested side buttons, it supplies the button ids, the per-side
     * modes, the container id and the storage block's position.
     */
    private final NuclearStorageMenu menu;

    public NuclearStorageSideConfigWindow(IGuiWrapper gui, int x, int y, NuclearStorageMenu menu) {
        // The window is 132 by 116 pixels, and all child offsets below are relative to its corner.
        super(gui, x, y, 132, 116, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        addChild(new GuiInnerScreen(gui, relativeX + 26, relativeY + 8, 80, 12,
                () -> List.of(Component.translatable("gui.pridarex.storage_io"))));

        // Sends one packet per relative side, six in all, each carrying the same id a shift-click
        // on that face would send. Returning true marks the click as handled.
        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 112, relativeY + 7, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
            for (RelativeSide side : RelativeSide.values()) {
                sendButton(menu.sideButtonId(side, false, true));
            }
            return true;
        }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // The offsets form a cross with FRONT at the center, TOP above it, BOTTOM below it, LEFT
        // and RIGHT beside it, and BACK at the lower left. With 22-pixel buttons spaced 23 pixels
        // apart, neighbors sit one pixel apart.
        addSide(RelativeSide.BOTTOM, 55, 73);
        addSide(RelativeSide.TOP, 55, 27);
        addSide(RelativeSide.FRONT, 55, 50);
        addSide(RelativeSide.BACK, 32, 73);
        addSide(RelativeSide.LEFT, 32, 50);
        addSide(RelativeSide.RIGHT, 78, 50);
    }

    private void addSide(RelativeSide side, int x, int y) {
        addChild(new SideButton(gui(), relativeX + x, relativeY + y, side));
    }

    /**
     * When there is no game mode (no active session), the click is dropped silently rather than
     * failing.
     */
    private void sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /**
     * Reads FACING from the block at the storage position, trying the energy cube property before
     * the tank property. It falls back to NORTH when there is no level or the block has neither
     * property, so the side mapping still yields a direction.
     */
    private Direction facing() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return Direction.NORTH;
        }
        BlockState state = minecraft.level.getBlockState(menu.storagePos());
        if (state.hasProperty(NuclearEnergyCubeBlock.FACING)) {
            return state.getValue(NuclearEnergyCubeBlock.FACING);
        }
        if (state.hasProperty(NuclearTankBlock.FACING)) {
            return state.getValue(NuclearTankBlock.FACING);
        }
        return Direction.NORTH;
    }

    /** The item identifying the block adjacent to this storage block across {@code side}, or empty. */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        // The relative face is turned into a world direction using the block's facing, and the
        // neighbor one block away in that direction is inspected. Air yields an empty stack, so no
        // icon is drawn.
        Direction global = side.getDirection(facing());
        BlockPos pos = menu.storagePos().relative(global);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) {
            return ItemStack.EMPTY;
        }
        // getCloneItemStack may throw, so guard it and fall back.
        try {
            // The synthetic hit lies on the neighbor's face that touches the storage block: the
            // neighbor's center is moved half a block back toward the storage block, and the hit
            // face points the opposite way, as if the player had picked that face.
            BlockHitResult hit = new BlockHitResult(pos.getCenter().relative(global.getOpposite(), 0.5),
                    global.getOpposite(), pos, false);
            ItemStack clone = state.getCloneItemStack(hit, minecraft.level, pos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
            // fall through to the block's direct item if any
        }
        // When pick-block gave nothing or threw, the block's own item is used instead, or an empty
        // stack if the block has no item form.
        return state.getBlock().asItem() == Items.AIR
                ? ItemStack.EMPTY : new ItemStack(state.getBlock().asItem());
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        // The shared side-config title is drawn 5 pixels from the top, above the inner screen.
        drawTitleText(graphics, MekanismLang.SIDE_CONFIG.translate(), 5);
    }

    /** One face button: its color matches the side's current mode, and it draws the adjacent block's item. */
    private final class SideButton extends BasicColorButton {

        private final RelativeSide side;

        private SideButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            // The color supplier asks the menu for the current mode each time it is evaluated. The
            // first handler sends the id with the shift state read at click time. The second
            // handler sends the id with its second flag set and no shift.
            super(gui, x, y, 22, () -> menu.sideDataType(side).getColor(), (element, mouseX, mouseY) -> {
                sendButton(menu.sideButtonId(side, false, Screen.hasShiftDown()));
                return true;
            }, (element, mouseX, mouseY) -> {
                sendButton(menu.sideButtonId(side, true, false));
                return true;
            });
            this.side = side;
        }

        @Override
        public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.drawBackground(graphics, mouseX, mouseY, partialTick);
            // The neighbor is looked up again on every draw, so a placed or broken neighbor shows
            // up without reopening the window. The 16-pixel item is inset 3 pixels inside the
            // 22-pixel button.
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                GuiUtils.renderItem(graphics, adjacent, getX() + 3, getY() + 3,
                        1, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            // The tooltip is rebuilt on each update, giving a line such as the side name, a colon
            // and the mode. A second line with the neighbor's name is added only when a neighbor
            // item exists.
            Component sideName = Component.translatable(side.getTranslationKey());
            Component mode = Component.translatable(menu.sideDataType(side).getTranslationKey());
            ItemStack adjacent = adjacentBlockStack(side);
            if (adjacent.isEmpty()) {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(mode)));
            } else {
                setTooltip(TooltipUtils.create(List.of(
                        Component.empty().append(sideName).append(": ").append(mode),
                        adjacent.getHoverName())));
            }
            // The base class runs after setTooltip so that it works with the freshly built
            // tooltip.
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
