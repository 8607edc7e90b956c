/*
 * Block entity for the nuclear-tier mechanical pipe that reuses TileEntityMechanicalPipe but
 * builds a NuclearMechanicalPipe as its transmitter and returns the current block state on tier
 * upgrades.
 */
package com.pridarex.nucleartier.transmitter.tile;

import com.pridarex.nucleartier.transmitter.content.NuclearMechanicalPipe;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearMechanicalPipeTile extends TileEntityMechanicalPipe {
    public NuclearMechanicalPipeTile(Holder<Block> block, BlockPos pos, BlockState state) {
        super(block, pos, state);
    }

    /**
     * Supplies a NuclearMechanicalPipe bound to this tile as the transmitter the base class works
     * with.
     */
    @Override
    protected MechanicalPipe createTransmitter(Holder<Block> block) {
        return new NuclearMechanicalPipe(block, this);
    }

    /**
     * Ignores the tier and returns the current state unchanged.
     */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) {
        return current;
    }
}
