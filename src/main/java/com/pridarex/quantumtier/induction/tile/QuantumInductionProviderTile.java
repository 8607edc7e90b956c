/*
 * Tile entity for the quantum induction provider, built by the registry's tile type factory, with
 * all behaviour inherited from Mekanism's induction provider tile.
 */
package com.pridarex.quantumtier.induction.tile;

import mekanism.common.tile.multiblock.TileEntityInductionProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class QuantumInductionProviderTile extends TileEntityInductionProvider {

    public QuantumInductionProviderTile(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
