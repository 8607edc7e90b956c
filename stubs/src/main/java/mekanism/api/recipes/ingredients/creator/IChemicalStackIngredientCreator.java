// Stand-in for Mekanism's ChemicalStackIngredientCreator: makes chemical ingredients that need an amount of one chemical.
package mekanism.api.recipes.ingredients.creator;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;

public interface IChemicalStackIngredientCreator {

    /** An ingredient matching the stack's chemical and needing its amount per operation. */
    ChemicalStackIngredient from(ChemicalStack stack);

    default ChemicalStackIngredient from(Chemical chemical, long amount) {
        return from(new ChemicalStack(chemical, amount));
    }
}
