// Stand-in for Minecraft's GuiGraphics: nothing is drawn to pixels; the text and items drawn are recorded so a test can read what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
    }

    /** Stand-in addition: every text drawn so far (strings, components, tooltips, item counts), in order. */
    public List<String> drawnTexts() {
        return Collections.unmodifiableList(texts);
    }

    /** Stand-in addition: copies of every non-empty item stack drawn so far, in order. */
    public List<ItemStack> drawnItems() {
        return Collections.unmodifiableList(items);
    }

    public PoseStack pose() {
        return pose;
    }

    // ---- text ----

    /** Records the text; answers the x just after it, as the game does. */
    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        texts.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    // ---- shapes, colour and sprites (not drawn) ----

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }

    // ---- items ----

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            items.add(stack.copy());
        }
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** Records the count text the game draws over a stack: the given text, or the count when it is not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        if (!stack.isEmpty() && (stack.getCount() != 1 || text != null)) {
            texts.add(text == null ? String.valueOf(stack.getCount()) : text);
        }
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        texts.add(text.getString());
    }
}
