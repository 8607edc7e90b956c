// Stand-in for Mekanism's TransmissionType: the kinds of things transmitters and side configs carry.
package mekanism.common.lib.transmitter;

import java.util.Locale;

public enum TransmissionType {
    ENERGY("EnergyNetwork", "energy"),
    FLUID("FluidNetwork", "fluids"),
    CHEMICAL("ChemicalNetwork", "chemicals"),
    ITEM("InventoryNetwork", "items"),
    HEAT("HeatNetwork", "heat");

    private final String name;
    private final String transmission;

    TransmissionType(String name, String transmission) {
        this.name = name;
        this.transmission = transmission;
    }

    public String getTranslationKey() {
        return "transmission.mekanism." + name().toLowerCase(Locale.ROOT);
    }
}
