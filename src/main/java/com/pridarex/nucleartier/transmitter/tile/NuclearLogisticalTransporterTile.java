/*
 * Block entity for the nuclear-tier logistical transporter that keeps all
 * TileEntityLogisticalTransporter behaviour but builds a NuclearLogisticalTransporter as its
 * transmitter and leaves its block state unchanged on tier upgrades.
 */
package com.pridarex.nucleartier.transmitter.tile;

import com.pridarex.nucleartier.transmitter.content.NuclearLogisticalTransporter;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.LogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearLogisticalTransporterTile extends TileEntityLogisticalTransporter {
    public NuclearLogisticalTransporterTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Gives the base tile a NuclearLogisticalTransporter owned by this tile in place of the stock
     * transporter.
     */
    @Override
    protected LogisticalTransporter createTransmitter(Holder<Block> block) {
        return new NuclearLogisticalTransporter(block, this);
    }

    /**
     * Returns the state it is given for every tier, so an upgrade yields the same block.
     */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) {
        return current;
    }
}
