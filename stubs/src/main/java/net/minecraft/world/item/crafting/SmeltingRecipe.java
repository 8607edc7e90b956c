// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe, one ingredient to one result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    protected final String group;
    protected final CookingBookCategory category;
    protected final Ingredient ingredient;
    protected final ItemStack result;

    /**
     * The experience and cookingTime arguments are dropped, so this stub has no getExperience or
     * getCookingTime, unlike Minecraft's recipe.
     */
    public SmeltingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.group = group;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(ingredient);
        return ingredients;
    }

    /** Built in code only: the stand-in loads no furnace recipe data. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        // Minecraft returns its smelting serializer here instead of throwing.
        throw new UnsupportedOperationException("no smelting recipe serializer in the stand-in");
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }
}
