// Stand-in for Mekanism's SlotType: the kinds of slot frames (their colour marks the slot's role) and sizes.
package mekanism.client.gui.element.slot;

public enum SlotType {
    NORMAL(18, 18),
    DIGITAL(18, 18),
    POWER(18, 18),
    EXTRA(18, 18),
    INPUT(18, 18),
    INPUT_2(18, 18),
    INPUT_3(18, 18),
    OUTPUT(18, 18),
    OUTPUT_2(18, 18),
    OUTPUT_WIDE(42, 26),
    ORE(18, 18);

    private final int width;
    private final int height;

    SlotType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
