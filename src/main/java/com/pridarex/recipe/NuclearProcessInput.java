/*
 * Input for nuclear process recipes, made of a primary and a secondary chemical. It exposes no
 * item slots, which is why size is 0 and getItem rejects any index.
 */
package com.pridarex.recipe;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record NuclearProcessInput(
        ChemicalStack primary,
        ChemicalStack secondary
) implements RecipeInput {
    @Override
    public ItemStack getItem(final int slot) {
        // Throws for every slot; code that loops up to size() never reaches this.
        throw new IllegalArgumentException("Nuclear process recipes do not expose item input slots: " + slot);
    }

    @Override
    public int size() {
        return 0;
    }
}
