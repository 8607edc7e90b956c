// Stand-in for Mekanism's ChemicalAttributes: the built-in chemical attributes (only Radiation is used).
package mekanism.api.chemical.attribute;

public final class ChemicalAttributes {
    private ChemicalAttributes() {
    }

    /** Makes a chemical radioactive: leaking or dumping it radiates with this strength (Sv/h per mB). */
    public static class Radiation extends ChemicalAttribute {
        public Radiation(double radioactivity) {
            if (radioactivity <= 0) {
                throw new IllegalArgumentException("Radiation attribute should only be used when there actually is radiation! Radioactivity: " + radioactivity);
            }
        }

        @Override
        public boolean needsValidation() {
            return true;
        }
    }
}
