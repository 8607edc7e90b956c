/*
 * Redstone-control tab for the parallel oxidizer screen. It reads the current mode from the menu
 * to choose its overlay and tooltip, and it changes the mode only by sending button ids to the
 * server. Pulse mode draws an animated texture, and high and low modes each have their own image.
 */
package com.pridarex.parallel;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ParallelOxidizerRedstoneControlTab extends GuiInsetElement<ParallelChemicalOxidizerMenu> {

    private static final ResourceLocation DISABLED = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_low.png");

    public ParallelOxidizerRedstoneControlTab(IGuiWrapper gui, ParallelChemicalOxidizerMenu menu) {
        // The tab is placed at the screen's right edge (gui.getXSize()), and its default overlay
        // is the disabled image.
        super(DISABLED, gui, menu, gui.getXSize(), 50, 26, 18, false);
    }

    public void updateTooltip(int mouseX, int mouseY) {
        // The tooltip is rebuilt on each update from the menu's current mode, so it changes once
        // the server syncs a new mode.
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    // Right click cycles the redstone mode backwards, any other valid click forwards
    public void onClick(double mouseX, double mouseY, int button) {
        if (minecraft.gameMode != null) {
            // Id 188 steps the mode forward and 189 steps it back. Nothing is sent when the client
            // has no game mode.
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, button == 1 ? 189 : 188);
        }
    }

    /**
     * Only left (0) and right (1) clicks are accepted, which are the two buttons onClick tells
     * apart.
     */
    public boolean isValidClickButton(int button) {
        return button == 0 || button == 1;
    }

    @Override
    protected ResourceLocation getOverlay() {
        return switch (dataSource.redstoneControl()) {
            case HIGH -> HIGH;
            case LOW -> LOW;
            // Any mode other than HIGH or LOW, PULSE included, falls back to the disabled image.
            default -> super.getOverlay();
        };
    }

    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_REDSTONE_CONTROL);
    }

    @Override
    protected void drawBackgroundOverlay(GuiGraphics graphics) {
        // Pulse mode blits the pulse texture inset by one pixel on each side in place of the
        // normal overlay.
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2,
                    MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
