/*
 * Shows the factory's redstone-control mode as a tab on the right edge of the GUI, changing its
 * icon with the mode. Left and right clicks send two different fixed button ids through the game
 * mode for the menu's container, and the menu handles them. The displayed mode is always read back
 * from the menu, so the tab keeps no state of its own.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

/**
 * The factory's redstone-control tab. Clicks send the factory menu's own button ids,
 * which the menu handles directly.
 */
public final class NuclearAdvancedFactoryRedstoneControlTab extends GuiInsetElement<NuclearFactoryMenu> {

    /**
     * There is one overlay texture per mode with its own icon. DISABLED also serves as the base
     * texture given to the constructor.
     */
    private static final ResourceLocation DISABLED = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_low.png");

    public NuclearAdvancedFactoryRedstoneControlTab(IGuiWrapper gui, NuclearFactoryMenu menu) {
        // The tab starts at the GUI's right edge, x equal to getXSize, at y 137, and is 26 pixels
        // tall with an 18-pixel inner area.
        super(DISABLED, gui, menu, gui.getXSize(), 137, 26, 18, false);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // The tooltip is the current mode's own text component, re-read on each update.
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Only the left and right buttons are accepted, which matches the two cases in onClick.
        return button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Without a game mode the click is ignored, and no id is sent.
        if (minecraft.gameMode != null) {
            // right click and left click send different redstone button ids
            int id;
            // Right click sends 110 and every other accepted button, meaning left, sends 109.
            // These numbers must match the ids the factory menu checks.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                id = 110;
            } else {
                id = 109;
            }
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, id);
        }
    }

    @Override
    protected ResourceLocation getOverlay() {
        ResourceLocation location;
        // Modes other than HIGH and LOW, including PULSE, fall back to the base overlay. PULSE
        // then gets its own drawing in drawBackgroundOverlay.
        switch (dataSource.redstoneControl()) {
            case HIGH -> location = HIGH;
            case LOW -> location = LOW;
            default -> location = super.getOverlay();
        }
        return location;
    }

    @Override
    protected void colorTab(GuiGraphics graphics) {
        // This tints the tab with the shared redstone-control tab color, so it matches Mekanism's
        // own redstone tabs.
        MekanismRenderer.color(graphics, SpecialColors.TAB_REDSTONE_CONTROL);
    }

    @Override
    protected void drawBackgroundOverlay(GuiGraphics graphics) {
        // The pulse texture is inset by one pixel on each side, so with an 18-pixel inner area it
        // is drawn at 16 by 16.
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            // draw the pulse overlay in the center of the tab if we are set to pulse
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2, MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
