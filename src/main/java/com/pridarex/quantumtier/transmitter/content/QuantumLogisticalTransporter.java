package com.pridarex.quantumtier.transmitter.content;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

import mekanism.common.content.network.transmitter.LogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

/** Quantum-tier item transport network with faster tile update loops. */
public final class QuantumLogisticalTransporter extends LogisticalTransporter {
    public QuantumLogisticalTransporter(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);
    }

    /**
     * Keep this loop count equal to the one in onUpdateServer, since both read the same constant.
     */
    @Override
    public void onUpdateClient() {
        // Run the client update as often as the server update so the client view keeps pace.
        for (int i = 0; i < QuantumTransmitterConstants.TRANSPORTER_UPDATE_MULTIPLIER; i++) {
            super.onUpdateClient();
        }
    }

    /**
     * Each tick runs TRANSPORTER_UPDATE_MULTIPLIER (4) complete base server passes back to back,
     * so items advance four base steps per tick.
     */
    @Override
    public void onUpdateServer() {
        // Repeat the normal update pass to raise item throughput without changing Mekanism code.
        for (int i = 0; i < QuantumTransmitterConstants.TRANSPORTER_UPDATE_MULTIPLIER; i++) {
            super.onUpdateServer();
        }
    }

    /**
     * Returns the same value whatever the transporter's state or contents.
     */
    public double getCost() {
        // Flat routing cost for every quantum transporter.
        return 0.5D;
    }

}
