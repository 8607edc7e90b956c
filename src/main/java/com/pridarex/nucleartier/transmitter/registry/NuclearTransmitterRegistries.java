/*
 * Declares the five nuclear transmitter blocks, their items and their tile entity types in
 * deferred registers, and attaches those registers to an event bus. Static fields initialise top
 * to bottom: the registers, then the block types, then the blocks built from those types, then the
 * tile types built from the blocks. Block types reach tile types only through suppliers, which
 * breaks the cycle between them as long as nothing calls a supplier before the tile fields are
 * assigned. Each tile type starts from a shared builder and adds the one capability its
 * transmitter kind carries.
 */
package com.pridarex.nucleartier.transmitter.registry;

import com.pridarex.nucleartier.transmitter.item.NuclearTransmitterBlockItem;
import com.pridarex.nucleartier.transmitter.tile.NuclearLogisticalTransporterTile;
import com.pridarex.nucleartier.transmitter.tile.NuclearMechanicalPipeTile;
import com.pridarex.nucleartier.transmitter.tile.NuclearPressurizedTubeTile;
import com.pridarex.nucleartier.transmitter.tile.NuclearThermodynamicConductorTile;
import com.pridarex.nucleartier.transmitter.tile.NuclearUniversalCableTile;

import java.util.function.Supplier;

import mekanism.api.text.ILangEntry;
import mekanism.api.tier.ITier;
import mekanism.common.MekanismLang;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.transmitter.BlockLargeTransmitter;
import mekanism.common.block.transmitter.BlockSmallTransmitter;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tier.CableTier;
import mekanism.common.tier.ConductorTier;
import mekanism.common.tier.PipeTier;
import mekanism.common.tier.TransporterTier;
import mekanism.common.tier.TubeTier;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporterBase;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;

public final class NuclearTransmitterRegistries{
    /**
     * Both registers share the "pridarex" namespace, so the names below become ids like
     * pridarex:nuclear_universal_cable.
     */
    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("pridarex");
    /**
     * Must be created before the tile-type fields further down, which register into it as they
     * initialise.
     */
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister("pridarex");

    /**
     * The field is named with its class because a simple-name reference to a field declared
     * further down is an illegal forward reference, even inside a lambda; at runtime the supplier
     * returns null if called before the tile fields are set.
     */
    public static final BlockTypeTile<NuclearUniversalCableTile> NUCLEAR_UNIVERSAL_CABLE_TYPE = transmitterType(CableTier.ULTIMATE, () -> NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE_TILE,
            MekanismLang.DESCRIPTION_CABLE);
    public static final BlockTypeTile<NuclearMechanicalPipeTile> NUCLEAR_MECHANICAL_PIPE_TYPE = transmitterType(PipeTier.ULTIMATE, () -> NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE_TILE,
            MekanismLang.DESCRIPTION_PIPE);
    public static final BlockTypeTile<NuclearPressurizedTubeTile> NUCLEAR_PRESSURIZED_TUBE_TYPE = transmitterType(TubeTier.ULTIMATE, () -> NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE_TILE,
            MekanismLang.DESCRIPTION_TUBE);
    public static final BlockTypeTile<NuclearLogisticalTransporterTile> NUCLEAR_LOGISTICAL_TRANSPORTER_TYPE = transmitterType(TransporterTier.ULTIMATE,
            () -> NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER_TILE, MekanismLang.DESCRIPTION_TRANSPORTER);
    public static final BlockTypeTile<NuclearThermodynamicConductorTile> NUCLEAR_THERMODYNAMIC_CONDUCTOR_TYPE = transmitterType(ConductorTier.ULTIMATE,
            () -> NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR_TILE, MekanismLang.DESCRIPTION_CONDUCTOR);
    /**
     * Each block is built from its type field above, and its item is a NuclearTransmitterBlockItem
     * whose Kind picks its tooltip lines; cable, tube and conductor use BlockSmallTransmitter,
     * while pipe and transporter use BlockLargeTransmitter.
     */
    public static final BlockRegistryObject<BlockSmallTransmitter<NuclearUniversalCableTile>, NuclearTransmitterBlockItem> NUCLEAR_UNIVERSAL_CABLE = BLOCKS.register(
            "nuclear_universal_cable", () -> new BlockSmallTransmitter<>(NUCLEAR_UNIVERSAL_CABLE_TYPE), (block, properties) -> new NuclearTransmitterBlockItem(block,
            properties, NuclearTransmitterBlockItem.Kind.CABLE));
    public static final BlockRegistryObject<BlockLargeTransmitter<NuclearMechanicalPipeTile>, NuclearTransmitterBlockItem> NUCLEAR_MECHANICAL_PIPE = BLOCKS.register(
            "nuclear_mechanical_pipe", () -> new BlockLargeTransmitter<>(NUCLEAR_MECHANICAL_PIPE_TYPE), (block, properties) -> new NuclearTransmitterBlockItem(block,
            properties, NuclearTransmitterBlockItem.Kind.PIPE));
    public static final BlockRegistryObject<BlockSmallTransmitter<NuclearPressurizedTubeTile>, NuclearTransmitterBlockItem> NUCLEAR_PRESSURIZED_TUBE = BLOCKS.register(
            "nuclear_pressurized_tube", () -> new BlockSmallTransmitter<>(NUCLEAR_PRESSURIZED_TUBE_TYPE), (block, properties) -> new NuclearTransmitterBlockItem(block,
            properties, NuclearTransmitterBlockItem.Kind.TUBE));
    public static final BlockRegistryObject<BlockLargeTransmitter<NuclearLogisticalTransporterTile>, NuclearTransmitterBlockItem> NUCLEAR_LOGISTICAL_TRANSPORTER = BLOCKS.register(
            "nuclear_logistical_transporter",
            () -> new BlockLargeTransmitter<>(NUCLEAR_LOGISTICAL_TRANSPORTER_TYPE),
            (block, properties) -> new NuclearTransmitterBlockItem(block, properties, NuclearTransmitterBlockItem.Kind.TRANSPORTER)
    );
    public static final BlockRegistryObject<BlockSmallTransmitter<NuclearThermodynamicConductorTile>, NuclearTransmitterBlockItem> NUCLEAR_THERMODYNAMIC_CONDUCTOR = BLOCKS.register(
            "nuclear_thermodynamic_conductor", () -> new BlockSmallTransmitter<>(NUCLEAR_THERMODYNAMIC_CONDUCTOR_TYPE), (block, properties) ->
                    new NuclearTransmitterBlockItem(block, properties, NuclearTransmitterBlockItem.Kind.CONDUCTOR));

    /**
     * These must stay below the block fields: each register method passes a block registry object
     * to the builder and to the tile factory, so moving them above the blocks would hand in null.
     */
    public static final TileEntityTypeRegistryObject<NuclearUniversalCableTile> NUCLEAR_UNIVERSAL_CABLE_TILE = registerCable();
    public static final TileEntityTypeRegistryObject<NuclearMechanicalPipeTile> NUCLEAR_MECHANICAL_PIPE_TILE = registerPipe();
    public static final TileEntityTypeRegistryObject<NuclearPressurizedTubeTile> NUCLEAR_PRESSURIZED_TUBE_TILE = registerTube();
    public static final TileEntityTypeRegistryObject<NuclearLogisticalTransporterTile> NUCLEAR_LOGISTICAL_TRANSPORTER_TILE = registerTransporter();
    public static final TileEntityTypeRegistryObject<NuclearThermodynamicConductorTile> NUCLEAR_THERMODYNAMIC_CONDUCTOR_TILE = registerConductor();

    private NuclearTransmitterRegistries(){
    }

    /**
     * The tier passed in is a Mekanism ULTIMATE tier and becomes the type's only attribute besides
     * the tile and description; the tile stays a supplier so the type can be built before the tile
     * types exist.
     */
    private static <TILE extends TileEntityTransmitter> BlockTypeTile<TILE> transmitterType(final ITier compatibilityTier, final Supplier<TileEntityTypeRegistryObject<TILE>> tile,
            final ILangEntry description){
        return BlockTypeTile.BlockTileBuilder.createBlock(tile, description)
                .with(new AttributeTier<>(compatibilityTier))
                .build();
    }

    /**
     * Returns an unbuilt builder with server ticking, alloy interaction and the configurable
     * capability set; callers add their own capability and must call build() themselves.
     */
    private static <BE extends TileEntityTransmitter> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> transmitterBuilder(final BlockRegistryObject<?, ?> block, final BlockEntityType.BlockEntitySupplier<BE> factory){
        return TILE_ENTITY_TYPES.builder(block, factory)
                .serverTicker((level, pos, state, tile) -> TileEntityTransmitter.tickServer(level, pos, state, tile))
                .withSimple(Capabilities.ALLOY_INTERACTION)
                .with(Capabilities.CONFIGURABLE, TileEntityTransmitter.CONFIGURABLE_PROVIDER);
    }

    private static TileEntityTypeRegistryObject<NuclearUniversalCableTile> registerCable(){
        final TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<NuclearUniversalCableTile> builder = transmitterBuilder(NUCLEAR_UNIVERSAL_CABLE,
                (pos, state) -> new NuclearUniversalCableTile(NUCLEAR_UNIVERSAL_CABLE, pos, state));
        // The builder is kept in a local so this helper can add the energy capabilities to it
        // before build().
        EnergyCompatUtils.addBlockCapabilities(builder);
        return builder.build();
    }

    private static TileEntityTypeRegistryObject<NuclearMechanicalPipeTile> registerPipe(){
        // The pipe exposes a fluid handler on the block.
        return transmitterBuilder(NUCLEAR_MECHANICAL_PIPE, (pos, state) -> new NuclearMechanicalPipeTile(NUCLEAR_MECHANICAL_PIPE, pos, state))
                .with(Capabilities.FLUID.block(), CapabilityTileEntity.FLUID_HANDLER_PROVIDER)
                .build();
    }

    private static TileEntityTypeRegistryObject<NuclearPressurizedTubeTile> registerTube(){
        // The tube exposes a chemical handler on the block.
        return transmitterBuilder(NUCLEAR_PRESSURIZED_TUBE, (pos, state) -> new NuclearPressurizedTubeTile(NUCLEAR_PRESSURIZED_TUBE, pos, state))
                .with(Capabilities.CHEMICAL.block(), CapabilityTileEntity.CHEMICAL_HANDLER_PROVIDER)
                .build();
    }

    private static TileEntityTypeRegistryObject<NuclearLogisticalTransporterTile> registerTransporter(){
        // Only the transporter registers a client ticker; the other four tile types tick on the
        // server only.
        return transmitterBuilder(NUCLEAR_LOGISTICAL_TRANSPORTER, (pos, state) -> new NuclearLogisticalTransporterTile(NUCLEAR_LOGISTICAL_TRANSPORTER, pos, state))
                .clientTicker((level, pos, state, tile) -> TileEntityLogisticalTransporterBase.tickClient(level, pos, state, tile))
                .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
                .build();
    }

    private static TileEntityTypeRegistryObject<NuclearThermodynamicConductorTile> registerConductor(){
        // The conductor exposes a heat handler.
        return transmitterBuilder(NUCLEAR_THERMODYNAMIC_CONDUCTOR, (pos, state) -> new NuclearThermodynamicConductorTile(NUCLEAR_THERMODYNAMIC_CONDUCTOR, pos, state))
                .with(Capabilities.HEAT, CapabilityTileEntity.HEAT_HANDLER_PROVIDER)
                .build();
    }

    /**
     * Attaches both deferred registers to the given bus so their blocks, items and tile types are
     * registered; the static fields above are already initialised by the time this runs.
     */
    public static void register(final IEventBus bus){
        BLOCKS.register(bus);
        TILE_ENTITY_TYPES.register(bus);
    }
}
