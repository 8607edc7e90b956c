/*
 * Subclasses Mekanism's bin tile with no added behaviour, giving the nuclear bin its own tile
 * class. The block holder it receives is NUCLEAR_BIN from NuclearBinRegistries.
 */
package com.pridarex.nucleartier.bin.tile;

import mekanism.common.tile.TileEntityBin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearBinTile extends TileEntityBin {

    public NuclearBinTile(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
