// Stand-in for Mekanism's IngredientCreatorAccess: the entry point for creating recipe ingredients.
package mekanism.api.recipes.ingredients.creator;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class IngredientCreatorAccess {

    /**
     * These creators are built right here in the stub, whereas Mekanism looks up its ingredient
     * creators as services loaded from its core.
     */
    private static final IItemStackIngredientCreator ITEM = SizedItemIngredient::new;
    private static final IChemicalStackIngredientCreator CHEMICAL = stack -> new SizedChemicalIngredient(stack.copy());

    private IngredientCreatorAccess() {
    }

    public static IItemStackIngredientCreator item() {
        return ITEM;
    }

    public static IChemicalStackIngredientCreator chemicalStack() {
        return CHEMICAL;
    }

    /** Stacks a vanilla ingredient accepts, needing a fixed count of them. */
    private static final class SizedItemIngredient extends ItemStackIngredient {
        private final Ingredient ingredient;
        private final int amount;

        private SizedItemIngredient(Ingredient ingredient, int amount) {
            if (amount <= 0) {
                throw new IllegalArgumentException("Amount must be positive: " + amount);
            }
            this.ingredient = ingredient;
            this.amount = amount;
        }

        @Override
        public boolean testType(ItemStack stack) {
            return !stack.isEmpty() && ingredient.test(stack);
        }

        @Override
        public boolean test(ItemStack stack) {
            return testType(stack) && stack.getCount() >= amount;
        }

        @Override
        public long getNeededAmount(ItemStack stack) {
            return testType(stack) ? amount : 0;
        }
    }

    /** Stacks of one chemical, needing a fixed amount of it. */
    private static final class SizedChemicalIngredient extends ChemicalStackIngredient {
        private final ChemicalStack chemical;

        private SizedChemicalIngredient(ChemicalStack chemical) {
            if (chemical.isEmpty()) {
                throw new IllegalArgumentException("Chemical ingredient must not be empty: " + chemical);
            }
            this.chemical = chemical;
        }

        @Override
        public boolean testType(ChemicalStack stack) {
            return !stack.isEmpty() && ChemicalStack.isSameChemical(chemical, stack);
        }

        @Override
        public boolean test(ChemicalStack stack) {
            return testType(stack) && stack.getAmount() >= chemical.getAmount();
        }

        @Override
        public long getNeededAmount(ChemicalStack stack) {
            return testType(stack) ? chemical.getAmount() : 0;
        }
    }
}
