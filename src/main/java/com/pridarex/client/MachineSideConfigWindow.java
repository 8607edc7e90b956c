/*
 * Lets the player set the mode of each machine face for one transmission type at a time: tabs on
 * the left pick the type, and six face buttons show and change that type's modes. All mode and
 * eject state is read from the menu, and every change goes to the server as an inventory button
 * click whose id the menu computes; the only local state is currentType. setCurrentType keeps the
 * tab and eject button active states in step with the selection. Each face button also shows the
 * block next to that face, found by turning the relative side into a world direction through the
 * machine's FACING property.
 */
package com.pridarex.client;

import com.pridarex.block.MachineBlock;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.menu.MachineMenu;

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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Floating window that lets the player set the item / chemical / energy mode
 * of each face of the machine. Changes are sent to the server as menu button
 * clicks.
 */
public final class MachineSideConfigWindow extends GuiWindow {

    private final MachineMenu menu;
    /**
     * Holds only the tabs actually created, which are the transmission types the menu supports.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons = new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    /**
     * Type whose side modes, eject state and clear action the window is currently working with.
     */
    private TransmissionType currentType = TransmissionType.CHEMICAL;

    public MachineSideConfigWindow(final IGuiWrapper gui, final int x, final int y, final MachineMenu menu) {
        // 156 by 135 pixels; MachineScreen centres the window using the same 156 width.
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;

        //Inner text pad showing the auto-eject state
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12, () -> {
            // If the selected type can't auto-eject, the pad shows the no-eject text instead of an
            // on/off state.
            if (!menu.canAutoEject(currentType)) {
                return List.of(MekanismLang.NO_EJECT.translate());
            }
            return List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))));
        }));

        //Transmission type tabs on the left
        int tab = 0;
        // A tab is created only for supported types, and tab counts only created tabs, so there
        // are no gaps: with two supported types they sit at relativeY + 4 and relativeY + 32, in
        // CONFIG_TRANSMISSIONS order.
        for (final TransmissionType transmission : MachineBlockEntity.CONFIG_TRANSMISSIONS) {
            if (menu.supportsTransmission(transmission)) {
                final String icon = switch (transmission) {
                    case CHEMICAL -> "chemicals.png";
                    case ITEM -> "items.png";
                    case ENERGY -> "energy.png";
                    // Types without their own icon get the generic configuration icon.
                    default -> "configuration.png";
                };
                final MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20, relativeY + 4 + tab * 28, 18,
                        MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon),
                        (element, mouseX, mouseY) -> {
                            setCurrentType(transmission);
                            return true;
                        }));
                button.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable(transmission.getTranslationKey())));
                transmissionButtons.put(transmission, button);
                tab++;
            }
        }

        //Auto-eject toggle button
        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14,
                getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
                    // Checked again at click time, so a click does nothing while the selected type
                    // can't auto-eject.
                    if (menu.canAutoEject(currentType)) {
                        sendButton(menu.toggleEjectButtonId(currentType));
                    }
                    return true;
                }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);

        //Clear sides button (shift clears all sides via button 110)
        final MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
                    // Shift sends the fixed id 110 whatever type is selected; a plain click sends
                    // the menu's clear id for the selected type.
                    if (Screen.hasShiftDown()) {
                        sendButton(110);
                    } else {
                        sendButton(menu.clearTransmissionButtonId(currentType));
                    }
                    return true;
                }));
        clearButton.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        //Six-face side mode buttons laid out so they visually match the machine
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);

        // Runs after ejectButton is assigned so the initial active states cover it too; if the
        // menu doesn't support CHEMICAL, the call returns early and no tab is marked.
        setCurrentType(TransmissionType.CHEMICAL);
    }

    private void addSideDataButton(final RelativeSide side, final int xPos, final int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(final TransmissionType type) {
        // Unsupported types are ignored, leaving the current selection and button states as they
        // were.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (final Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            // The selected type's tab is disabled and all others enabled, which marks the
            // selection.
            entry.getValue().active = entry.getKey() != currentType;
        }
        if (ejectButton != null) {
            ejectButton.active = menu.canAutoEject(currentType);
        }
    }

    private void sendButton(final int id) {
        final Minecraft minecraft = Minecraft.getInstance();
        // With no game mode the click is dropped and nothing reaches the server.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        // Refreshed every frame so the button follows menu updates that arrive without a type
        // switch.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        // Centred slots heading at y 120, below the face buttons.
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120,
                IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /**
     * Resolve the in-world block on a given face of the machine into an
     * {@link ItemStack} for use as the side-button's icon. Returns
     * {@link ItemStack#EMPTY} if there is no level or player, the face is air,
     * or the block has no item form.
     */
    private ItemStack adjacentBlockStack(final RelativeSide side) {
        final net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        final net.minecraft.core.BlockPos machinePos = menu.machinePos();
        final net.minecraft.world.level.block.state.BlockState machineState = minecraft.level.getBlockState(machinePos);
        // Falls back to NORTH when the block at the machine's position has no FACING property.
        final net.minecraft.core.Direction facing = machineState.hasProperty(MachineBlock.FACING)
                ? machineState.getValue(MachineBlock.FACING)
                : net.minecraft.core.Direction.NORTH;
        final net.minecraft.core.Direction globalSide = side.getDirection(facing);
        // The neighbour is looked up in world coordinates, so the same relative side can show
        // different blocks depending on the machine's facing.
        final net.minecraft.core.BlockPos adjacentPos = machinePos.relative(globalSide);
        final net.minecraft.world.level.block.state.BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }
        try {
            // The hit point is the centre of the neighbour's face that touches the machine: its
            // centre moved half a block back toward the machine, with that face as the hit
            // direction.
            final net.minecraft.world.phys.BlockHitResult hit = new net.minecraft.world.phys.BlockHitResult(
                    adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5), globalSide.getOpposite(), adjacentPos, false);
            // Uses the block's pick-block item, which can depend on its state and position.
            final ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (final RuntimeException ignored) {
            //Fall back to asItem() if getCloneItemStack fails
        }
        // Reached when the pick-block item is empty or the lookup threw; the block's plain item
        // form is used if it has one.
        if (adjacentState.getBlock().asItem() != net.minecraft.world.item.Items.AIR) {
            return new ItemStack(adjacentState.getBlock().asItem());
        }
        return ItemStack.EMPTY;
    }

    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;
        private DataType lastMode;

        private SideModeButton(final IGuiWrapper gui, final int x, final int y, final RelativeSide side) {
            // Colour is read from the menu on every draw. The first handler sends the side id with
            // false and the shift state, the second with true and no shift, and the menu turns
            // each into a button id.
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
        public void drawBackground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTick);
            // The neighbour is looked up on every draw, so the icon follows changes in the world
            // while the window is open.
            final ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                // The 3-pixel offset centres a 16-pixel item in the 22-pixel button: (22 - 16) / 2
                // = 3.
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1.0F, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(final int mouseX, final int mouseY) {
            final DataType mode = menu.sideMode(currentType, side);
            final ItemStack adjacent = adjacentBlockStack(side);
            final Component sideName = Component.translatable(side.getTranslationKey());
            final Component modeName = Component.translatable(mode.getTranslationKey());
            // With a neighbour the tooltip has two lines, "side: mode" and then the block's name;
            // otherwise only the first line.
            if (!adjacent.isEmpty()) {
                setTooltip(TooltipUtils.create(java.util.List.of(
                        Component.empty().append(sideName).append(": ").append(modeName),
                        adjacent.getHoverName())));
            } else {
                setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                        Component.empty().append(sideName).append(": ").append(modeName)));
            }
            lastMode = mode;
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
