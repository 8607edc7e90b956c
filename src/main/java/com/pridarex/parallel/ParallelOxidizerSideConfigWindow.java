/*
 * Side-configuration window for the oxidizer. Each supported transmission type gets its own tab,
 * and six colored buttons arranged as an unfolded cube show the mode of each relative side. The
 * selected transmission type is client-side state, and the side buttons, the eject toggle and the
 * clear button all send ids that depend on it. Side buttons also draw the block next to each face,
 * found from the machine's facing in the client world. The server reads all changes as numeric
 * button clicks sent through the container.
 */
package com.pridarex.parallel;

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

public final class ParallelOxidizerSideConfigWindow extends GuiWindow {

    private final ParallelChemicalOxidizerMenu menu;
    /**
     * Only types that the menu reports as supported get an entry, so this map is the set of tabs
     * that can be toggled.
     */
    private final Map<TransmissionType, MekanismImageButton> transmissionButtons = new EnumMap<>(TransmissionType.class);
    private final MekanismImageButton ejectButton;
    private TransmissionType currentType = TransmissionType.ITEM;

    public ParallelOxidizerSideConfigWindow(IGuiWrapper gui, int x, int y, ParallelChemicalOxidizerMenu menu) {
        super(gui, x, y, 156, 135, SelectedWindowData.WindowType.SIDE_CONFIG);
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.ALL;
        // The eject line is re-evaluated on every render: "no eject" when the current type cannot
        // auto-eject, otherwise the on/off state.
        addChild(new GuiInnerScreen(gui, relativeX + 38, relativeY + 25, 80, 12, () -> {
            if (!menu.canAutoEject(currentType)) {
                return List.of(MekanismLang.NO_EJECT.translate());
            }
            return List.of(MekanismLang.EJECT.translate(BooleanStateDisplay.OnOff.of(menu.autoEject(currentType))));
        }));
        // The tab index only grows for supported types, so tabs stack 28 pixels apart with no gaps
        // for skipped types.
        int tab = 0;
        for (TransmissionType transmission : menu.configTransmissions()) {
            if (menu.supportsTransmission(transmission)) {
                String icon = switch (transmission) {
                    case ITEM -> "items.png";
                    case CHEMICAL -> "chemicals.png";
                    case ENERGY -> "energy.png";
                    default -> "configuration.png";
                };
                MekanismImageButton button = addChild(new MekanismImageButton(gui, relativeX - 20, relativeY + 4 + tab * 28,
                        18, MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, icon), (element, mouseX, mouseY) -> {
                            setCurrentType(transmission);
                            return true;
                        }));
                button.setTooltip(Tooltip.create(Component.translatable(transmission.getTranslationKey())));
                transmissionButtons.put(transmission, button);
                tab++;
            }
        }
        ejectButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 6, 14,
                getButtonLocation("auto_eject"), (element, mouseX, mouseY) -> {
                    // A click on a type that cannot eject is used up without sending anything.
                    if (menu.canAutoEject(currentType)) {
                        sendButton(menu.toggleEjectButtonId(currentType));
                    }
                    return true;
                }));
        ejectButton.setTooltip(MekanismLang.AUTO_EJECT);
        // Shift-click clears every transmission type, a plain click only the current one
        MekanismImageButton clearButton = addChild(new MekanismImageButton(gui, relativeX + 136, relativeY + 95, 14,
                getButtonLocation("clear_sides"), (element, mouseX, mouseY) -> {
                    // Shift sends the fixed id 263. A plain click sends the menu's per-type clear
                    // id.
                    sendButton(Screen.hasShiftDown()
                            ? 263
                            : menu.clearTransmissionButtonId(currentType));
                    return true;
                }));
        clearButton.setTooltip(Tooltip.create(Component.translatable("gui.pridarex.clear_sides")));
        // The positions form a cross: top above front, bottom below, left and right beside front,
        // and back at the lower left.
        addSideDataButton(RelativeSide.BOTTOM, 67, 92);
        addSideDataButton(RelativeSide.TOP, 67, 46);
        addSideDataButton(RelativeSide.FRONT, 67, 69);
        addSideDataButton(RelativeSide.BACK, 44, 92);
        addSideDataButton(RelativeSide.LEFT, 44, 69);
        addSideDataButton(RelativeSide.RIGHT, 90, 69);
        // This call comes last because it sets ejectButton.active, so ejectButton must already
        // exist. If ITEM is unsupported the call returns early and currentType keeps its initial
        // ITEM value.
        setCurrentType(TransmissionType.ITEM);
    }

    private void addSideDataButton(RelativeSide side, int xPos, int yPos) {
        addChild(new SideModeButton(gui(), relativeX + xPos, relativeY + yPos, side));
    }

    private void setCurrentType(TransmissionType type) {
        // Unsupported types are ignored, so currentType always stays a type that has a tab, except
        // for the initial ITEM case.
        if (!menu.supportsTransmission(type)) {
            return;
        }
        currentType = type;
        for (Map.Entry<TransmissionType, MekanismImageButton> entry : transmissionButtons.entrySet()) {
            // The selected tab is made inactive so that it looks selected, and every other tab
            // stays clickable.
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
        // Eject ability can change as server data syncs, so the eject button's state is checked
        // again each frame.
        ejectButton.active = menu.canAutoEject(currentType);
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate(currentType), 5);
        drawScrollingString(guiGraphics, MekanismLang.SLOTS.translate(), 0, 120,
                IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
    }

    /**
     * Returns a stack showing the block next to the given relative side, or EMPTY when there is no
     * world or player, when the spot is air, or when no item can be derived.
     */
    private ItemStack adjacentBlockStack(RelativeSide side) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }

        BlockPos machinePos = menu.machinePos();
        BlockState machineState = minecraft.level.getBlockState(machinePos);
        // If the block at the position has no FACING property, for example because it is not
        // loaded or has been replaced, NORTH is used so the side mapping still works.
        Direction facing = machineState.hasProperty(ParallelChemicalOxidizerBlock.FACING)
                ? machineState.getValue(ParallelChemicalOxidizerBlock.FACING) : Direction.NORTH;
        // The relative side is turned into a world direction using the facing. The result is the
        // neighbor in that direction.
        Direction globalSide = side.getDirection(facing);
        BlockPos adjacentPos = machinePos.relative(globalSide);
        BlockState adjacentState = minecraft.level.getBlockState(adjacentPos);
        if (adjacentState.isAir()) {
            return ItemStack.EMPTY;
        }

        try {
            // The hit point is the face of the neighbor that touches the machine: half a block
            // from the neighbor's center, back toward the machine.
            BlockHitResult hit = new BlockHitResult(adjacentPos.getCenter().relative(globalSide.getOpposite(), 0.5),
                    globalSide.getOpposite(), adjacentPos, false);
            ItemStack clone = adjacentState.getCloneItemStack(hit, minecraft.level, adjacentPos, minecraft.player);
            if (!clone.isEmpty()) {
                return clone;
            }
        } catch (RuntimeException ignored) {
        }

        return adjacentState.getBlock().asItem() == Items.AIR ? ItemStack.EMPTY
                : new ItemStack(adjacentState.getBlock().asItem());
    }

    private final class SideModeButton extends BasicColorButton {

        private final RelativeSide side;

        private SideModeButton(IGuiWrapper gui, int x, int y, RelativeSide side) {
            // The first handler moves the mode forward, or clears it when shift is held. The
            // second handler moves it backward. The color is read from the menu each time, so it
            // follows server updates.
            super(gui, x, y, 22, () -> menu.sideMode(currentType, side).getColor(), (element, mouseX, mouseY) -> {
                sendButton(sideButtonId(currentType, side, false, Screen.hasShiftDown()));
                return true;
            }, (element, mouseX, mouseY) -> {
                sendButton(sideButtonId(currentType, side, true, false));
                return true;
            });
            this.side = side;
        }

        @Override
        public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTick);
            // This world lookup runs on every background draw for each of the six buttons, since
            // nothing is cached.
            ItemStack adjacent = adjacentBlockStack(side);
            if (!adjacent.isEmpty()) {
                GuiUtils.renderItem(guiGraphics, adjacent, getX() + 3, getY() + 3, 1, font(), null, true);
            }
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            DataType mode = menu.sideMode(currentType, side);
            ItemStack adjacent = adjacentBlockStack(side);
            Component first = Component.empty()
                    .append(Component.translatable(side.getTranslationKey()))
                    .append(": ")
                    .append(Component.translatable(mode.getTranslationKey()));
            if (adjacent.isEmpty()) {
                setTooltip(Tooltip.create(first));
            } else {
                setTooltip(TooltipUtils.create(List.of(first, adjacent.getHoverName())));
            }
            // The tooltip is set before super runs, so the base class sees this frame's text.
            super.updateTooltip(mouseX, mouseY);
        }
    }

    // Ids encode the transmission index and side; forward, backward and clear use separate ranges
    private int sideButtonId(TransmissionType transmission, RelativeSide side, boolean backwards, boolean clear) {
        // ti is the type's position in configTransmissions, and it is the same ordering the server
        // must use to decode the id.
        int ti = -1;
        TransmissionType[] types = menu.configTransmissions();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == transmission) {
                ti = i;
                break;
            }
        }
        if (ti < 0) {
            // A type not in the list gives 240 without any side encoded.
            return 240;
        }
        // For example, type index 1 on the side with ordinal 3 gives encoded = 9, so forward is
        // 209, backward 229 and clear 249. Forward and backward stay apart only while encoded is
        // below 20, which holds for up to three types.
        int encoded = ti * 6 + side.ordinal();
        if (clear) {
            return 240 + encoded;
        }
        return (backwards ? 220 : 200) + encoded;
    }
}
