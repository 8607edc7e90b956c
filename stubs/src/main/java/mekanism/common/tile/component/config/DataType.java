// Stand-in for Mekanism's DataType: what a configurable side does for one transmission type (ordinals are synced/saved).
package mekanism.common.tile.component.config;

import java.util.Locale;
import mekanism.api.text.EnumColor;

public enum DataType {
    NONE(EnumColor.GRAY),
    INPUT(EnumColor.RED),
    INPUT_1(EnumColor.RED),
    INPUT_2(EnumColor.ORANGE),
    OUTPUT(EnumColor.INDIGO),
    OUTPUT_1(EnumColor.INDIGO),
    OUTPUT_2(EnumColor.AQUA),
    INPUT_OUTPUT(EnumColor.PURPLE),
    ENERGY(EnumColor.BRIGHT_GREEN),
    EXTRA(EnumColor.YELLOW);

    private final EnumColor color;

    DataType(EnumColor color) {
        this.color = color;
    }

    /** The colour a side in this mode is shown in. */
    public EnumColor getColor() {
        return color;
    }

    /** Whether a side in this mode hands contents out. */
    public boolean canOutput() {
        return this == OUTPUT || this == OUTPUT_1 || this == OUTPUT_2 || this == INPUT_OUTPUT;
    }

    public String getTranslationKey() {
        return "side_data.mekanism." + name().toLowerCase(Locale.ROOT);
    }
}
