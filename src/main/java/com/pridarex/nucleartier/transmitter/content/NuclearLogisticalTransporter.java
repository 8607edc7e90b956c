/*
 * Speeds up a logistical transporter by running each inherited client and server update
 * TRANSPORTER_UPDATE_MULTIPLIER times in a row per call. It also reports a fixed cost of 0.5.
 */
package com.pridarex.nucleartier.transmitter.content;

import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;

import mekanism.common.content.network.transmitter.LogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class NuclearLogisticalTransporter extends LogisticalTransporter{
    public NuclearLogisticalTransporter(final Holder<Block> blockProvider, final TileEntityTransmitter tile){
        super(blockProvider, tile);
    }

    @Override
    public void onUpdateClient(){
        for(int i = 0; i < NuclearTransmitterConstants.TRANSPORTER_UPDATE_MULTIPLIER; i++){
            super.onUpdateClient();
        }
    }

    @Override
    public void onUpdateServer(){
        // Each pass is a full inherited server update, so everything the base does in one update
        // happens twice per call here; a multiplier of 0 would skip updating altogether.
        for(int i = 0; i < NuclearTransmitterConstants.TRANSPORTER_UPDATE_MULTIPLIER; i++){
            super.onUpdateServer();
        }
    }

    /**
     * Constant, independent of any transporter state.
     */
    public double getCost(){
        return 0.5D;
    }
}
