package com.pridarex.nucleartier.factory.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
import com.pridarex.registry.ModRegistries;

/**
 * One block class for the eight factory kinds; the kind decides the recipe type the lanes run.
 */
public class NuclearFactoryBlock extends TickingMenuBlock<NuclearFactoryBlockEntity> {
    private final NuclearFactoryKind kind;

    public NuclearFactoryBlock(Properties properties, NuclearFactoryKind kind) {
        super(properties, ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY, NuclearFactoryBlockEntity::serverTick);
        this.kind = kind;
    }

    public NuclearFactoryKind kind() {
        return kind;
    }

    @Override
    protected boolean upgradesToQuantum() {
        return true;
    }
}
