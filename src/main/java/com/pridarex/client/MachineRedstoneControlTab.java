/*
 * Shows the menu's redstone control mode as a Mekanism inset side tab, reading the mode from the
 * menu every time it picks its overlay, background or tooltip. Clicks don't change the mode
 * locally: they are sent to the server as an inventory button click on the menu's container, and
 * the new mode reaches the tab through the menu.
 */
package com.pridarex.client;

import com.pridarex.menu.MachineMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Side tab that shows the current redstone control state and lets the
 * player change the {@link IRedstoneControl.RedstoneControl} mode with a
 * left or right click.
 */
public final class MachineRedstoneControlTab extends GuiInsetElement<MachineMenu> {

    /**
     * Also passed to the superclass as the default overlay, so getOverlay falls back to this
     * texture for any mode other than HIGH and LOW.
     */
    private static final ResourceLocation DISABLED = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI,
            "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI,
            "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI,
            "redstone_control_low.png");

    public MachineRedstoneControlTab(final IGuiWrapper gui, final MachineMenu menu) {
        // Places the tab at the gui's right edge, 25 pixels up from its bottom, 26 wide and 18
        // tall.
        super(DISABLED, gui, menu, gui.getXSize(), gui.getYSize() - 25, 26, 18, false);
    }

    @Override
    public void updateTooltip(final int mouseX, final int mouseY) {
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    @Override
    public void onClick(final double mouseX, final double mouseY, final int button) {
        //Right click sends menu button 127, any other click sends 126
        if (minecraft.gameMode != null) {
            // The server decides what each id does to the mode, so the cycling order lives there
            // and not in this tab.
            final int id = button == 1 ? 127 : 126;
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, id);
        }
    }

    @Override
    public boolean isValidClickButton(final int button) {
        // Only left (0) and right (1) are accepted, so onClick only ever sees these two and 126
        // always means a left click.
        return button == 0 || button == 1;
    }

    @Override
    protected ResourceLocation getOverlay() {
        // PULSE and DISABLED use the default overlay; PULSE gets its distinct look from
        // drawBackgroundOverlay.
        return switch (dataSource.redstoneControl()) {
            case HIGH -> HIGH;
            case LOW -> LOW;
            default -> super.getOverlay();
        };
    }

    @Override
    protected void colorTab(final GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_REDSTONE_CONTROL);
    }

    @Override
    protected void drawBackgroundOverlay(final GuiGraphics graphics) {
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            // Fills the tab's inner area minus a one-pixel border on every side with the pulse
            // sprite, replacing the normal background overlay.
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2,
                    MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
