/*
 * Shows a popup window where the player views and changes how each of the six relative faces of a
 * quantum storage block is set up. Each face gets a colored button whose color comes from
 * menu.sideDataType. Each click is turned into a numeric id by menu.sideButtonId and sent to the
 * server as an inventory button click on this menu's container, so the server-side menu must
 * decode the same ids. Each button also draws the item of the block touching that face. To find
 * that block, the relative side is rotated by the storage block's facing, read from the client
 * level.
 */
package com.pridarex.quantumtier.client;

import com.pridarex.quantumtier.block.QuantumEnergyCubeBlock;
import com.pridarex.quantumtier.block.QuantumTankBlock;
import com.pridarex.quantumtier.menu.QuantumStorageMenu;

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

public final class QuantumStorageSideConfigWindow extends GuiWindow {
    private final QuantumStorageMenu menu;

    /**
     * The window is 132 by 116 and uses the side-config window type. Every child below is placed
     * from relativeX and relativeY, so the children move with the window.
     */
    public QuantumStorageSideConfigWindow(IGuiWrapper gui, int x, int y, QuantumStorageMenu menu) {
        super(gui, x, y, 132, 116, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;
        addChild(new GuiInnerScreen(gui, relativeX + 26, relativeY + 8, 80, 12, () -> List.of(Component.translatable("gui.pridarex.storage_io"))));
        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 112, relativeY + 7, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
            // Sends one packet per relative side. Each packet carries the same id that a
            // shift-click on that side's button produces, so the whole block is handled in a
            // single press.
            for (RelativeSide side : RelativeSide.values()) {
                sendButton(menu.sideButtonId(side, false, true));
            }
            return true;
        }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // The buttons form a cross around FRONT at (55,50). TOP sits above it and BOTTOM below it,
        // LEFT and RIGHT sit 23 pixels to either side, and BACK takes the lower-left corner. With
        // 22-pixel buttons this leaves a 1-pixel gap between them.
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
     * Nothing is sent while there is no game mode, such as when the client is not connected. The
     * id travels with menu.containerId so the server routes it to this menu.
     */
    private void sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /**
     * Returns NORTH when there is no level, or when the block at storagePos has neither FACING
     * property. The energy cube's property is checked before the tank's.
     */
    private Direction facing() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return Direction.NORTH;
        }
        BlockState state = minecraft.level.getBlockState(menu.storagePos());
        if (state.hasProperty(QuantumEnergyCubeBlock.FACING)) {
            return state.getValue(QuantumEnergyCubeBlock.FACING);
        }
        if (state.hasProperty(QuantumTankBlock.FACING)) {
            return state.getValue(QuantumTankBlock.FACING);
        }
        return Direction.NORTH;
    }

    /**
     * Returns EMPTY when there is no level or player, or when the neighbor on that face is air.
     * Otherwise it tries the pick-block stack first and then the block's own item.
     */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }

        Direction global = side.getDirection(facing());
        BlockPos pos = menu.storagePos().relative(global);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) {
            return ItemStack.EMPTY;
        }

        try {
            // Builds a synthetic hit on the neighbor's face that points back at the storage block.
            // The hit point is the neighbor's center moved half a block toward the storage block,
            // and the hit face is the opposite direction.
            BlockHitResult hit = new BlockHitResult(pos.getCenter().relative(global.getOpposite(), 0.5), global.getOpposite(), pos, false);
            // If a block throws while handling this made-up hit, the exception is caught so
            // rendering keeps going. The code then falls through to the plain block item.
            ItemStack clone = state.getCloneItemStack(hit, minecraft.level, pos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
            // Fall back to the block's own item below
        }

        // Blocks with no item form map to AIR. These give EMPTY, so the button draws no icon and
        // the tooltip has no name line.
        return state.getBlock().asItem() == Items.AIR
                ? ItemStack.EMPTY
                : new ItemStack(state.getBlock().asItem());
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, MekanismLang.SIDE_CONFIG.translate(), 5);
    }

    /**
     * The color supplier runs on every draw, so the button follows the side data synced to the
     * menu. The first handler sends the side's id with shift state. The second handler sends the
     * other variant, with its second flag true and no shift.
     */
    private final class SideButton extends BasicColorButton {
        private final RelativeSide side;

        private SideButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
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
            // The neighbor lookup runs on every frame for every button. The 16-pixel item is inset
            // 3 pixels inside the 22-pixel button.
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                GuiUtils.renderItem(graphics, adjacent, getX() + 3, getY() + 3, 1.0F, font(), null, true);
            }
        }

        /**
         * Rebuilds the tooltip each time as "side: mode". When a neighbor item exists, the
         * neighbor's name is added as a second line.
         */
        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            Component sideName = Component.translatable(side.getTranslationKey());
            Component mode = Component.translatable(menu.sideDataType(side).getTranslationKey());
            ItemStack adjacent = adjacentBlockStack(side);
            if (adjacent.isEmpty()) {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(mode)));
            } else {
                setTooltip(TooltipUtils.create(List.of(
                        Component.empty().append(sideName).append(": ").append(mode),
                        adjacent.getHoverName()
                )));
            }
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
