/*
 * Energy cube block on the shared quantum storage block entity type; unlike the nuclear cube, it
 * keeps upgradesToQuantum false.
 */
package com.pridarex.quantumtier.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.registry.ModRegistries;

/**
 * Has only FACING: the front face is the cube's output.
 */
public class QuantumEnergyCubeBlock extends TickingMenuBlock<QuantumStorageBlockEntity> {
    public QuantumEnergyCubeBlock(Properties properties) {
        super(properties, ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY, QuantumStorageBlockEntity::serverTick);
    }

    @Override
    protected boolean hasActive() {
        return false;
    }
}
