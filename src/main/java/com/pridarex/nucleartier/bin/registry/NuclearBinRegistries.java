/*
 * Registers the nuclear bin: a Mekanism Machine block type, a BlockBin block with NuclearBinItem
 * as its item, and the NuclearBinTile entity type. All of them go into deferred registers under
 * the "pridarex" namespace. The machine type refers to the tile type through getNuclearBinTile,
 * because NUCLEAR_BIN_TILE is built from NUCLEAR_BIN, which in turn needs NUCLEAR_BIN_TYPE.
 * register must be given the mod event bus so that both deferred registers are attached.
 */
package com.pridarex.nucleartier.bin.registry;

import com.pridarex.nucleartier.bin.item.NuclearBinItem;
import com.pridarex.nucleartier.bin.tile.NuclearBinTile;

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

public final class NuclearBinRegistries {

    private NuclearBinRegistries() {
    }

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("pridarex");
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister("pridarex");

    /**
     * The tier attribute is ULTIMATE. Particle, security, upgrade and redstone attributes are
     * removed, and computer support is exposed under the name Bin.
     */
    public static final Machine<NuclearBinTile> NUCLEAR_BIN_TYPE = Machine.MachineBuilder.createMachine(
        NuclearBinRegistries::getNuclearBinTile,
        MekanismLang.DESCRIPTION_BIN
    ).with(new AttributeTier<>(BinTier.ULTIMATE))
        .without(
            AttributeParticleFX.class,
            Attributes.AttributeSecurity.class,
            AttributeUpgradeSupport.class,
            Attributes.AttributeRedstone.class
        )
        .withComputerSupport(BinTier.ULTIMATE, "Bin")
        .build();

    public static final BlockRegistryObject<BlockBin, NuclearBinItem> NUCLEAR_BIN = BLOCKS.register(
        "nuclear_bin",
        () -> new BlockBin(NUCLEAR_BIN_TYPE, properties -> properties.mapColor(MapColor.COLOR_YELLOW)),
        NuclearBinItem::new
    );

    /**
     * The tile type ticks on the server through TileEntityMekanism and exposes the item handler
     * capability on the block.
     */
    public static final TileEntityTypeRegistryObject<NuclearBinTile> NUCLEAR_BIN_TILE = TILE_ENTITY_TYPES
        .builder(NUCLEAR_BIN, (pos, state) -> new NuclearBinTile(NUCLEAR_BIN, pos, state))
        .serverTicker(TileEntityMekanism::tickServer)
        .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
        .build();

    /**
     * A method reference is passed to createMachine instead of the field itself. Static
     * initializers run in order, so NUCLEAR_BIN_TILE is still null while NUCLEAR_BIN_TYPE is being
     * built.
     */
    private static TileEntityTypeRegistryObject<NuclearBinTile> getNuclearBinTile() {
        return NUCLEAR_BIN_TILE;
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        TILE_ENTITY_TYPES.register(bus);
    }
}
