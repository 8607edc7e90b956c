// Stand-in for Mekanism's ContainerSlotType: what role a machine slot plays in a menu (input, output, ...).
package mekanism.common.inventory.container.slot;

public enum ContainerSlotType {
    INPUT,
    EXTRA,
    OUTPUT,
    ENERGY,
    NORMAL,
    IGNORED
}
