/*
 * Smelting factory of the quantum tier, joining its registered block entity type and serverTick to
 * the base ticking menu block.
 */
package com.pridarex.quantumtier.factory.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

public class QuantumSmeltingFactoryBlock extends TickingMenuBlock<QuantumSmeltingFactoryBlockEntity> {
    public QuantumSmeltingFactoryBlock(Properties properties) {
        super(properties, ModRegistries.QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY, QuantumSmeltingFactoryBlockEntity::serverTick);
    }
}
