// Stand-in for Mekanism's SlotOverlay: the small marker drawn over a machine slot (plus, minus, input, ...).
package mekanism.common.inventory.container.slot;

public enum SlotOverlay {
    MINUS,
    PLUS,
    POWER,
    INPUT,
    OUTPUT,
    CHECK,
    UPGRADE
}
