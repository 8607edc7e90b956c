/*
 * Block entity for the nuclear-tier pressurized tube that inherits everything from
 * TileEntityPressurizedTube except its transmitter, a NuclearPressurizedTube, and a tier upgrade
 * that keeps the current state.
 */
package com.pridarex.nucleartier.transmitter.tile;

import com.pridarex.nucleartier.transmitter.content.NuclearPressurizedTube;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.PressurizedTube;
import mekanism.common.tile.transmitter.TileEntityPressurizedTube;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearPressurizedTubeTile extends TileEntityPressurizedTube {
    public NuclearPressurizedTubeTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Creates a NuclearPressurizedTube tied to this tile for the base class to use as its
     * transmitter.
     */
    @Override
    protected PressurizedTube createTransmitter(Holder<Block> block) {
        return new NuclearPressurizedTube(block, this);
    }

    /**
     * Returns the current state for any tier, so no other block comes out of an upgrade.
     */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) {
        return current;
    }
}
