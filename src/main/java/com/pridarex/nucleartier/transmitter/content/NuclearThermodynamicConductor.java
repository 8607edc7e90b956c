/*
 * Gives a thermodynamic conductor a heat capacity of CONDUCTOR_HEAT_CAPACITY and a fixed yellow
 * base colour.
 */
package com.pridarex.nucleartier.transmitter.content;

import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;

import mekanism.common.content.network.transmitter.ThermodynamicConductor;
import mekanism.common.lib.Color;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;

public final class NuclearThermodynamicConductor extends ThermodynamicConductor{
    /**
     * Opaque colour with red 1.0, green 0.82 and blue 0.08, built once and shared by every
     * instance.
     */
    private static final Color NUCLEAR_COLOR = Color.rgbad(1.0D, 0.82D, 0.08D, 1.0D);

    public NuclearThermodynamicConductor(final Holder<Block> blockProvider, final TileEntityTransmitter tile){
        super(blockProvider, tile);
        // Must follow super(...), which is where the inherited buffer becomes usable; it replaces
        // whatever heat capacity the buffer held after construction.
        buffer.setHeatCapacity(NuclearTransmitterConstants.CONDUCTOR_HEAT_CAPACITY, false);
    }

    public Color getBaseColor(){
        return NUCLEAR_COLOR;
    }
}
