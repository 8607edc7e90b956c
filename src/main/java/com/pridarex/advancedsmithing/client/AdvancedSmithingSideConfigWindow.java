/*
 * Side-configuration window (156 by 135) for the smithing table. A column of tabs chooses which
 * transmission type is being edited, and six colored buttons show and cycle the mode of each
 * relative side for that type. It also has an auto-eject toggle and a clear button. The only local
 * state is currentType, and every change is sent to the server as an inventory button id taken
 * from the menu. Modes and eject state are read back from the menu whenever they are drawn. Each
 * side button also shows the item of the block that touches the machine on that side.
 */
package com.pridarex.advancedsmithing.client;

import com.pridarex.advancedsmithing.block.AdvancedSmithingTableBlock;
import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;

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

public final class AdvancedSmithingSideConfigWindow extends GuiWindow {
    private final AdvancedSmithingTableMenu menu;
    /**
     * Holds the tab button of each type so setCurrentType can mark the selected one inactive.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons = new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    /**
     * Starts as ITEM and is changed only through setCurrentType, which refuses types the menu does
     * not support.
     */
    private TransmissionType currentType = TransmissionType.ITEM;

    public AdvancedSmithingSideConfigWindow(IGuiWrapper gui, int x, int y, AdvancedSmithingTableMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;
        // The supplier runs again on each render and reads currentType. Types that cannot
        // auto-eject show NO_EJECT; the others show whether eject is on or off.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12, () -> {
            if (!menu.canAutoEject(currentType)) {
                return List.of(MekanismLang.NO_EJECT.translate());
            }
            return List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))));
        }));

        // Each tab is placed 28 pixels below the one before it, 20 pixels left of the window. For
        // example, the third tab (tab = 2) lands at relativeY + 60.
        int tab = 0;
        for (TransmissionType transmission : AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS) {
            String icon = switch (transmission) {
                case ITEM -> "items.png";
                case FLUID -> "fluids.png";
                case CHEMICAL -> "chemicals.png";
                case ENERGY -> "energy.png";
                // Types without a listed icon use the generic configuration icon.
                default -> "configuration.png";
            };
            MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20, relativeY + 4 + tab * 28, 18,
                    MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon), (element, mouseX, mouseY) -> {
                setCurrentType(transmission);
                return true;
            }));
            button.setTooltip(Tooltip.create(Component.translatable(transmission.getTranslationKey())));
            transmissionButtons.put(transmission, button);
            tab++;
        }

        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14, getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
            // A negative id means the menu has no toggle for this type. Nothing is sent then, and
            // nothing is sent when the type cannot auto-eject.
            int id = menu.toggleEjectButtonId(currentType);
            if (id >= 0 && menu.canAutoEject(currentType)) {
                sendButton(id);
            }
            return true;
        }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);

        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
            // With shift held, id 110 is sent whatever the type. Otherwise the menu's clear id for
            // the current type is sent.
            sendButton(Screen.hasShiftDown() ? 110 : menu.clearTransmissionButtonId(currentType));
            return true;
        }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // FRONT sits at the centre (67,69), TOP and BOTTOM are 23 pixels above and below it, LEFT
        // and RIGHT are 23 pixels to each side, and BACK is at the lower left.
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);

        // Sets the initial tab states and eject state. If the menu does not support ITEM, every
        // tab stays active.
        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(RelativeSide side, int xPos, int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(TransmissionType type) {
        // Clicking an unsupported type's tab changes nothing.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            // Only the selected tab is inactive, which marks it as the current one.
            entry.getValue().active = entry.getKey() != currentType;
        }
        ejectButton.active = menu.canAutoEject(currentType);
    }

    private void sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Refreshed every frame, not only when the type changes, so the button follows the menu's
        // current answer.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120, IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    // Item representing the block that touches the machine on the given side, or empty if none.
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        BlockPos machinePos = menu.machinePos();
        BlockState machineState = minecraft.level.getBlockState(machinePos);
        // A block state without FACING is treated as facing north.
        Direction facing = machineState.hasProperty(AdvancedSmithingTableBlock.FACING)
            ? machineState.getValue(AdvancedSmithingTableBlock.FACING)
            : Direction.NORTH;
        // Converts the side, relative to the machine's facing, into a world direction, then steps
        // one block that way.
        Direction globalSide = side.getDirection(facing);
        BlockPos adjacentPos = machinePos.relative(globalSide);
        BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }
        try {
            // The hit point is the centre of the adjacent block's face toward the machine. For a
            // block above the machine, the centre moves 0.5 down and the face is DOWN.
            BlockHitResult hit = new BlockHitResult(adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5), globalSide.getOpposite(), adjacentPos, false);
            ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
        }
        // Falls back to the block's own item, or to empty when the block has no item.
        return adjacentState.getBlock().asItem() == Items.AIR ? ItemStack.EMPTY : new ItemStack(adjacentState.getBlock().asItem());
    }

    /**
     * Reads the enclosing window's menu and currentType, so one button per side serves every
     * transmission type.
     */
    private final class SideModeButton extends BasicColorButton {
        private final RelativeSide side;

        private SideModeButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            // The colour comes from the side's mode for the current type and is queried on each
            // draw. The first handler sends the menu's id with false and the shift state; the
            // second sends true without shift.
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
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                // The item is drawn 3 pixels in from the button's corner at scale 1.
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1.0F, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            DataType mode = menu.sideMode(currentType, side);
            ItemStack adjacent = adjacentBlockStack(side);
            Component sideName = Component.translatable(side.getTranslationKey());
            Component modeName = Component.translatable(mode.getTranslationKey());
            // With a neighbouring block, the tooltip has two lines, "side: mode" and the block's
            // name; otherwise it has only the first.
            if (!adjacent.isEmpty()) {
                setTooltip(TooltipUtils.create(List.of(Component.empty().append(sideName).append(": ").append(modeName), adjacent.getHoverName())));
            } else {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(modeName)));
            }
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
