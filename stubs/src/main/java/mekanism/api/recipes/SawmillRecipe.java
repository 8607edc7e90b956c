// Stand-in for Mekanism's SawmillRecipe: one item to a main output plus a secondary output with a chance.
package mekanism.api.recipes;

import java.util.Random;
import java.util.function.Predicate;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class SawmillRecipe extends MekanismRecipe<RecipeInput> implements Predicate<ItemStack> {
    private static final Random RANDOM = new Random();

    public abstract ItemStackIngredient getInput();

    /** The outputs for this input. */
    public abstract ChanceOutput getOutput(ItemStack input);

    @Override
    public boolean test(ItemStack input) {
        return getInput().test(input);
    }

    /** A main output and a secondary output that is produced with a chance (0..1). */
    public static class ChanceOutput {
        protected final ItemStack mainOutput;
        protected final ItemStack secondaryOutput;
        protected final double secondaryChance;

        public ChanceOutput(ItemStack mainOutput, ItemStack secondaryOutput, double secondaryChance) {
            this.mainOutput = mainOutput;
            this.secondaryOutput = secondaryOutput;
            this.secondaryChance = secondaryChance;
        }

        public ItemStack getMainOutput() {
            return mainOutput.copy();
        }

        /** Rolls the chance: the secondary output, or an empty stack. */
        public ItemStack nextSecondaryOutput() {
            if (secondaryChance > 0 && (secondaryChance >= 1 || RANDOM.nextDouble() <= secondaryChance)) {
                return secondaryOutput.copy();
            }
            return ItemStack.EMPTY;
        }

        /** The secondary output as if the chance succeeded (empty when there is none). */
        public ItemStack getMaxSecondaryOutput() {
            return secondaryChance > 0 ? secondaryOutput.copy() : ItemStack.EMPTY;
        }
    }
}
