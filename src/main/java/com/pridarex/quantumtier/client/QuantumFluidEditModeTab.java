/*
 * Adds a GUI tab showing the fluid tank's current edit mode as an icon and tooltip, both read from
 * the menu. Clicking it sends a menu button id to the server, which changes the mode. The new mode
 * then arrives through the menu, so the tab itself keeps no state.
 */
package com.pridarex.quantumtier.client;

import com.pridarex.quantumtier.menu.QuantumStorageMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class QuantumFluidEditModeTab extends GuiInsetElement<QuantumStorageMenu> {

    private static final ResourceLocation BOTH = MekanismUtils
            .getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_both.png");
    private static final ResourceLocation FILL = MekanismUtils
            .getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_fill.png");
    private static final ResourceLocation EMPTY = MekanismUtils
            .getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_empty.png");

    public QuantumFluidEditModeTab(IGuiWrapper gui, QuantumStorageMenu menu) {
        // The tab sits at the right edge of the GUI (x equals the GUI width), 138 pixels down,
        // with a size of 26 by 18.
        super(BOTH, gui, menu, gui.getXSize(), 138, 26, 18, false);
    }

    @Override
    protected ResourceLocation getOverlay() {
        // Any mode other than FILL or EMPTY, BOTH included, shows the BOTH icon.
        return switch (dataSource.fluidEditMode()) {
            case FILL -> FILL;
            case EMPTY -> EMPTY;
            default -> BOTH;
        };
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(dataSource.fluidEditMode().getTextComponent()));
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        // gameMode is null when there is no active client session, so the click is dropped rather
        // than sent.
        if (minecraft.gameMode != null) {
            // Menu button ids for the fluid edit mode: 130 on left click, 131 on right click
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId,
                    button == 0 ? 130 : 131);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == 0 || button == 1;
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_CONTAINER_EDIT_MODE);
    }
}
