package com.pridarex.quantumtier.transmitter.content;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

import mekanism.common.content.network.transmitter.ThermodynamicConductor;
import mekanism.common.lib.Color;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

/** Quantum-tier heat pipe using Mekanism's thermal transfer implementation. */
public final class QuantumThermodynamicConductor extends ThermodynamicConductor {
    /** Base color of the quantum conductor. */
    private static final Color QUANTUM_COLOR = Color.rgbad(0.11D, 0.04D, 0.15D, 1D);

    /**
     * buffer is set up inside super(), so the heat capacity can only be overridden after that call
     * returns.
     */
    public QuantumThermodynamicConductor(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);

        // Replace the heat capacity set up by the base constructor.
        buffer.setHeatCapacity(QuantumTransmitterConstants.CONDUCTOR_HEAT_CAPACITY, false);
    }

    /**
     * Every conductor returns the same shared static Color instance.
     */
    public Color getBaseColor() {
        return QUANTUM_COLOR;
    }

}
