package com.pridarex.quantumtier.factory.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.registry.ModRegistries;

/**
 * One block class for the eight factory kinds; the kind decides the recipe type the lanes run.
 */
public class QuantumFactoryBlock extends TickingMenuBlock<QuantumFactoryBlockEntity> {
    private final QuantumFactoryKind kind;

    public QuantumFactoryBlock(Properties properties, QuantumFactoryKind kind) {
        super(properties, ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY, QuantumFactoryBlockEntity::serverTick);
        this.kind = kind;
    }

    public QuantumFactoryKind kind() {
        return kind;
    }
}
