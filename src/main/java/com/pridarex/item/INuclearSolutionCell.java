package com.pridarex.item;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.world.item.ItemStack;

/**
 * A Nuclear Solution Cell item: its capacity and the chemical handler backing a given stack.
 */
public interface INuclearSolutionCell {

    /**
     * Capacity in mB, the unit the cell factory logs.
     */
    long capacityMb();

    IChemicalHandler createChemicalHandler(ItemStack stack);
}
