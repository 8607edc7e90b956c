// Stand-in for Mekanism's ChemicalAttributeValidator: decides which chemical attributes a tank accepts.
package mekanism.api.chemical.attribute;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

@FunctionalInterface
public interface ChemicalAttributeValidator {
    /** Refuses chemicals that carry an attribute needing validation (such as radiation). */
    ChemicalAttributeValidator DEFAULT = attribute -> !attribute.needsValidation();
    ChemicalAttributeValidator ALWAYS_ALLOW = attribute -> true;

    boolean validate(ChemicalAttribute attribute);

    default boolean process(ChemicalStack stack) {
        return process(stack.getChemical());
    }

    default boolean process(Chemical chemical) {
        for (ChemicalAttribute attribute : chemical.getAttributes()) {
            if (!validate(attribute)) {
                return false;
            }
        }
        return true;
    }
}
