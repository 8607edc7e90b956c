/*
 * Lists the nine factory processes, each with a path string and three flags marking extra needs.
 * COMPRESSING, PURIFYING, INJECTING and INFUSING use a chemical, only COMBINING takes an extra
 * item, and only SAWING has a secondary output. No constant sets more than one flag.
 */
package com.pridarex.quantumtier.factory.common;

/** The factory-family processes and the extra inputs and outputs each one uses. */
public enum QuantumFactoryKind {
    SMELTING("smelting", false, false, false),
    ENRICHING("enriching", false, false, false),
    CRUSHING("crushing", false, false, false),
    COMPRESSING("compressing", true, false, false),
    COMBINING("combining", false, true, false),
    PURIFYING("purifying", true, false, false),
    INJECTING("injecting", true, false, false),
    INFUSING("infusing", true, false, false),
    SAWING("sawing", false, false, true);

    private final String path;
    private final boolean chemical;
    private final boolean extraItem;
    private final boolean secondaryOutput;

    QuantumFactoryKind(String path, boolean chemical, boolean extraItem, boolean secondaryOutput) {
        this.path = path;
        this.chemical = chemical;
        this.extraItem = extraItem;
        this.secondaryOutput = secondaryOutput;
    }

    public String path() {
        return path;
    }

    /**
     * Wraps the path, so SAWING becomes "quantum_sawing_factory".
     */
    public String registryName() {
        return "quantum_" + path + "_factory";
    }

    public boolean usesChemical() {
        return chemical;
    }

    public boolean usesExtraItem() {
        return extraItem;
    }

    public boolean hasSecondaryOutput() {
        return secondaryOutput;
    }
}
