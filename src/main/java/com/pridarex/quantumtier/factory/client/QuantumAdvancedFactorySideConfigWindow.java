/*
 * Builds a Mekanism-style window for setting which mode each of a factory's six sides uses, one
 * transmission type at a time. Tab buttons down the left edge pick the type. Every other control
 * reads the shared currentType field when it draws or is clicked, so switching tabs retargets them
 * all without rebuilding anything. Apart from the tab switch, clicks change nothing locally: each
 * one sends an inventory button id for the open container through the client game mode, and the
 * window only shows what the menu reports. Each side button also draws and names the block next to
 * the machine on that side.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.block.QuantumFactoryBlock;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;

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

public final class QuantumAdvancedFactorySideConfigWindow extends GuiWindow {

    /**
     * Supplies all displayed data and the button ids that clicks send; its containerId addresses
     * every click sent.
     */
    private final QuantumFactoryMenu menu;
    /**
     * Holds only the tab buttons of supported types, keyed by type, so setCurrentType can disable
     * the selected one.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons = new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    /**
     * Starts as ITEM; the constructor's final setCurrentType call leaves it as ITEM even when the
     * menu doesn't support ITEM.
     */
    private TransmissionType currentType = TransmissionType.ITEM;

    public QuantumAdvancedFactorySideConfigWindow(IGuiWrapper gui, int x, int y, QuantumFactoryMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        // Status line whose text is rebuilt from currentType: a no-eject message when that type
        // cannot auto-eject, otherwise the eject state as on or off.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12,
                () -> !menu.canAutoEject(currentType)
                        ? List.of(MekanismLang.NO_EJECT.translate())
                        : List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))))));

        // Counts only supported types, so tabs stack without gaps: the third supported type sits
        // at relativeY + 4 + 2 * 28 = relativeY + 60, just left of the window at relativeX - 20.
        int tab = 0;
        for (TransmissionType transmission : menu.configTransmissions()) {
            if (!menu.supportsTransmission(transmission)) {
                continue;
            }
            String iconFile;
            switch (transmission) {
                case ITEM -> iconFile = "items.png";
                case ENERGY -> iconFile = "energy.png";
                case CHEMICAL -> iconFile = "chemicals.png";
                default -> iconFile = "configuration.png";
            }
            String icon = iconFile;
            MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20, relativeY + 4 + tab * 28, 18,
                    MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon),
                    (element, mouseX, mouseY) -> {
                        // Each handler captured its own transmission, so clicking a tab makes that
                        // type current.
                        setCurrentType(transmission);
                        return true;
                    }));
            button.setTooltip(Tooltip.create(Component.translatable(transmission.getTranslationKey())));
            transmissionButtons.put(transmission, button);
            tab++;
        }

        // Eject toggle: does nothing when the current type cannot auto-eject, otherwise sends the
        // menu's toggle id for that type.
        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14,
                getButtonLocation("auto_eject"),
                (element, mouseX, mouseY) -> {
                    if (menu.canAutoEject(currentType)) {
                        sendButton(menu.toggleEjectButtonId(currentType));
                    }
                    return true;
                }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);

        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14,
                getButtonLocation("clear_sides"),
                (element, mouseX, mouseY) -> {
                    // Shift-click sends the fixed id 100 instead of the per-type clear id from the
                    // menu.
                    if (Screen.hasShiftDown()) {
                        sendButton(100);
                    } else {
                        sendButton(menu.clearTransmissionButtonId(currentType));
                    }
                    return true;
                }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // Side buttons form an unfolded cube around FRONT at (67, 69): TOP above it, BOTTOM below,
        // LEFT and RIGHT beside it 23 pixels away, and BACK at the lower left (44, 92).
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);
        // Runs last so ejectButton and every tab exist before their active flags are set.
        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(RelativeSide side, int xPos, int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(TransmissionType type) {
        // Unsupported types are ignored, leaving the previous selection in place.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            // The selected tab is made inactive so it reads as pressed, while every other tab
            // stays clickable.
            entry.getValue().active = entry.getKey() != currentType;
        }
        if (ejectButton != null) {
            ejectButton.active = menu.canAutoEject(currentType);
        }
    }

    private void sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no game mode the click is dropped silently.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Refreshed every frame because whether the current type can eject may change while the
        // window is open, not only on tab switches.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        // Centred label at y 120, just below the lowest side buttons, which end at 92 + 22 = 114.
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120, IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /**
     * Maps a machine-relative side to a world direction and returns an item for the neighbouring
     * block there. It returns EMPTY when there is no world or player, when the neighbour is air,
     * or when the block has no item. Each side button calls it on every draw and tooltip update,
     * so it re-reads the world each time.
     */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        BlockPos machinePos = menu.machinePos();
        BlockState machineState = minecraft.level.getBlockState(machinePos);
        // Falls back to NORTH when the block at the machine position has no FACING property.
        Direction facing = machineState.hasProperty(QuantumFactoryBlock.FACING) ? machineState.getValue(QuantumFactoryBlock.FACING) : Direction.NORTH;
        Direction globalSide = side.getDirection(facing);
        BlockPos adjacentPos = machinePos.relative(globalSide);
        BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }
        try {
            // Aims the hit at the neighbour's face that touches the machine: for EAST with the
            // neighbour at (1, 0, 0), its centre (1.5, 0.5, 0.5) moves 0.5 west to (1.0, 0.5,
            // 0.5).
            BlockHitResult hit = new BlockHitResult(adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5),
                    globalSide.getOpposite(), adjacentPos, false);
            ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
        }
        return adjacentState.getBlock().asItem() != Items.AIR
                ? new ItemStack(adjacentState.getBlock().asItem())
                : ItemStack.EMPTY;
    }

    /**
     * One square per side, coloured by that side's mode for the current type; hovering shows the
     * side, the mode and the neighbouring block.
     */
    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;
        private DataType lastMode;

        private SideModeButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            // The second handler is the button's alternate click and sends the side id with true
            // and no shift, while the primary click passes false and whether shift is held.
            super(gui, x, y, 22,
                    () -> menu.sideMode(currentType, side).getColor(),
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
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                // Drawn 3 pixels in from the corner, which centres a 16-pixel icon in the 22-pixel
                // square.
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            // Rebuilt on every update so the text follows tab switches and synced changes; a
            // second line with the neighbour's name appears only when there is a neighbour item.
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
