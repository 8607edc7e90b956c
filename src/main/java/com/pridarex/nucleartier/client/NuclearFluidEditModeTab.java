/*
 * Draws an inset tab that shows and cycles the fluid tank's edit mode. Its icon and tooltip are
 * read from the menu each time they are built. A left or right click only sends a menu button id
 * to the server, so the tab changes appearance once the menu reports a different mode.
 */
package com.pridarex.nucleartier.client;

import com.pridarex.nucleartier.menu.NuclearStorageMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class NuclearFluidEditModeTab extends GuiInsetElement<NuclearStorageMenu> {

    private static final ResourceLocation BOTH = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_both.png");
    private static final ResourceLocation FILL = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_fill.png");
    private static final ResourceLocation EMPTY = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "container_edit_mode_empty.png");

    public NuclearFluidEditModeTab(IGuiWrapper gui, NuclearStorageMenu menu) {
        // Using gui.getXSize() as x together with false anchors the tab to the right edge, 138
        // pixels down. BOTH is the initial overlay.
        super(BOTH, gui, menu, gui.getXSize(), 138, 26, 18, false);
    }

    @Override
    protected ResourceLocation getOverlay() {
        // Any mode other than FILL or EMPTY falls back to the both-ways icon.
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
        // When gameMode is null the click is dropped without sending anything.
        if (minecraft.gameMode != null) {
            // Menu button ids 130/131 cycle the fluid edit mode for left/right click
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, button == 0 ? 130 : 131);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Only left (0) and right (1) are accepted, which are the two buttons that onClick maps to
        // ids 130 and 131.
        return button == 0 || button == 1;
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONTAINER_EDIT_MODE);
    }
}
