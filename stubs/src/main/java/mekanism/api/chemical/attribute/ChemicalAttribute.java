// Stand-in for Mekanism's ChemicalAttribute: a property attached to a chemical (e.g. radiation).
package mekanism.api.chemical.attribute;

public abstract class ChemicalAttribute {

    /** True when tanks using the default validator must refuse chemicals carrying this attribute. */
    public boolean needsValidation() {
        return false;
    }
}
