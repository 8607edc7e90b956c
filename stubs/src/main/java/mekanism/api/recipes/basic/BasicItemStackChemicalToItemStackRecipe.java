// Stand-in for Mekanism's BasicItemStackChemicalToItemStackRecipe: item plus chemical to item, of a given type, paying its chemical per tick or once.
package mekanism.api.recipes.basic;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Keeps a copy of the output, the chemical-use mode and the recipe type passed to the constructor,
 * so one class can report any of several types; every output method returns a fresh copy of the
 * stored output.
 */
public class BasicItemStackChemicalToItemStackRecipe extends ItemStackChemicalToItemStackRecipe {

    private final ItemStackIngredient itemInput;
    private final ChemicalStackIngredient chemicalInput;
    private final ItemStack output;
    private final boolean perTickUsage;
    private final RecipeType<ItemStackChemicalToItemStackRecipe> recipeType;

    public BasicItemStackChemicalToItemStackRecipe(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput, ItemStack output,
            boolean perTickUsage, RecipeType<ItemStackChemicalToItemStackRecipe> recipeType) {
        if (output.isEmpty()) {
            throw new IllegalArgumentException("Output cannot be empty.");
        }
        this.itemInput = itemInput;
        this.chemicalInput = chemicalInput;
        this.output = output.copy();
        this.perTickUsage = perTickUsage;
        this.recipeType = recipeType;
    }

    @Override
    public ItemStackIngredient getItemInput() {
        return itemInput;
    }

    @Override
    public ChemicalStackIngredient getChemicalInput() {
        return chemicalInput;
    }

    @Override
    public boolean perTickUsage() {
        return perTickUsage;
    }

    @Override
    public ItemStack getOutput(ItemStack inputItem, ChemicalStack inputChemical) {
        return output.copy();
    }

    /** The chemical is not part of a vanilla recipe input, so only the item is matched here. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 0 && itemInput.test(input.getItem(0));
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
