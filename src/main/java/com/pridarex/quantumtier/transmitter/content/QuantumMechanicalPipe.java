package com.pridarex.quantumtier.transmitter.content;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

/** Quantum-tier liquid pipe with increased capacity and pull rate. */
public final class QuantumMechanicalPipe extends MechanicalPipe {
    public QuantumMechanicalPipe(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);
    }

    /**
     * Fixed at 2_048_000 mB/t for every quantum pipe, whatever its compatibility tier.
     */
    public long getCapacity() {
        return QuantumTransmitterConstants.PIPE_CAPACITY;
    }

    /**
     * With PIPE_PULL_MULTIPLIER at 4, each tick pulls four base passes' worth of fluid. Each pass
     * is still bounded by the pipe's capacity.
     */
    @Override
    public void pullFromAcceptors() {
        // Run the existing pull pass several times to multiply the per-tick pull rate.
        for (int i = 0; i < QuantumTransmitterConstants.PIPE_PULL_MULTIPLIER; i++) {
            super.pullFromAcceptors();
        }
    }

}
