/*
 * Block entity for the nuclear-tier universal cable that reuses TileEntityUniversalCable but
 * builds a NuclearUniversalCable as its transmitter and returns the current block state on tier
 * upgrades.
 */
package com.pridarex.nucleartier.transmitter.tile;

import com.pridarex.nucleartier.transmitter.content.NuclearUniversalCable;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.UniversalCable;
import mekanism.common.tile.transmitter.TileEntityUniversalCable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearUniversalCableTile extends TileEntityUniversalCable {
    public NuclearUniversalCableTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Supplies a NuclearUniversalCable bound to this tile as the base class's transmitter.
     */
    @Override
    protected UniversalCable createTransmitter(Holder<Block> block) {
        return new NuclearUniversalCable(block, this);
    }

    /**
     * Returns the current state unchanged whatever the tier.
     */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) { return current; }
}
