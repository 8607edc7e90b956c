// Stand-in for Mekanism's MekanismRecipe: base of Mekanism's machine recipes (special: not shown in the recipe book).
package mekanism.api.recipes;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class MekanismRecipe<INPUT extends RecipeInput> implements Recipe<INPUT> {

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }
}
