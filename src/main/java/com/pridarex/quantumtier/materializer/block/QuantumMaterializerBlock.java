/*
 * Binds the quantum materializer to its block entity type and server tick. With hasFacing false,
 * placement returns the default state whatever way the placer faces.
 */
package com.pridarex.quantumtier.materializer.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;
import com.pridarex.registry.ModRegistries;

/**
 * Has no facing: only ACTIVE is in its state.
 */
public class QuantumMaterializerBlock extends TickingMenuBlock<QuantumMaterializerBlockEntity> {
    public QuantumMaterializerBlock(Properties properties) {
        super(properties, ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY, QuantumMaterializerBlockEntity::serverTick);
    }

    @Override
    protected boolean hasFacing() {
        return false;
    }
}
