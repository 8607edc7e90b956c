/*
 * Ties the advanced smithing table to its registered block entity type and server tick; it keeps
 * the base defaults, so both FACING and ACTIVE are in its state.
 */
package com.pridarex.advancedsmithing.block;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.block.TickingMenuBlock;
import com.pridarex.registry.ModRegistries;

public class AdvancedSmithingTableBlock extends TickingMenuBlock<AdvancedSmithingTableBlockEntity> {
    public AdvancedSmithingTableBlock(Properties properties) {
        super(properties, ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY, AdvancedSmithingTableBlockEntity::serverTick);
    }
}
