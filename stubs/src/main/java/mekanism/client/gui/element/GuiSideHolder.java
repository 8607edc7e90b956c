// Stand-in for Mekanism's GuiSideHolder: the coloured tab frame beside a GUI (for slots or a tab icon).
package mekanism.client.gui.element;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Colours the tab frame but never draws it: drawBackground only calls colorTab. Mekanism's side
 * holder also draws its left or right tab texture after colouring it.
 */
public abstract class GuiSideHolder extends GuiTexturedElement {

    private static final ResourceLocation HOLDER_LEFT = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/left.png");
    private static final ResourceLocation HOLDER_RIGHT = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/right.png");

    /** The armor-slot holder on the left of a GUI. */
    public static GuiSideHolder armorHolder(IGuiWrapper gui) {
        return create(gui, -26, 62, 98, true, true, SpecialColors.TAB_ARMOR_SLOTS);
    }

    public static GuiSideHolder create(IGuiWrapper gui, int x, int y, int height, boolean left, boolean slotHolder, ColorRegistryObject tabColor) {
        return new GuiSideHolder(gui, x, y, height, left, slotHolder) {
            @Override
            protected void colorTab(GuiGraphics guiGraphics) {
                MekanismRenderer.color(guiGraphics, tabColor);
            }
        };
    }

    protected final boolean left;
    protected final boolean slotHolder;

    protected GuiSideHolder(IGuiWrapper gui, int x, int y, int height, boolean left, boolean slotHolder) {
        super(left ? HOLDER_LEFT : HOLDER_RIGHT, gui, x, y, 26, height);
        this.left = left;
        this.slotHolder = slotHolder;
        this.active = false;
    }

    /** Sets the tab colour before the frame is drawn. */
    protected abstract void colorTab(GuiGraphics guiGraphics);

    @Override
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        colorTab(guiGraphics);
    }
}
