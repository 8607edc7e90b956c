package com.pridarex.recipe;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Inputs of an advanced smithing craft: three items at indexes 0 to 2, plus the fluid and chemical
 * the recipe checks directly. getItem and size expose only the three items; unknown indexes give
 * an empty stack.
 */
public record AdvancedSmithingRecipeInput(
        ItemStack template,
        ItemStack base,
        ItemStack addition,
        FluidStack fluid,
        ChemicalStack chemical
) implements RecipeInput {
    @Override
    public ItemStack getItem(final int index) {
        return switch (index) {
            case 0 -> this.template;
            case 1 -> this.base;
            case 2 -> this.addition;
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public int size() {
        return 3;
    }
}
