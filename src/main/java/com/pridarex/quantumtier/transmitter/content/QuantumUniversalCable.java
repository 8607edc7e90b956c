/*
 * Energy cable transmitter that extends Mekanism's UniversalCable, passing its block holder and
 * tile straight to the base constructor.
 */
package com.pridarex.quantumtier.transmitter.content;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

import mekanism.common.content.network.transmitter.UniversalCable;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

/** Quantum-tier energy cable with increased capacity. */
public final class QuantumUniversalCable extends UniversalCable {
    public QuantumUniversalCable(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);
    }

    /**
     * Returns the shared CABLE_CAPACITY constant, 524,288,000, the same figure the block item's
     * CABLE tooltip shows.
     */
    public long getCapacity() {
        return QuantumTransmitterConstants.CABLE_CAPACITY;
    }
}
