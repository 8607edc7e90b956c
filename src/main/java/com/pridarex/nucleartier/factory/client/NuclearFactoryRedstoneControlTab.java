/*
 * Side tab on the nuclear smelting factory screen that shows the menu's redstone control mode and
 * asks the server to change it. The tooltip, overlay and background each read redstoneControl()
 * from the menu in dataSource every time they run. A click changes nothing locally: it sends one
 * of the menu's two button ids through handleInventoryButtonClick, and the picture follows once
 * the menu reports the new mode.
 */
package com.pridarex.nucleartier.factory.client;

import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;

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
 * The smelting factory's redstone-control tab. A left click sends the menu's REDSTONE_NEXT id and
 * a right click its REDSTONE_PREVIOUS id.
 */
public final class NuclearFactoryRedstoneControlTab extends GuiInsetElement<NuclearSmeltingFactoryMenu> {

    private static final ResourceLocation DISABLED = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png");
    private static final ResourceLocation HIGH = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_high.png");
    private static final ResourceLocation LOW = MekanismUtils.getResource(
            MekanismUtils.ResourceType.GUI, "redstone_control_low.png");

    public NuclearFactoryRedstoneControlTab(IGuiWrapper gui, NuclearSmeltingFactoryMenu menu) {
        // DISABLED is handed to the base as the fallback overlay; the tab sits at x equal to the
        // GUI width, y 137.
        super(DISABLED, gui, menu, gui.getXSize(), 137, 26, 18, false);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(dataSource.redstoneControl().getTextComponent()));
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Only left and right clicks reach onClick; other buttons are ignored.
        return button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Without a game mode there is nothing to send the click through, so it is dropped.
        if (minecraft.gameMode != null) {
            // Right click picks REDSTONE_PREVIOUS; left, the only other accepted button, picks
            // REDSTONE_NEXT.
            minecraft.gameMode.handleInventoryButtonClick(dataSource.containerId, button == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                    ? NuclearSmeltingFactoryMenu.REDSTONE_PREVIOUS : NuclearSmeltingFactoryMenu.REDSTONE_NEXT);
        }
    }

    @Override
    protected ResourceLocation getOverlay() {
        // HIGH and LOW have their own icons; any other mode falls back to the base overlay,
        // DISABLED.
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
        if (dataSource.redstoneControl() == IRedstoneControl.RedstoneControl.PULSE) {
            // PULSE is drawn with Mekanism's redstonePulse sprite instead, inset one pixel inside
            // the button on every side.
            graphics.blit(getButtonX() + 1, getButtonY() + 1, 0, innerWidth - 2, innerHeight - 2, MekanismRenderer.redstonePulse);
        } else {
            super.drawBackgroundOverlay(graphics);
        }
    }
}
