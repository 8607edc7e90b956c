// Stand-in for Minecraft's Font: plain text metrics, 6 pixels per character and 9 pixels per line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class Font {
    /** Width of every character in this stand-in. */
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(@Nullable String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
