// Stand-in for Mekanism's GuiHorizontalPowerBar: the wide energy bar of a machine GUI.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws no energy fill. Mekanism fills its bar texture to the handler's level; this stub shows
 * only text.
 */
public class GuiHorizontalPowerBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation ENERGY_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/horizontal_power.png");
    private static final int TEXTURE_HEIGHT = 4;
    private static final int DEFAULT_WIDTH = 52;

    public GuiHorizontalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y) {
        this(gui, handler, x, y, DEFAULT_WIDTH);
    }

    public GuiHorizontalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int desiredWidth) {
        super(ENERGY_BAR, gui, handler, x, y, desiredWidth, TEXTURE_HEIGHT, true);
    }
}
