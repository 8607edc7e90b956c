// Stand-in for Mekanism's BaseTier: the five tiers basic..creative with their colours.
package mekanism.api.tier;

import mekanism.api.text.EnumColor;

public enum BaseTier {
    BASIC(EnumColor.BRIGHT_GREEN),
    ADVANCED(EnumColor.RED),
    ELITE(EnumColor.AQUA),
    ULTIMATE(EnumColor.PURPLE),
    CREATIVE(EnumColor.BLACK);

    private final EnumColor color;

    BaseTier(EnumColor color) {
        this.color = color;
    }

    public EnumColor getColor() {
        return color;
    }
}
