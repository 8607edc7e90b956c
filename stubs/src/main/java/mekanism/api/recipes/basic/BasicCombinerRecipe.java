// Stand-in for Mekanism's BasicCombinerRecipe: a main item plus an extra item to one item (combining).
package mekanism.api.recipes.basic;

import java.util.List;
import mekanism.api.recipes.CombinerRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Keeps a copy of the output and returns a fresh copy from each output method, so callers may
 * change what they get; matches needs at least two input slots, with the main item in slot 0 and
 * the extra item in slot 1.
 */
public class BasicCombinerRecipe extends CombinerRecipe {

    private final ItemStackIngredient mainInput;
    private final ItemStackIngredient extraInput;
    private final ItemStack output;

    public BasicCombinerRecipe(ItemStackIngredient mainInput, ItemStackIngredient extraInput, ItemStack output) {
        if (output.isEmpty()) {
            throw new IllegalArgumentException("Output cannot be empty.");
        }
        this.mainInput = mainInput;
        this.extraInput = extraInput;
        this.output = output.copy();
    }

    @Override
    public ItemStackIngredient getMainInput() {
        return mainInput;
    }

    @Override
    public ItemStackIngredient getExtraInput() {
        return extraInput;
    }

    @Override
    public ItemStack getOutput(ItemStack input, ItemStack extra) {
        return output.copy();
    }

    @Override
    public List<ItemStack> getOutputDefinition() {
        return List.of(output.copy());
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 1 && test(input.getItem(0), input.getItem(1));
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
        return MekanismRecipeType.COMBINING;
    }

    /** Built in code only: the stand-in has no Mekanism recipe serializers. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("no Mekanism recipe serializer in the stand-in");
    }
}
