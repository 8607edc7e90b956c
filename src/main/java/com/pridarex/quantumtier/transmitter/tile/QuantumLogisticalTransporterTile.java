/*
 * Block entity for a quantum-tier logistical transporter. It reuses Mekanism's logistical
 * transporter tile but builds a QuantumLogisticalTransporter as its transmitter, and keeps its
 * block state fixed when a tier upgrade is applied.
 */
package com.pridarex.quantumtier.transmitter.tile;

import com.pridarex.quantumtier.transmitter.content.QuantumLogisticalTransporter;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.LogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;

public final class QuantumLogisticalTransporterTile extends TileEntityLogisticalTransporter {

    public QuantumLogisticalTransporterTile(@NotNull Holder<Block> blockProvider, @NotNull BlockPos pos, @NotNull BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected @NotNull LogisticalTransporter createTransmitter(@NotNull Holder<Block> blockProvider) {
        // The base tile gets this subclass as its transmitter; the block provider is handed on
        // unchanged.
        return new QuantumLogisticalTransporter(blockProvider, this);
    }

    @Override
    protected @NotNull BlockState upgradeResult(@NotNull BlockState current, @NotNull BaseTier tier) {
        // Returning the incoming state for every tier leaves this block as it is on upgrade.
        return current;
    }
}
