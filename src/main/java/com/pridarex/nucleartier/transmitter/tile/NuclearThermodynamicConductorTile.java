/*
 * Block entity for the nuclear-tier thermodynamic conductor that keeps
 * TileEntityThermodynamicConductor behaviour but swaps in a NuclearThermodynamicConductor
 * transmitter and leaves the block state alone on tier upgrades.
 */
package com.pridarex.nucleartier.transmitter.tile;

import com.pridarex.nucleartier.transmitter.content.NuclearThermodynamicConductor;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.ThermodynamicConductor;
import mekanism.common.tile.transmitter.TileEntityThermodynamicConductor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearThermodynamicConductorTile extends TileEntityThermodynamicConductor {
    public NuclearThermodynamicConductorTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Hands the base tile a NuclearThermodynamicConductor owned by this tile instead of the stock
     * conductor.
     */
    @Override
    protected ThermodynamicConductor createTransmitter(Holder<Block> block) {
        return new NuclearThermodynamicConductor(block, this);
    }

    /**
     * Gives back the current state for every tier, so an upgrade changes nothing.
     */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) {
        return current;
    }
}
