package com.pridarex.quantumtier.transmitter.content;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

import mekanism.common.content.network.transmitter.PressurizedTube;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

/** Quantum-tier chemical tube with increased capacity and pull rate. */
public final class QuantumPressurizedTube extends PressurizedTube {
    public QuantumPressurizedTube(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);
    }

    /**
     * Fixed at 16_384_000 mB/t for every quantum tube, whatever its compatibility tier.
     */
    public long getCapacity() {
        return QuantumTransmitterConstants.TUBE_CAPACITY;
    }

    /**
     * With TUBE_PULL_MULTIPLIER at 4, each tick pulls four base passes' worth of chemical. Each
     * pass is still bounded by the tube's capacity.
     */
    @Override
    public void pullFromAcceptors() {
        // Run the existing pull pass several times to multiply the per-tick pull rate.
        for (int i = 0; i < QuantumTransmitterConstants.TUBE_PULL_MULTIPLIER; i++) {
            super.pullFromAcceptors();
        }
    }

}
