/*
 * Registers the five quantum transmitters through Mekanism's deferred registers under the pridarex
 * namespace. Each transmitter has three linked static fields: a BlockTypeTile that reaches its
 * tile type through a supplier, a block registered together with a QuantumTransmitterBlockItem of
 * the matching Kind, and a tile type built from that block with shared ticking and capabilities
 * plus one kind-specific handler. The fields rely on Java's static initialization order: types are
 * built first, then blocks, then tile types, which read the block fields. register must then be
 * called with the mod event bus so both deferred registers attach to it.
 */
package com.pridarex.quantumtier.transmitter.registry;

import com.pridarex.quantumtier.transmitter.item.QuantumTransmitterBlockItem;
import com.pridarex.quantumtier.transmitter.tile.QuantumLogisticalTransporterTile;
import com.pridarex.quantumtier.transmitter.tile.QuantumMechanicalPipeTile;
import com.pridarex.quantumtier.transmitter.tile.QuantumPressurizedTubeTile;
import com.pridarex.quantumtier.transmitter.tile.QuantumThermodynamicConductorTile;
import com.pridarex.quantumtier.transmitter.tile.QuantumUniversalCableTile;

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

/**
 * Registry lifecycle owner for every quantum transmitter block, Block Entity Type, and BlockItem.
 */
public final class QuantumTransmitterRegistries {
    /**
     * The class holds only static fields and methods; the private constructor stops it from being
     * instantiated.
     */
    private QuantumTransmitterRegistries() {
    }

    /**
     * Both registers use the "pridarex" namespace, so the ids become
     * pridarex:quantum_... in both registries.
     */
    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("pridarex");

    /**
     * Tile entity types land here through the register helpers below, each started from
     * transmitterBuilder.
     */
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister("pridarex");

    // Tile types are referenced lazily because they are registered further below.
    public static final BlockTypeTile<QuantumUniversalCableTile> QUANTUM_UNIVERSAL_CABLE_TYPE = transmitterType(CableTier.ULTIMATE, () -> QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE_TILE, MekanismLang.DESCRIPTION_CABLE);
    public static final BlockTypeTile<QuantumMechanicalPipeTile> QUANTUM_MECHANICAL_PIPE_TYPE = transmitterType(PipeTier.ULTIMATE, () -> QuantumTransmitterRegistries.QUANTUM_MECHANICAL_PIPE_TILE, MekanismLang.DESCRIPTION_PIPE);
    public static final BlockTypeTile<QuantumPressurizedTubeTile> QUANTUM_PRESSURIZED_TUBE_TYPE = transmitterType(TubeTier.ULTIMATE, () -> QuantumTransmitterRegistries.QUANTUM_PRESSURIZED_TUBE_TILE, MekanismLang.DESCRIPTION_TUBE);
    public static final BlockTypeTile<QuantumLogisticalTransporterTile> QUANTUM_LOGISTICAL_TRANSPORTER_TYPE = transmitterType(TransporterTier.ULTIMATE, () -> QuantumTransmitterRegistries.QUANTUM_LOGISTICAL_TRANSPORTER_TILE, MekanismLang.DESCRIPTION_TRANSPORTER);
    public static final BlockTypeTile<QuantumThermodynamicConductorTile> QUANTUM_THERMODYNAMIC_CONDUCTOR_TYPE = transmitterType(ConductorTier.ULTIMATE, () -> QuantumTransmitterRegistries.QUANTUM_THERMODYNAMIC_CONDUCTOR_TILE, MekanismLang.DESCRIPTION_CONDUCTOR);

    /**
     * Cable, tube and conductor use the small transmitter block, while pipe and transporter use
     * the large one; each item factory passes the Kind that selects its tooltip branch.
     */
    public static final BlockRegistryObject<BlockSmallTransmitter<QuantumUniversalCableTile>, QuantumTransmitterBlockItem> QUANTUM_UNIVERSAL_CABLE = BLOCKS.register("quantum_universal_cable", () -> new BlockSmallTransmitter<>(QUANTUM_UNIVERSAL_CABLE_TYPE), (block, properties) -> new QuantumTransmitterBlockItem(block, properties, QuantumTransmitterBlockItem.Kind.CABLE));
    public static final BlockRegistryObject<BlockLargeTransmitter<QuantumMechanicalPipeTile>, QuantumTransmitterBlockItem> QUANTUM_MECHANICAL_PIPE = BLOCKS.register("quantum_mechanical_pipe", () -> new BlockLargeTransmitter<>(QUANTUM_MECHANICAL_PIPE_TYPE), (block, properties) -> new QuantumTransmitterBlockItem(block, properties, QuantumTransmitterBlockItem.Kind.PIPE));
    public static final BlockRegistryObject<BlockSmallTransmitter<QuantumPressurizedTubeTile>, QuantumTransmitterBlockItem> QUANTUM_PRESSURIZED_TUBE = BLOCKS.register("quantum_pressurized_tube", () -> new BlockSmallTransmitter<>(QUANTUM_PRESSURIZED_TUBE_TYPE), (block, properties) -> new QuantumTransmitterBlockItem(block, properties, QuantumTransmitterBlockItem.Kind.TUBE));
    public static final BlockRegistryObject<BlockLargeTransmitter<QuantumLogisticalTransporterTile>, QuantumTransmitterBlockItem> QUANTUM_LOGISTICAL_TRANSPORTER = BLOCKS.register("quantum_logistical_transporter", () -> new BlockLargeTransmitter<>(QUANTUM_LOGISTICAL_TRANSPORTER_TYPE), (block, properties) -> new QuantumTransmitterBlockItem(block, properties, QuantumTransmitterBlockItem.Kind.TRANSPORTER));
    public static final BlockRegistryObject<BlockSmallTransmitter<QuantumThermodynamicConductorTile>, QuantumTransmitterBlockItem> QUANTUM_THERMODYNAMIC_CONDUCTOR = BLOCKS.register("quantum_thermodynamic_conductor", () -> new BlockSmallTransmitter<>(QUANTUM_THERMODYNAMIC_CONDUCTOR_TYPE), (block, properties) -> new QuantumTransmitterBlockItem(block, properties, QuantumTransmitterBlockItem.Kind.CONDUCTOR));

    /**
     * These initializers run after the block fields above, which they read; placed above the
     * blocks, the helpers would receive null block fields.
     */
    public static final TileEntityTypeRegistryObject<QuantumUniversalCableTile> QUANTUM_UNIVERSAL_CABLE_TILE = registerCable();
    public static final TileEntityTypeRegistryObject<QuantumMechanicalPipeTile> QUANTUM_MECHANICAL_PIPE_TILE = registerPipe();
    public static final TileEntityTypeRegistryObject<QuantumPressurizedTubeTile> QUANTUM_PRESSURIZED_TUBE_TILE = registerTube();
    public static final TileEntityTypeRegistryObject<QuantumLogisticalTransporterTile> QUANTUM_LOGISTICAL_TRANSPORTER_TILE = registerTransporter();
    public static final TileEntityTypeRegistryObject<QuantumThermodynamicConductorTile> QUANTUM_THERMODYNAMIC_CONDUCTOR_TILE = registerConductor();

    /**
     * The supplier lets the type be built while the tile field it names is still null; the
     * family's ULTIMATE tier passed in is attached as an AttributeTier before build.
     */
    private static <TILE extends TileEntityTransmitter> BlockTypeTile<TILE> transmitterType(ITier compatibilityTier, Supplier<TileEntityTypeRegistryObject<TILE>> tile, ILangEntry description) {
        return BlockTypeTile.BlockTileBuilder.createBlock(tile, description)
              .with(new AttributeTier(compatibilityTier))
              .build();
    }

    /**
     * Common builder for all five tile types: a server ticker that delegates to
     * TileEntityTransmitter.tickServer, alloy interaction, and the configurable capability.
     * Callers add their own capability and finish with build, which yields the registry object.
     */
    private static <BE extends TileEntityTransmitter> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> transmitterBuilder(
          BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<BE> factory) {
        return TILE_ENTITY_TYPES.builder(block, factory)
              .serverTicker((level, pos, state, tile) -> TileEntityTransmitter.tickServer(level, pos, state, tile))
              // Capabilities shared by every quantum transmitter.
              .withSimple(Capabilities.ALLOY_INTERACTION)
              .with(Capabilities.CONFIGURABLE, TileEntityTransmitter.CONFIGURABLE_PROVIDER);
    }

    /**
     * The cable gets its energy capabilities from EnergyCompatUtils rather than from one chained
     * with call, so the builder is held in a local and built only after they are added.
     */
    private static TileEntityTypeRegistryObject<QuantumUniversalCableTile> registerCable() {
        // The tile factory passes the cable's block registry object to each new tile along with
        // its position and state.
        TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<QuantumUniversalCableTile> builder =
              transmitterBuilder(QUANTUM_UNIVERSAL_CABLE, (pos, state) -> new QuantumUniversalCableTile(QUANTUM_UNIVERSAL_CABLE, pos, state));
        // Register the energy capabilities of the cable.
        EnergyCompatUtils.addBlockCapabilities(builder);
        return builder.build();
    }

    /**
     * Pipe tiles expose the fluid block capability through the fluid handler provider.
     */
    private static TileEntityTypeRegistryObject<QuantumMechanicalPipeTile> registerPipe() {
        return transmitterBuilder(QUANTUM_MECHANICAL_PIPE, (pos, state) -> new QuantumMechanicalPipeTile(QUANTUM_MECHANICAL_PIPE, pos, state))
              .with(Capabilities.FLUID.block(), CapabilityTileEntity.FLUID_HANDLER_PROVIDER)
              .build();
    }

    /**
     * Tube tiles expose Mekanism's chemical block capability through the chemical handler
     * provider.
     */
    private static TileEntityTypeRegistryObject<QuantumPressurizedTubeTile> registerTube() {
        return transmitterBuilder(QUANTUM_PRESSURIZED_TUBE, (pos, state) -> new QuantumPressurizedTubeTile(QUANTUM_PRESSURIZED_TUBE, pos, state))
              .with(Capabilities.CHEMICAL.block(), CapabilityTileEntity.CHEMICAL_HANDLER_PROVIDER)
              .build();
    }

    /**
     * Only the transporter also gets a client ticker, delegating to
     * TileEntityLogisticalTransporterBase.tickClient; its items are exposed through the item block
     * capability.
     */
    private static TileEntityTypeRegistryObject<QuantumLogisticalTransporterTile> registerTransporter() {
        return transmitterBuilder(QUANTUM_LOGISTICAL_TRANSPORTER, (pos, state) -> new QuantumLogisticalTransporterTile(QUANTUM_LOGISTICAL_TRANSPORTER, pos, state))
              .clientTicker((level, pos, state, tile) -> TileEntityLogisticalTransporterBase.tickClient(level, pos, state, tile))
              .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
              .build();
    }

    /**
     * The conductor exposes the heat capability, which is passed directly here, without the
     * block() selector used for fluid, chemical and item.
     */
    private static TileEntityTypeRegistryObject<QuantumThermodynamicConductorTile> registerConductor() {
        return transmitterBuilder(QUANTUM_THERMODYNAMIC_CONDUCTOR, (pos, state) -> new QuantumThermodynamicConductorTile(QUANTUM_THERMODYNAMIC_CONDUCTOR, pos, state))
              .with(Capabilities.HEAT, CapabilityTileEntity.HEAT_HANDLER_PROVIDER)
              .build();
    }

    /**
     * Attaches both deferred registers to the mod event bus, blocks first and then the tile types
     * that reference those block objects.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        TILE_ENTITY_TYPES.register(modBus);
    }
}
