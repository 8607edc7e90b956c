/*
 * Makes a universal cable report CABLE_CAPACITY, 65,536,000, as its capacity, leaving all other
 * behaviour to the inherited cable.
 */
package com.pridarex.nucleartier.transmitter.content;

import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;

import mekanism.common.content.network.transmitter.UniversalCable;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class NuclearUniversalCable extends UniversalCable{
    public NuclearUniversalCable(final Holder<Block> blockProvider, final TileEntityTransmitter tile){
        super(blockProvider, tile);
    }

    public long getCapacity(){
        return NuclearTransmitterConstants.CABLE_CAPACITY;
    }
}
