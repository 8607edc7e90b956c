// Stand-in for Mekanism's IFancyFontRenderer: text helpers for GUI parts (title, scrolling text, theme colours); text is drawn whole, never scaled or scrolled.
package mekanism.client.render;

import mekanism.client.SpecialColors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IFancyFontRenderer {
    /** Width of the area text is laid out in (titles are centred in it). */
    int getXSize();

    Font font();

    default int titleTextColor() {
        return SpecialColors.TEXT_TITLE.argb();
    }

    default int subheadingTextColor() {
        return SpecialColors.TEXT_SUBHEADING.argb();
    }

    default int screenTextColor() {
        return SpecialColors.TEXT_SCREEN.argb();
    }

    default int getStringWidth(Component text) {
        return font().width(text);
    }

    default int drawString(GuiGraphics guiGraphics, Component text, int x, int y, int color) {
        return guiGraphics.drawString(font(), text, x, y, color, false);
    }

    /** Centred on x. */
    default void drawCenteredText(GuiGraphics guiGraphics, Component text, float x, float y, int color) {
        drawString(guiGraphics, text, Math.round(x - getStringWidth(text) / 2F), Math.round(y), color);
    }

    /** Centred in the area [xStart, xStart + areaWidth). */
    default void drawCenteredText(GuiGraphics guiGraphics, Component text, float xStart, float areaWidth, float y, int color) {
        drawCenteredText(guiGraphics, text, xStart + areaWidth / 2F, y, color);
    }

    /** The title, centred across getXSize() in the title colour. */
    default void drawTitleText(GuiGraphics guiGraphics, Component text, float y) {
        drawCenteredText(guiGraphics, text, 0, getXSize(), y, titleTextColor());
    }

    /** Text in the area [x + padding, x + getXSize() - padding), aligned as asked. */
    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color,
            int padding, boolean shadow) {
        drawScrollingString(guiGraphics, text, x, y, alignment, color, getXSize(), padding, shadow);
    }

    /** Text in the area [x + padding, x + width - padding), aligned as asked (not scrolled: drawn whole). */
    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color,
            int width, int padding, boolean shadow) {
        int areaStart = x + padding;
        int areaWidth = width - 2 * padding;
        int textWidth = getStringWidth(text);
        int left = switch (alignment) {
            case LEFT -> areaStart;
            case CENTER -> areaStart + (areaWidth - textWidth) / 2;
            case RIGHT -> areaStart + areaWidth - textWidth;
        };
        guiGraphics.drawString(font(), text, left, y, color, shadow);
    }

    enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
