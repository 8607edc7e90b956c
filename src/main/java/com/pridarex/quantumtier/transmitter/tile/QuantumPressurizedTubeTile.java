/*
 * Block entity for a quantum-tier pressurized tube. It reuses Mekanism's pressurized tube tile but
 * builds a QuantumPressurizedTube as its transmitter, and ignores tier upgrades by keeping its
 * current block state.
 */
package com.pridarex.quantumtier.transmitter.tile;

import com.pridarex.quantumtier.transmitter.content.QuantumPressurizedTube;

import mekanism.api.tier.BaseTier;
import mekanism.common.content.network.transmitter.PressurizedTube;
import mekanism.common.tile.transmitter.TileEntityPressurizedTube;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;

public final class QuantumPressurizedTubeTile extends TileEntityPressurizedTube {

    public QuantumPressurizedTubeTile(@NotNull Holder<Block> blockProvider, @NotNull BlockPos pos, @NotNull BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected @NotNull PressurizedTube createTransmitter(@NotNull Holder<Block> blockProvider) {
        // The base tile gets this subclass as its transmitter; the block provider is handed on
        // unchanged.
        return new QuantumPressurizedTube(blockProvider, this);
    }

    @Override
    protected @NotNull BlockState upgradeResult(@NotNull BlockState current, @NotNull BaseTier tier) {
        // The incoming state is returned for every tier, so an upgrade leaves the block as it is.
        return current;
    }
}
