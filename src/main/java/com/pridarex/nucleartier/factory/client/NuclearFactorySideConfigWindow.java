/*
 * Side configuration window for a factory menu. One tab per supported transmission type sets
 * currentType, the state that every child reads through suppliers. Each click is turned into a
 * numeric button id and sent to the server; the actual mode changes come back through the menu.
 * Six side buttons, arranged as a cross, show each side's mode colour and the item of the block
 * touching that face. The block's facing, read on the client, is used to find that neighbour. The
 * constructor finishes with setCurrentType(ITEM), so the tab and eject-button states are set only
 * after all buttons exist.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.block.NuclearSmeltingFactoryBlock;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.BasicColorButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.BooleanStateDisplay;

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
 * Per-transmission side configuration for the nuclear factories: eject status
 * and toggle, a clear button, and one SideModeButton per relative side, drawn
 * with the item of the block adjacent to that side (resolved against the
 * machine's facing).
 */
public final class NuclearFactorySideConfigWindow extends GuiWindow {

    private final NuclearSmeltingFactoryMenu menu;
    /**
     * Holds only the types the menu supports; setCurrentType makes the selected one inactive as a
     * visual marker.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons =
            new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    /**
     * Shared selection read by the status line, the eject, clear and side buttons, and the title.
     */
    private TransmissionType currentType = TransmissionType.ITEM;

    public NuclearFactorySideConfigWindow(IGuiWrapper gui, int x, int y, NuclearSmeltingFactoryMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;
        // The text is re-evaluated through the supplier, so it follows currentType: the on/off
        // eject state when that type can auto-eject, otherwise the no-eject message.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12,
                () -> menu.canAutoEject(currentType)
                        ? List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))))
                        : List.of(MekanismLang.NO_EJECT.translate())));

        // Counts only added tabs, so skipped types leave no gap; tab y is 4 + tab * 28, e.g. the
        // third tab sits at 60.
        int tab = 0;
        for (TransmissionType transmission : NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS) {
            if (!menu.supportsTransmission(transmission)) {
                continue;
            }
            String icon = switch (transmission) {
                case ITEM -> "items.png";
                case CHEMICAL -> "chemicals.png";
                case ENERGY -> "energy.png";
                // Any other transmission type falls back to the generic configuration icon.
                default -> "configuration.png";
            };
            MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20, relativeY + 4 + tab * 28, 18,
                    MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon),
                    (element, mouseX, mouseY) -> {
                        setCurrentType(transmission);
                        return true;
                    }));
            button.setTooltip(Tooltip.create(Component.translatable(transmission.getTranslationKey())));
            transmissionButtons.put(transmission, button);
            tab++;
        }

        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14,
                getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
                    // Sends the toggle only for types that can auto-eject; returning true consumes
                    // the click either way.
                    if (menu.canAutoEject(currentType)) {
                        sendButton(menu.toggleEjectButtonId(currentType));
                    }
                    return true;
                }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);
        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
                    // Shift-click sends the fixed id 52; a plain click sends the menu's clear id
                    // for the current type only.
                    if (Screen.hasShiftDown()) {
                        sendButton(52);
                    } else {
                        sendButton(menu.clearTransmissionButtonId(currentType));
                    }
                    return true;
                }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // The buttons form a cross: top at y 46, left/front/right on row 69, back/bottom on row
        // 92, in columns 44, 67 and 90, 23 px apart.
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);

        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(RelativeSide side, int xPos, int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(TransmissionType type) {
        // An unsupported type is ignored, keeping the previous selection and button states.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            entry.getValue().active = entry.getKey() != currentType;
        }
        if (ejectButton != null) {
            ejectButton.active = menu.canAutoEject(currentType);
        }
    }

    private void sendButton(int buttonId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            // Does nothing when there is no game mode, e.g. no connection.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Re-checked every frame because whether the type can auto-eject comes from synced menu
        // data.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        // The slots caption is centred across the full 156-px width at y = 120.
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120,
                IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /** Item in the block behind the given face, EMPTY for air/unresolvable. */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        // Needs both the level and the player, because the pick-item call below takes the player.
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        BlockPos machinePos = menu.machinePos();
        BlockState machineState = minecraft.level.getBlockState(machinePos);
        // Defaults to NORTH when the state has no FACING property, for instance if the machine
        // block has changed since the menu opened.
        Direction facing = machineState.hasProperty(NuclearSmeltingFactoryBlock.FACING)
                ? machineState.getValue(NuclearSmeltingFactoryBlock.FACING) : Direction.NORTH;
        // Maps the machine-relative side onto a world direction, so the same button tracks the
        // correct neighbour whichever way the machine faces.
        Direction globalSide = side.getDirection(facing);
        BlockPos adjacentPos = machinePos.relative(globalSide);
        BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }
        try {
            // Aims at the face of the neighbour that touches the machine: half a block from its
            // centre back toward the machine, with that face as the hit side.
            BlockHitResult hit = new BlockHitResult(adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5),
                    globalSide.getOpposite(), adjacentPos, false);
            // Uses the block's pick-block item, which can differ from the block's own item.
            ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
            // fall through to the raw block item
        }
        // Blocks without an item form give EMPTY, so callers draw nothing.
        return adjacentState.getBlock().asItem() == Items.AIR
                ? ItemStack.EMPTY : new ItemStack(adjacentState.getBlock().asItem());
    }

    /**
     * A 22-px colour button whose colour is the current type's mode for this side. The main click
     * sends the side id with false and the shift state, the alternate click sends it with true and
     * no shift.
     */
    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;
        private DataType lastMode;

        private SideModeButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            super(gui, x, y, 22, () -> menu.sideMode(currentType, side).getColor(),
                    (element, mouseX, mouseY) -> {
                        sendButton(menu.sideButtonId(currentType, side, false, Screen.hasShiftDown()));
                        return true;
                    },
                    (element, mouseX, mouseY) -> {
                        sendButton(menu.sideButtonId(currentType, side, true, false));
                        return true;
                    });
            this.side = side;
        }

        @Override
        public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTick);
            // Looked up on every background draw, so the icon follows changes in the world while
            // the window is open; it is drawn inset 3 px.
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1.0F, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            // Rebuilt on each call from the current mode; the tooltip reads "side: mode", plus a
            // second line with the neighbour's name when one resolves.
            DataType mode = menu.sideMode(currentType, side);
            ItemStack adjacent = adjacentBlockStack(side);
            Component sideName = Component.translatable(side.getTranslationKey());
            Component modeName = Component.translatable(mode.getTranslationKey());
            if (!adjacent.isEmpty()) {
                setTooltip(TooltipUtils.create(List.of(
                        Component.empty().append(sideName).append(": ").append(modeName),
                        adjacent.getHoverName())));
            } else {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(modeName)));
            }
            lastMode = mode;
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
