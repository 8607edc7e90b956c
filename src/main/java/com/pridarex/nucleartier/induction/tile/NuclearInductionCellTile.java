/*
 * Tile entity for the nuclear induction cell block; it adds nothing to Mekanism's induction cell
 * tile and only passes on the block holder, position and state.
 */
package com.pridarex.nucleartier.induction.tile;

import mekanism.common.tile.multiblock.TileEntityInductionCell;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class NuclearInductionCellTile extends TileEntityInductionCell {
    public NuclearInductionCellTile(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
