// Stand-in for Mekanism's FactoryType: the kinds of Mekanism factories, in Mekanism's order.
package mekanism.common.content.blocktype;

import java.util.Locale;

public enum FactoryType {
    SMELTING,
    ENRICHING,
    CRUSHING,
    COMPRESSING,
    COMBINING,
    PURIFYING,
    INJECTING,
    INFUSING,
    SAWING;

    public String getRegistryNameComponent() {
        return name().toLowerCase(Locale.ROOT);
    }
}
