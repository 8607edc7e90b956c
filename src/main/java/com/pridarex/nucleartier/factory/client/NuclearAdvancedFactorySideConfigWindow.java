/*
 * Builds the side-configuration popup for a nuclear factory menu. A column of tabs picks the
 * transmission type, and six colour buttons laid out as an unfolded cube show and change each
 * relative side's mode. Two corner buttons toggle auto-eject and clear sides. Every change goes to
 * the server as a numeric menu button id through handleInventoryButtonClick, with the ids taken
 * from the menu, so the window keeps no config state except currentType. Widgets read menu state
 * lazily while drawing, so they follow synced data.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.block.NuclearFactoryBlock;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;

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

public final class NuclearAdvancedFactorySideConfigWindow extends GuiWindow {

    private final NuclearFactoryMenu menu;
    /**
     * Holds only the types that passed supportsTransmission, so setCurrentType greys out exactly
     * the tabs that were created.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons = new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    /**
     * Read by the side buttons, the eject text, the eject button and the title. It starts at ITEM
     * and changes only through setCurrentType.
     */
    private TransmissionType currentType = TransmissionType.ITEM;

    public NuclearAdvancedFactorySideConfigWindow(IGuiWrapper gui, int x, int y, NuclearFactoryMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        interactionStrategy = InteractionStrategy.ALL;

        // The text supplier runs on each draw and shows either the no-eject message or the on/off
        // eject state for whatever type is current at that moment.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12, () -> {
            if (!menu.canAutoEject(currentType)) {
                return List.of(MekanismLang.NO_EJECT.translate());
            }
            return List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))));
        }));

        // Counts only supported types, so the tabs stack without gaps 28 pixels apart; the third
        // supported type lands at relativeY + 4 + 2 * 28 = relativeY + 60, left of the window.
        int tab = 0;
        for (TransmissionType transmission : menu.configTransmissions()) {
            if (menu.supportsTransmission(transmission)) {
                // Chemical, item and energy get their own icons, and any other supported type
                // falls back to the generic configuration icon.
                String icon = switch (transmission) {
                    case CHEMICAL -> "chemicals.png";
                    case ITEM -> "items.png";
                    case ENERGY -> "energy.png";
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
        }

        // When the current type cannot eject, no id is sent, but the click still returns true and
        // is consumed.
        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14, getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
            if (menu.canAutoEject(currentType)) {
                sendButton(menu.toggleEjectButtonId(currentType));
            }
            return true;
        }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);

        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14, getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
            // Shift-click clears the sides of every transmission type
            if (Screen.hasShiftDown()) {
                sendButton(100);
            } else {
                sendButton(menu.clearTransmissionButtonId(currentType));
            }
            return true;
        }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));

        // The positions form an unfolded cube around FRONT at (67, 69). TOP sits above at y 46,
        // BOTTOM below at y 92, and LEFT and RIGHT are 23 pixels to either side. BACK sits at (44,
        // 92), next to BOTTOM.
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);

        // Runs last because it walks transmissionButtons and sets ejectButton, both filled above.
        // If ITEM is unsupported it returns early, currentType keeps its ITEM default, and no tab
        // is greyed.
        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(RelativeSide side, int xPos, int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    /**
     * Unsupported types are ignored. Otherwise the chosen tab is made inactive so it reads as
     * selected, and all the others are reactivated.
     */
    private void setCurrentType(TransmissionType type) {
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

    /**
     * The id reaches the server as a container button click for this menu's containerId. Nothing
     * is sent while there is no gameMode.
     */
    private void sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Re-evaluated every frame so the button follows menu state that changes while the window
        // stays open, not only on tab switches.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        // Draws the slots subheading centred at y 120, below the cube of side buttons.
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120, IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /**
     * Finds the block touching the given relative side so it can be drawn as an icon. It turns the
     * relative side into a world direction using the machine's FACING, then asks that block for
     * its pick-block stack. It returns EMPTY when there is no level or player, or when the
     * neighbour is air.
     */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }

        BlockPos machinePos = menu.machinePos();
        BlockState machineState = minecraft.level.getBlockState(machinePos);
        // A machine state without FACING is treated as facing NORTH, so the side mapping still
        // resolves.
        Direction facing = machineState.hasProperty(NuclearFactoryBlock.FACING) ? machineState.getValue(NuclearFactoryBlock.FACING) : Direction.NORTH;
        Direction globalSide = side.getDirection(facing);
        BlockPos adjacentPos = machinePos.relative(globalSide);
        BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }

        try {
            // The hit point is the neighbour's centre moved 0.5 toward the machine, which is the
            // face touching it. For a machine at (0,0,0) with the neighbour east at (1,0,0), the
            // centre (1.5,0.5,0.5) becomes (1.0,0.5,0.5).
            BlockHitResult hit = new BlockHitResult(adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5), globalSide.getOpposite(), adjacentPos, false);
            // Exceptions thrown here are swallowed, and an empty result also falls through to the
            // plain block-item fallback below.
            ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
        }

        // Blocks with no item form map to AIR and yield EMPTY, so their button shows no icon.
        if (adjacentState.getBlock().asItem() != Items.AIR) {
            return new ItemStack(adjacentState.getBlock().asItem());
        }
        return ItemStack.EMPTY;
    }

    /**
     * A 22-pixel colour button for one relative side. Its colour is the current type's mode colour
     * for that side, looked up anew on each draw.
     */
    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;
        private DataType lastMode;

        private SideModeButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            super(gui, x, y, 22,
                    () -> menu.sideMode(currentType, side).getColor(),
                    (element, mouseX, mouseY) -> {
                        // The first handler sends the non-alternate id and passes the shift state
                        // through. The second handler sends the alternate flag with shift always
                        // false.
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
            // Looked up every frame for each of the six buttons, so a block placed or broken next
            // to the machine shows up without reopening.
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                // A 3-pixel inset inside the 22-pixel button centres a 16-pixel item.
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            // The tooltip is rebuilt on each update as "side: mode". A second line with the
            // neighbour's name is added only when a non-air block with an item form sits there.
            DataType mode = menu.sideMode(currentType, side);
            ItemStack adjacent = adjacentBlockStack(side);
            Component sideName = Component.translatable(side.getTranslationKey());
            Component modeName = Component.translatable(mode.getTranslationKey());
            if (!adjacent.isEmpty()) {
                setTooltip(TooltipUtils.create(List.of(Component.empty().append(sideName).append(": ").append(modeName), adjacent.getHoverName())));
            } else {
                setTooltip(Tooltip.create(Component.empty().append(sideName).append(": ").append(modeName)));
            }
            lastMode = mode;
            super.updateTooltip(mouseX, mouseY);
        }
    }
}
