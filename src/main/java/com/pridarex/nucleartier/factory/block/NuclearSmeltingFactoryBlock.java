/*
 * Smelting factory block of the nuclear tier, joining its registered block entity type and
 * serverTick to the base ticking menu block.
 */
package com.pridarex.nucleartier.factory.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

public class NuclearSmeltingFactoryBlock extends TickingMenuBlock<NuclearSmeltingFactoryBlockEntity> {
    public NuclearSmeltingFactoryBlock(Properties properties) {
        super(properties, ModRegistries.NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY, NuclearSmeltingFactoryBlockEntity::serverTick);
    }

    /**
     * Lets a held QuantumTierInstallerItem skip the default interaction instead of opening the
     * GUI.
     */
    @Override
    protected boolean upgradesToQuantum() {
        return true;
    }
}
