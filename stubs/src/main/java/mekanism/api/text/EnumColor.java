// Stand-in for Mekanism's EnumColor: Mekanism's named text colours with their RGB values.
package mekanism.api.text;

import net.minecraft.network.chat.TextColor;

public enum EnumColor {
    BLACK(0x404040),
    DARK_BLUE(0x0A0A7F),
    DARK_GREEN(0x00AA00),
    DARK_AQUA(0x00AAAA),
    DARK_RED(0xAA0000),
    PURPLE(0x8A2BE2),
    ORANGE(0xFFA500),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    INDIGO(0x5A5AFF),
    BRIGHT_GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    PINK(0xFF69B4),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    BROWN(0x8B4513),
    BRIGHT_PINK(0xFF1493);

    private final int rgb;

    EnumColor(int rgb) {
        this.rgb = rgb;
    }

    /** The colour as 0xRRGGBB. */
    public int getRgbCode() {
        return rgb;
    }

    public TextColor getColor() {
        return TextColor.fromRgb(rgb);
    }
}
