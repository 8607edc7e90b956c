/*
 * A side-configuration window for the smelting factory menu. Tabs down the left edge pick a
 * transmission type, six colour buttons arranged as a cross show and change each side's mode for
 * that type, and two buttons on the right toggle auto-eject and clear sides. The window only reads
 * state through the menu and never changes it directly: every action becomes an inventory button
 * click id that is sent to the server. The one local state is currentType, which the child lambdas
 * read when they are clicked or drawn, so changing it retargets every child without rebuilding any
 * of them.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.block.QuantumSmeltingFactoryBlock;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;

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

public final class QuantumFactorySideConfigWindow extends GuiWindow {

    private final QuantumSmeltingFactoryMenu menu;
    /**
     * Holds only the tabs for types the menu supports, so setCurrentType can disable the selected
     * tab and re-enable the others.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons =
            new EnumMap<>(TransmissionType.class);
    /**
     * Assigned only after the tab loop, so setCurrentType checks it for null before touching it.
     */
    private final MekanismImageButton ejectButton;
    /**
     * Starts as ITEM. If the menu does not support ITEM, the setCurrentType call at the end of the
     * constructor returns early and this default stays.
     */
    private TransmissionType currentType = TransmissionType.ITEM;

    public QuantumFactorySideConfigWindow(final IGuiWrapper gui, final int x, final int y,
                                          final QuantumSmeltingFactoryMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        // The supplier runs on every render. It shows the NO_EJECT text when the current type
        // cannot eject, and otherwise the On/Off eject state for that type.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12, () -> {
            if (!menu.canAutoEject(currentType)) {
                return List.of(MekanismLang.NO_EJECT.translate());
            }
            return List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))));
        }));

        // Counts only the tabs actually added, so supported types stack without gaps. The second
        // supported type sits at relativeY + 4 + 28 = +32, wherever it falls in
        // CONFIG_TRANSMISSIONS.
        int tab = 0;
        for (final TransmissionType transmission : QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS) {
            if (menu.supportsTransmission(transmission)) {
                // Types without their own icon fall back to configuration.png.
                final String icon = switch (transmission) {
                    case ITEM -> "items.png";
                    case CHEMICAL -> "chemicals.png";
                    case ENERGY -> "energy.png";
                    default -> "configuration.png";
                };
                // An x of relativeX - 20 with an 18-pixel width puts the tab just outside the
                // window's left edge, ending 2 pixels before it.
                final MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20,
                        relativeY + 4 + tab * 28, 18,
                        MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon),
                        (element, mouseX, mouseY) -> {
                            setCurrentType(transmission);
                            return true;
                        }));
                button.setTooltip(Tooltip.create(Component.translatable(transmission.getTranslationKey())));
                transmissionButtons.put(transmission, button);
                tab++;
            }
        }

        // The click is consumed even when the current type cannot eject. In that case nothing is
        // sent.
        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14,
                getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
                    if (menu.canAutoEject(currentType)) {
                        sendButton(menu.toggleEjectButtonId(currentType));
                    }
                    return true;
                }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);

        final MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95,
                14, getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
                    if (Screen.hasShiftDown()) {
                        //Shift clears the sides of every transmission type
                        sendButton(52);
                    } else {
                        // Without shift, only the sides of the currently selected type are
                        // cleared.
                        sendButton(menu.clearTransmissionButtonId(currentType));
                    }
                    return true;
                }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // FRONT is the centre at (67,69), with TOP above, BOTTOM below, LEFT and RIGHT beside it,
        // and BACK in the lower-left corner. Positions step 23 pixels for 22-pixel buttons, which
        // leaves a 1-pixel gap.
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);

        // Runs after every child exists so the tab and eject button active states start out
        // correct.
        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(final RelativeSide side, final int xPos, final int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(final TransmissionType type) {
        // An unsupported type is ignored and the previous selection stays.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            // The selected tab is made inactive so it reads as the pressed one, and the other tabs
            // stay clickable.
            entry.getValue().active = entry.getKey() != currentType;
        }
        if (ejectButton != null) {
            ejectButton.active = menu.canAutoEject(currentType);
        }
    }

    private void sendButton(final int id) {
        final Minecraft minecraft = Minecraft.getInstance();
        // When there is no game mode (not connected), the click is dropped silently.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        // Refreshed every frame because the eject capability can change while the window is open.
        // setCurrentType only updates it when the tab changes.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120,
                IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /**
     * Finds the block touching the given machine side. It reads the machine's FACING, or uses
     * NORTH if the state lacks that property, converts the relative side to a world direction and
     * looks up the neighbour. It returns EMPTY when nothing can be shown.
     */
    private ItemStack adjacentBlockStack(final RelativeSide side) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        final BlockPos machinePos = menu.machinePos();
        final BlockState machineState = minecraft.level.getBlockState(machinePos);
        final Direction facing = machineState.hasProperty(QuantumSmeltingFactoryBlock.FACING)
                ? machineState.getValue(QuantumSmeltingFactoryBlock.FACING) : Direction.NORTH;
        final Direction globalSide = side.getDirection(facing);
        final BlockPos adjacentPos = machinePos.relative(globalSide);
        final BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }
        try {
            // Builds a hit on the neighbour's face that touches the machine: the neighbour's
            // centre is moved half a block toward the machine, and the hit face is the opposite of
            // globalSide.
            final BlockHitResult hit = new BlockHitResult(
                    adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5), globalSide.getOpposite(),
                    adjacentPos, false);
            // Uses the pick-block stack. Exceptions from a block's own implementation are
            // swallowed so the window keeps drawing, and the code falls back to the block's item.
            final ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
        }
        // Blocks with no item form map to AIR and yield EMPTY, so no icon is drawn.
        if (adjacentState.getBlock().asItem() != Items.AIR) {
            return new ItemStack(adjacentState.getBlock().asItem());
        }
        return ItemStack.EMPTY;
    }

    /**
     * A colour button for one machine side. Its colour is the menu's mode for currentType on that
     * side, read at draw time. The first handler sends the side id with false plus the shift
     * state, and the second sends it with true and false.
     */
    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;
        private DataType lastMode;

        private SideModeButton(final IGuiWrapper gui, final int x, final int y, final RelativeSide side) {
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
        public void drawBackground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY,
                                   final float partialTick) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTick);
            final ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                // An offset of 3 centres the 16-pixel item inside the 22-pixel button: (22 - 16) /
                // 2 = 3.
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1.0F,
                        font(), null, true);
            }
        }

        @Override
        public void updateTooltip(final int mouseX, final int mouseY) {
            // Rebuilt on every hover so it follows server-side mode changes. It always shows
            // "Side: Mode", and adds the neighbour's name as a second line when there is one.
            final DataType mode = menu.sideMode(currentType, side);
            final ItemStack adjacent = adjacentBlockStack(side);
            final Component sideName = Component.translatable(side.getTranslationKey());
            final Component modeName = Component.translatable(mode.getTranslationKey());
            if (!adjacent.isEmpty()) {
                setTooltip(TooltipUtils.create(
                        List.of(Component.empty().append(sideName).append(": ").append(modeName),
                                adjacent.getHoverName())));
            } else {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(modeName)));
            }
            lastMode = mode;
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
