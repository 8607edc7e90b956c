// Stand-in for Mekanism's GuiVerticalPowerBar: the tall energy bar beside a machine GUI.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws no energy fill. Mekanism fills its bar texture upward to the handler's level; this stub
 * shows only text.
 */
public class GuiVerticalPowerBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation ENERGY_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/vertical_power.png");
    private static final int TEXTURE_WIDTH = 4;
    private static final int DEFAULT_HEIGHT = 52;

    public GuiVerticalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y) {
        this(gui, handler, x, y, DEFAULT_HEIGHT);
    }

    public GuiVerticalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int desiredHeight) {
        super(ENERGY_BAR, gui, handler, x, y, TEXTURE_WIDTH, desiredHeight, false);
    }
}
