/*
 * Lists the nine machine variants, each with a lowercase path and three flags. The flags say
 * whether the variant draws on a chemical, takes an extra item, or yields a secondary output. Menu
 * layout, GUI height and side configuration all branch on these flags.
 */
package com.pridarex.nucleartier.factory.common;

public enum NuclearFactoryKind {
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

    NuclearFactoryKind(String path, boolean chemical, boolean extraItem, boolean secondaryOutput) {
        this.path = path;
        this.chemical = chemical;
        this.extraItem = extraItem;
        this.secondaryOutput = secondaryOutput;
    }

    public String path() {
        return path;
    }

    /**
     * Wraps the path with a fixed prefix and suffix, so SAWING gives "nuclear_sawing_factory".
     */
    public String registryName() {
        return "nuclear_" + path + "_factory";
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
