/*
 * Energy cube block on the shared nuclear storage block entity type, which ticks on the server
 * through that type's serverTick.
 */
package com.pridarex.nucleartier.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.registry.ModRegistries;

/**
 * Has only FACING: the front face is the cube's output.
 */
public class NuclearEnergyCubeBlock extends TickingMenuBlock<NuclearStorageBlockEntity> {
    public NuclearEnergyCubeBlock(Properties properties) {
        super(properties, ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY, NuclearStorageBlockEntity::serverTick);
    }

    @Override
    protected boolean hasActive() {
        return false;
    }

    /**
     * True makes the base useItemOn skip the default interaction while a QuantumTierInstallerItem
     * is held.
     */
    @Override
    protected boolean upgradesToQuantum() {
        return true;
    }
}
