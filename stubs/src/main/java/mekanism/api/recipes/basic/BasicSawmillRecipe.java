// Stand-in for Mekanism's BasicSawmillRecipe: one item to a main output and a secondary output with a chance (sawing).
package mekanism.api.recipes.basic;

import mekanism.api.recipes.SawmillRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Rejects a chance outside 0..1 or a recipe where no output could ever appear, then keeps copies;
 * getOutput wraps them in a new ChanceOutput on each call, while assemble and getResultItem give
 * only the main output.
 */
public class BasicSawmillRecipe extends SawmillRecipe {

    private final ItemStackIngredient input;
    private final ItemStack mainOutput;
    private final ItemStack secondaryOutput;
    private final double secondaryChance;

    public BasicSawmillRecipe(ItemStackIngredient input, ItemStack mainOutput, ItemStack secondaryOutput, double secondaryChance) {
        if (secondaryChance < 0 || secondaryChance > 1) {
            throw new IllegalArgumentException("Secondary output chance must be between zero and one.");
        }
        if (mainOutput.isEmpty() && (secondaryOutput.isEmpty() || secondaryChance == 0)) {
            throw new IllegalArgumentException("At least one output must not be empty.");
        }
        this.input = input;
        this.mainOutput = mainOutput.copy();
        this.secondaryOutput = secondaryOutput.copy();
        this.secondaryChance = secondaryChance;
    }

    @Override
    public ItemStackIngredient getInput() {
        return input;
    }

    @Override
    public ChanceOutput getOutput(ItemStack input) {
        return new ChanceOutput(mainOutput, secondaryOutput, secondaryChance);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 0 && test(input.getItem(0));
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return mainOutput.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return mainOutput.copy();
    }

    @Override
    public RecipeType<?> getType() {
        return MekanismRecipeType.SAWING;
    }

    /** Built in code only: the stand-in has no Mekanism recipe serializers. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("no Mekanism recipe serializer in the stand-in");
    }
}
