/*
 * Registers the nuclear induction cell and provider under the pridarex namespace as Mekanism block
 * types with tile entities and tooltip block items. For each block the type is built first, then
 * the block with its item, then the tile entity type that points back at that block; the block
 * types reach their tile types through private getters. register must be called with the mod event
 * bus so both deferred registers publish their entries.
 */
package com.pridarex.nucleartier.induction.registry;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.induction.item.NuclearInductionCellItem;
import com.pridarex.nucleartier.induction.item.NuclearInductionProviderItem;
import com.pridarex.nucleartier.induction.tile.NuclearInductionCellTile;
import com.pridarex.nucleartier.induction.tile.NuclearInductionProviderTile;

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

public final class NuclearInductionRegistries {

    private NuclearInductionRegistries() {
    }

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("pridarex");
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister("pridarex");

    /**
     * Cell block type: its energy config reports the nuclear capacity constant, it carries the
     * ultimate induction cell tier attribute, and it is marked as an internal multiblock part.
     */
    public static final BlockTypeTile<NuclearInductionCellTile> NUCLEAR_INDUCTION_CELL_TYPE =
            BlockTypeTile.BlockTileBuilder.createBlock(
                            NuclearInductionRegistries::getNuclearInductionCellTile,
                            MekanismLang.DESCRIPTION_INDUCTION_CELL)
                    .withEnergyConfig(() -> NuclearTierConstants.INDUCTION_CELL_CAPACITY)
                    .with(new AttributeTier<>(InductionCellTier.ULTIMATE))
                    .internalMultiblock()
                    .build();

    /**
     * The provider block type mirrors the cell but has no energy config, and it carries the
     * ultimate provider tier.
     */
    public static final BlockTypeTile<NuclearInductionProviderTile> NUCLEAR_INDUCTION_PROVIDER_TYPE =
            BlockTypeTile.BlockTileBuilder.createBlock(
                            NuclearInductionRegistries::getNuclearInductionProviderTile,
                            MekanismLang.DESCRIPTION_INDUCTION_PROVIDER)
                    .with(new AttributeTier<>(InductionProviderTier.ULTIMATE))
                    .internalMultiblock()
                    .build();

    /**
     * Registering the block also registers its item through the constructor reference; both blocks
     * use yellow on maps.
     */
    public static final BlockRegistryObject<BlockTile<NuclearInductionCellTile, BlockTypeTile<NuclearInductionCellTile>>, NuclearInductionCellItem> NUCLEAR_INDUCTION_CELL =
            BLOCKS.register("nuclear_induction_cell", () -> new BlockTile<>(NUCLEAR_INDUCTION_CELL_TYPE, properties -> properties.mapColor(MapColor.COLOR_YELLOW)), NuclearInductionCellItem::new);

    public static final BlockRegistryObject<BlockTile<NuclearInductionProviderTile, BlockTypeTile<NuclearInductionProviderTile>>, NuclearInductionProviderItem> NUCLEAR_INDUCTION_PROVIDER =
            BLOCKS.register("nuclear_induction_provider", () -> new BlockTile<>(NUCLEAR_INDUCTION_PROVIDER_TYPE, properties -> properties.mapColor(MapColor.COLOR_YELLOW)), NuclearInductionProviderItem::new);

    /**
     * The tile factory passes the block registry object as the block holder, which ties each tile
     * instance to its own block.
     */
    public static final TileEntityTypeRegistryObject<NuclearInductionCellTile> NUCLEAR_INDUCTION_CELL_TILE =
            TILE_ENTITY_TYPES.builder(NUCLEAR_INDUCTION_CELL, (pos, state) -> new NuclearInductionCellTile(NUCLEAR_INDUCTION_CELL, pos, state)).build();

    public static final TileEntityTypeRegistryObject<NuclearInductionProviderTile> NUCLEAR_INDUCTION_PROVIDER_TILE =
            TILE_ENTITY_TYPES.builder(NUCLEAR_INDUCTION_PROVIDER, (pos, state) -> new NuclearInductionProviderTile(NUCLEAR_INDUCTION_PROVIDER, pos, state)).build();

    /**
     * The block types declared above use these getters as method references, so the tile type
     * fields are read only when a getter runs, after the class has finished initialising. A direct
     * reference from an earlier field initializer would be a forward reference.
     */
    private static TileEntityTypeRegistryObject<NuclearInductionCellTile> getNuclearInductionCellTile() {
        return NUCLEAR_INDUCTION_CELL_TILE;
    }

    private static TileEntityTypeRegistryObject<NuclearInductionProviderTile> getNuclearInductionProviderTile() {
        return NUCLEAR_INDUCTION_PROVIDER_TILE;
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        TILE_ENTITY_TYPES.register(bus);
    }
}
