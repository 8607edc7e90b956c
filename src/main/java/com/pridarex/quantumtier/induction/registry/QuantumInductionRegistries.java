/*
 * Declares and registers the quantum induction cell and provider, each with a block type, a block
 * with its item, and a tile entity type. The block types are built first, the blocks and items are
 * registered against them, and the tile types are bound to those block registry objects. register
 * then attaches both deferred registers to the event bus so the entries are created during
 * registration.
 */
package com.pridarex.quantumtier.induction.registry;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.induction.item.QuantumInductionCellItem;
import com.pridarex.quantumtier.induction.item.QuantumInductionProviderItem;
import com.pridarex.quantumtier.induction.tile.QuantumInductionCellTile;
import com.pridarex.quantumtier.induction.tile.QuantumInductionProviderTile;

import mekanism.common.MekanismLang;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tier.InductionCellTier;
import mekanism.common.tier.InductionProviderTier;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;

public final class QuantumInductionRegistries {

    private QuantumInductionRegistries() {
    }

    /**
     * Both registers use the same namespace, so ids become
     * "pridarex:quantum_induction_cell" and so on.
     */
    public static final BlockDeferredRegister BLOCKS =
            new BlockDeferredRegister("pridarex");

    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES =
            new TileEntityTypeDeferredRegister("pridarex");

    /**
     * Passes a method reference rather than the tile field itself, because
     * QUANTUM_INDUCTION_CELL_TILE is declared further down and is still null while this
     * initializer runs. The reference defers that read until the supplier is invoked.
     */
    public static final BlockTypeTile<QuantumInductionCellTile> QUANTUM_INDUCTION_CELL_TYPE =
            BlockTypeTile.BlockTileBuilder
                    .createBlock(QuantumInductionRegistries::getQuantumInductionCellTile, MekanismLang.DESCRIPTION_INDUCTION_CELL)
                    .withEnergyConfig(() -> QuantumTierConstants.INDUCTION_CELL_CAPACITY)
                    .with(new AttributeTier(InductionCellTier.ULTIMATE))
                    .internalMultiblock()
                    .build();

    public static final BlockTypeTile<QuantumInductionProviderTile> QUANTUM_INDUCTION_PROVIDER_TYPE =
            BlockTypeTile.BlockTileBuilder
                    .createBlock(QuantumInductionRegistries::getQuantumInductionProviderTile, MekanismLang.DESCRIPTION_INDUCTION_PROVIDER)
                    .with(new AttributeTier(InductionProviderTier.ULTIMATE))
                    .internalMultiblock()
                    .build();

    public static final BlockRegistryObject<BlockTile<QuantumInductionCellTile, BlockTypeTile<QuantumInductionCellTile>>, QuantumInductionCellItem> QUANTUM_INDUCTION_CELL =
            BLOCKS.register("quantum_induction_cell",
                    () -> new BlockTile<>(QUANTUM_INDUCTION_CELL_TYPE, props -> props.mapColor(MapColor.COLOR_PURPLE)),
                    QuantumInductionCellItem::new);

    public static final BlockRegistryObject<BlockTile<QuantumInductionProviderTile, BlockTypeTile<QuantumInductionProviderTile>>, QuantumInductionProviderItem> QUANTUM_INDUCTION_PROVIDER =
            BLOCKS.register("quantum_induction_provider",
                    () -> new BlockTile<>(QUANTUM_INDUCTION_PROVIDER_TYPE, props -> props.mapColor(MapColor.COLOR_PURPLE)),
                    QuantumInductionProviderItem::new);

    public static final TileEntityTypeRegistryObject<QuantumInductionCellTile> QUANTUM_INDUCTION_CELL_TILE =
            TILE_ENTITY_TYPES.builder(
                            QUANTUM_INDUCTION_CELL,
                            (pos, state) -> new QuantumInductionCellTile(QUANTUM_INDUCTION_CELL, pos, state))
                    .build();

    public static final TileEntityTypeRegistryObject<QuantumInductionProviderTile> QUANTUM_INDUCTION_PROVIDER_TILE =
            TILE_ENTITY_TYPES.builder(
                            QUANTUM_INDUCTION_PROVIDER,
                            (pos, state) -> new QuantumInductionProviderTile(QUANTUM_INDUCTION_PROVIDER, pos, state))
                    .build();

    private static TileEntityTypeRegistryObject<QuantumInductionCellTile> getQuantumInductionCellTile() {
        return QUANTUM_INDUCTION_CELL_TILE;
    }

    private static TileEntityTypeRegistryObject<QuantumInductionProviderTile> getQuantumInductionProviderTile() {
        return QUANTUM_INDUCTION_PROVIDER_TILE;
    }

    /**
     * Call once with the event bus during mod setup. Without it neither register adds its entries,
     * so the blocks, items and tile types never exist.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        TILE_ENTITY_TYPES.register(bus);
    }
}
