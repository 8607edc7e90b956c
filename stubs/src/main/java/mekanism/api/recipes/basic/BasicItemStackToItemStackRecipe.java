// Stand-in for Mekanism's BasicItemStackToItemStackRecipe: an item-to-item recipe of a given type built from an ingredient and an output.
package mekanism.api.recipes.basic;

import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Holds the ingredient, a copy of the output and the caller's recipe type; each output method
 * returns a fresh copy, and matches reads only input slot 0.
 */
public class BasicItemStackToItemStackRecipe extends ItemStackToItemStackRecipe {

    private final ItemStackIngredient input;
    private final ItemStack output;
    private final RecipeType<ItemStackToItemStackRecipe> recipeType;

    public BasicItemStackToItemStackRecipe(ItemStackIngredient input, ItemStack output, RecipeType<ItemStackToItemStackRecipe> recipeType) {
        if (output.isEmpty()) {
            throw new IllegalArgumentException("Output cannot be empty.");
        }
        this.input = input;
        this.output = output.copy();
        this.recipeType = recipeType;
    }

    @Override
    public ItemStackIngredient getInput() {
        return input;
    }

    @Override
    public ItemStack getOutput(ItemStack input) {
        return output.copy();
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 0 && test(input.getItem(0));
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return output.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output.copy();
    }

    @Override
    public RecipeType<?> getType() {
        return recipeType;
    }

    /** Built in code only: the stand-in has no Mekanism recipe serializers. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("no Mekanism recipe serializer in the stand-in");
    }
}
