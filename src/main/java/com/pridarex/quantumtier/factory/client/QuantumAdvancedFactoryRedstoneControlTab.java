/*
 * Adds an inset tab on the right edge of the factory screen that shows and cycles the machine's
 * redstone control mode. The overlay texture is chosen from the mode the menu reports. Pulse mode
 * draws Mekanism's animated pulse sprite instead. Clicks are sent to the server as inventory
 * button ids on the menu's container, so the server menu must handle ids 109 and 110.
 */
package com.pridarex.quantumtier.factory.client;

import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class QuantumAdvancedFactoryRedstoneControlTab extends GuiInsetElement<QuantumFactoryMenu> {
    private static final ResourceLocation DISABLED = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_low.png");

    public QuantumAdvancedFactoryRedstoneControlTab(IGuiWrapper gui, QuantumFactoryMenu menu) {
        // DISABLED becomes the base overlay, and getOverlay falls back to it for any mode other
        // than HIGH or LOW.
        super(DISABLED, gui, menu, gui.getXSize(), 137, 26, 18, false);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (minecraft.gameMode != null) {
            // Button 1 sends 110, and any other accepted button, which can only be 0, sends 109.
            int id = button == 1 ? 110 : 109;
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, id);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == 0 || button == 1;
    }

    @Override
    protected ResourceLocation getOverlay() {
        // HIGH and LOW have their own textures. Every other mode, including PULSE, uses the base
        // overlay, and drawBackgroundOverlay then replaces that for PULSE.
        return switch (dataSource.redstoneControl()) {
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
        // In pulse mode the shared pulse sprite fills the button area, inset 1 pixel on each side,
        // instead of the normal overlay.
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2, MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
