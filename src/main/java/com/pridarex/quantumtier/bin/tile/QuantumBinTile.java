/*
 * Gives the quantum bin its own block entity type, with all storage behaviour taken unchanged from
 * Mekanism's bin.
 */
package com.pridarex.quantumtier.bin.tile;

import mekanism.common.tile.TileEntityBin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class QuantumBinTile extends TileEntityBin {

    public QuantumBinTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }
}
