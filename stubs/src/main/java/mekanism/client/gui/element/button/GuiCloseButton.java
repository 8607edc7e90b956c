// Stand-in for Mekanism's GuiCloseButton: the small button in a window's corner that closes the window.
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import net.minecraft.resources.ResourceLocation;

public class GuiCloseButton extends MekanismImageButton {

    private static final ResourceLocation CLOSE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/button/close.png");

    public GuiCloseButton(IGuiWrapper gui, int x, int y, GuiWindow window) {
        super(gui, x, y, 8, CLOSE, (element, mouseX, mouseY) -> {
            window.close();
            return true;
        });
    }
}
