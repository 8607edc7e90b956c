/*
 * Registers the quantum bin block, its item and its block entity type under the "pridarex"
 * namespace. The machine type reuses Mekanism's bin setup at ULTIMATE tier, minus particles,
 * security, upgrades and redstone. The block entity type is built from the registered block and
 * ticks on the server. register must be called with the mod event bus so both deferred registers
 * fire.
 */
package com.pridarex.quantumtier.bin.registry;

import com.pridarex.quantumtier.bin.item.QuantumBinItem;
import com.pridarex.quantumtier.bin.tile.QuantumBinTile;

import mekanism.common.MekanismLang;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.block.basic.BlockBin;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tier.BinTier;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;

public final class QuantumBinRegistries {

    private QuantumBinRegistries() {}

    /**
     * Both registers use the same "pridarex" namespace, so the block and its block entity type
     * share an id prefix.
     */
    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("pridarex");
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES =
            new TileEntityTypeDeferredRegister("pridarex");

    /**
     * Built before QUANTUM_BIN_TILE is assigned, so it takes a method reference to look the tile
     * type up later.
     */
    public static final Machine<QuantumBinTile> QUANTUM_BIN_TYPE = Machine.MachineBuilder
            .createMachine(QuantumBinRegistries::getQuantumBinTile, MekanismLang.DESCRIPTION_BIN)
            .with(new AttributeTier<>(BinTier.ULTIMATE))
            .without(AttributeParticleFX.class, Attributes.AttributeSecurity.class, AttributeUpgradeSupport.class,
                    Attributes.AttributeRedstone.class)
            .withComputerSupport(BinTier.ULTIMATE, "Bin")
            .build();

    /**
     * Each placed block gets a purple map colour, and its item form is a QuantumBinItem, which
     * carries the custom tooltip.
     */
    public static final BlockRegistryObject<BlockBin, QuantumBinItem> QUANTUM_BIN = BLOCKS.register("quantum_bin",
            () -> new BlockBin(QUANTUM_BIN_TYPE, properties -> properties.mapColor(MapColor.COLOR_PURPLE)),
            QuantumBinItem::new);

    /**
     * Exposes the item handler capability on the block, so other blocks can insert into and
     * extract from the bin.
     */
    public static final TileEntityTypeRegistryObject<QuantumBinTile> QUANTUM_BIN_TILE = TILE_ENTITY_TYPES
            .builder(QUANTUM_BIN, (pos, state) -> new QuantumBinTile(QUANTUM_BIN, pos, state))
            .serverTicker(TileEntityMekanism::tickServer)
            .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
            .build();

    // Supplies the tile type lazily, since the machine type is built before the tile type is registered
    private static TileEntityTypeRegistryObject<QuantumBinTile> getQuantumBinTile() {
        return QUANTUM_BIN_TILE;
    }

    /**
     * Blocks are registered before tile types, matching the order in which the tile type refers to
     * the block.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        TILE_ENTITY_TYPES.register(bus);
    }
}
