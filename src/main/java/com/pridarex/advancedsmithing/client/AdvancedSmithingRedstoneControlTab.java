/*
 * Inset tab on the smithing table screen that shows and changes the machine's redstone control
 * mode. It reads the mode from the menu to choose its overlay, tooltip and background. Left and
 * right clicks send inventory button ids to the server and change nothing locally.
 */
package com.pridarex.advancedsmithing.client;

import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class AdvancedSmithingRedstoneControlTab extends GuiInsetElement<AdvancedSmithingTableMenu> {
    private static final ResourceLocation DISABLED = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_low.png");

    public AdvancedSmithingRedstoneControlTab(IGuiWrapper gui, AdvancedSmithingTableMenu menu) {
        // The tab sits at the screen's right edge, 25 pixels above the bottom. DISABLED is the
        // overlay handed to the parent.
        super(DISABLED, gui, menu, gui.getXSize(), gui.getYSize() - 25, 26, 18, false);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (minecraft.gameMode != null) {
            // A right click (button 1) sends id 121 and a left click sends id 120. The server-side
            // menu handler gives these ids their meaning. Without a client game mode, the click is
            // dropped.
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, button == 1 ? 121 : 120);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Only the left and right mouse buttons reach onClick, so the 120/121 choice covers every
        // click it handles.
        return button == 0 || button == 1;
    }

    @Override
    protected ResourceLocation getOverlay() {
        return switch (dataSource.redstoneControl()) {
            // Only HIGH and LOW have their own icons; every other mode falls back to the parent's
            // overlay.
            case HIGH -> HIGH;
            case LOW -> LOW;
            default -> super.getOverlay();
        };
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        MekanismRenderer.color(graphics, SpecialColors.TAB_REDSTONE_CONTROL);
    }

    @Override
    protected void drawBackgroundOverlay(GuiGraphics graphics) {
        // For PULSE, the animated redstonePulse sprite is drawn inside a 1-pixel border
        // (innerWidth-2 by innerHeight-2) instead of the parent's overlay.
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2, MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
