/*
 * Carries the Quantum Materializer's inputs: the item is exposed as slot 0, and
 * QuantumMaterializingRecipe.matches reads both chemical stacks directly through the record
 * accessors.
 */
package com.pridarex.recipe;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/** Item and chemical inputs of the Quantum Materializer. */
public record QuantumMaterializingInput(
        ItemStack item,
        ChemicalStack nuclearWater,
        ChemicalStack reagent
) implements RecipeInput {
    @Override
    public ItemStack getItem(int slot) {
        if (slot == 0) {
            return item;
        }
        throw new IllegalArgumentException("Quantum Materializer exposes one item input slot: " + slot);
    }

    @Override
    public int size() {
        // Only the item counts as a slot, so slot-based code never sees the chemical stacks.
        return 1;
    }
}
