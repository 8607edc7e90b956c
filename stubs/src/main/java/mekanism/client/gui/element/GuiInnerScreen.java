// Stand-in for Mekanism's GuiInnerScreen: the dark text panel; draws the lines its supplier gives each frame.
package mekanism.client.gui.element;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class GuiInnerScreen extends GuiTexturedElement {

    private static final ResourceLocation SCREEN = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/inner_screen.png");

    @Nullable
    private final Supplier<List<Component>> renderStrings;
    private float textScale = 1.0F;
    private int spacing = 1;
    private int padding = 3;
    private boolean centerY;

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, null);
    }

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height, @Nullable Supplier<List<Component>> renderStrings) {
        super(SCREEN, gui, x, y, width, height);
        this.renderStrings = renderStrings;
        this.active = false;
    }

    public GuiInnerScreen textScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public GuiInnerScreen spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GuiInnerScreen padding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuiInnerScreen centerY() {
        this.centerY = true;
        return this;
    }

    /** The lines shown now (stand-in accessor). */
    public List<Component> getRenderStrings() {
        return renderStrings == null ? List.of() : renderStrings.get();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        List<Component> lines = getRenderStrings();
        int lineHeight = Math.round(font().lineHeight * textScale) + spacing;
        int y = relativeY + padding;
        if (centerY) {
            y = relativeY + (height - lines.size() * lineHeight + spacing) / 2;
        }
        for (Component line : lines) {
            // Each line is drawn at full font size here, and textScale only narrows the line
            // spacing, whereas Mekanism's inner screen also draws the text itself scaled down.
            guiGraphics.drawString(font(), line, relativeX + padding, y, screenTextColor(), false);
            y += lineHeight;
        }
    }
}
