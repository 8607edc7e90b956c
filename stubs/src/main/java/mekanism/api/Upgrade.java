// Stand-in for Mekanism's Upgrade: the machine upgrade types, in Mekanism's order, with their install limits.
package mekanism.api;

public enum Upgrade {
    SPEED(8),
    ENERGY(8),
    FILTER(1),
    MUFFLING(4),
    GAS(8),
    ANCHOR(1),
    STONE_GENERATOR(1);

    private final int maxStack;

    Upgrade(int maxStack) {
        this.maxStack = maxStack;
    }

    /** How many upgrades of this type one machine can hold. */
    public int getMax() {
        return maxStack;
    }
}
