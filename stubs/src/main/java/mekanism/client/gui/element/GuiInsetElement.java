// Stand-in for Mekanism's GuiInsetElement: a side tab with an icon inset in it, backed by a data source.
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiInsetElement<DATA_SOURCE> extends GuiSideHolder {

    protected final ResourceLocation overlay;
    protected final DATA_SOURCE dataSource;
    protected final int innerWidth;
    protected final int innerHeight;
    protected final int border;

    public GuiInsetElement(ResourceLocation overlay, IGuiWrapper gui, DATA_SOURCE dataSource, int x, int y, int height, int innerSize, boolean left) {
        super(gui, x, y, height, left, false);
        this.overlay = overlay;
        this.dataSource = dataSource;
        this.innerWidth = innerSize;
        this.innerHeight = innerSize;
        this.border = (width - innerWidth) / 2;
        this.active = true;
    }

    protected int getButtonX() {
        return getX() + border + (left ? 1 : -1);
    }

    protected int getButtonY() {
        return getY() + (height - innerHeight) / 2;
    }

    /** The icon shown in the tab; subclasses pick it from their data source. */
    protected ResourceLocation getOverlay() {
        return overlay;
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        drawBackgroundOverlay(guiGraphics);
    }

    /** Draws the icon; nothing reaches pixels here, the icon is only looked up. */
    protected void drawBackgroundOverlay(GuiGraphics guiGraphics) {
        getOverlay();
    }
}
