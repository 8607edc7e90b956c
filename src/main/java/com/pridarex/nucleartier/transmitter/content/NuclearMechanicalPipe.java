/*
 * Gives a mechanical pipe the capacity PIPE_CAPACITY and repeats the inherited pull from acceptors
 * PIPE_PULL_MULTIPLIER times per call.
 */
package com.pridarex.nucleartier.transmitter.content;

import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;

import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class NuclearMechanicalPipe extends MechanicalPipe{
    public NuclearMechanicalPipe(final Holder<Block> blockProvider, final TileEntityTransmitter tile){
        super(blockProvider, tile);
    }

    public long getCapacity(){
        return NuclearTransmitterConstants.PIPE_CAPACITY;
    }

    @Override
    public void pullFromAcceptors(){
        // With the multiplier at 4, the inherited pull runs four times back to back, each pass
        // starting from whatever state the previous one left.
        for(int i = 0; i < NuclearTransmitterConstants.PIPE_PULL_MULTIPLIER; i++){
            super.pullFromAcceptors();
        }
    }
}
