package com.pridarex.block;

import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.registry.ModRegistries;

/**
 * The nuclear enricher and the nuclear reprocessor; the kind decides which recipes the block
 * entity runs.
 */
public class MachineBlock extends TickingMenuBlock<MachineBlockEntity> {
    private final MachineBlockEntity.MachineKind kind;

    public MachineBlock(Properties properties, MachineBlockEntity.MachineKind kind) {
        super(properties, ModRegistries.MACHINE_BLOCK_ENTITY, MachineBlockEntity::serverTick);
        this.kind = kind;
    }

    public MachineBlockEntity.MachineKind kind() {
        return kind;
    }
}
