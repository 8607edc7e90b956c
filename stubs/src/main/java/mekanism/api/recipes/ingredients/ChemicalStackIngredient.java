// Stand-in for Mekanism's ChemicalStackIngredient: a chemical recipe input with an amount.
package mekanism.api.recipes.ingredients;

import mekanism.api.chemical.ChemicalStack;

public abstract class ChemicalStackIngredient implements InputIngredient<ChemicalStack> {
}
