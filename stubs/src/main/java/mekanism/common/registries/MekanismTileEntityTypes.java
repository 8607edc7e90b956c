// Stand-in for Mekanism's MekanismTileEntityTypes: the tile types of the Mekanism blocks registered here, with their tickers and capabilities.
package mekanism.common.registries;

import java.util.EnumMap;
import java.util.Map;
import mekanism.common.Mekanism;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.TileEntityBin;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.TileEntityFluidTank;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.factory.TileEntityCombiningFactory;
import mekanism.common.tile.factory.TileEntityItemStackChemicalToItemStackFactory;
import mekanism.common.tile.factory.TileEntityItemStackToItemStackFactory;
import mekanism.common.tile.factory.TileEntityMetallurgicInfuserFactory;
import mekanism.common.tile.factory.TileEntitySawingFactory;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporterBase;
import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityPressurizedTube;
import mekanism.common.tile.transmitter.TileEntityThermodynamicConductor;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.tile.transmitter.TileEntityUniversalCable;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class MekanismTileEntityTypes {

    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister(Mekanism.MODID);

    public static final TileEntityTypeRegistryObject<TileEntityBin> ULTIMATE_BIN = machine(MekanismBlocks.ULTIMATE_BIN,
          (pos, state) -> new TileEntityBin(MekanismBlocks.ULTIMATE_BIN, pos, state));
    public static final TileEntityTypeRegistryObject<TileEntityEnergyCube> ULTIMATE_ENERGY_CUBE = machine(MekanismBlocks.ULTIMATE_ENERGY_CUBE,
          (pos, state) -> new TileEntityEnergyCube(MekanismBlocks.ULTIMATE_ENERGY_CUBE, pos, state));
    public static final TileEntityTypeRegistryObject<TileEntityChemicalTank> ULTIMATE_CHEMICAL_TANK = machine(MekanismBlocks.ULTIMATE_CHEMICAL_TANK,
          (pos, state) -> new TileEntityChemicalTank(MekanismBlocks.ULTIMATE_CHEMICAL_TANK, pos, state));
    public static final TileEntityTypeRegistryObject<TileEntityFluidTank> ULTIMATE_FLUID_TANK = machine(MekanismBlocks.ULTIMATE_FLUID_TANK,
          (pos, state) -> new TileEntityFluidTank(MekanismBlocks.ULTIMATE_FLUID_TANK, pos, state));
    public static final TileEntityTypeRegistryObject<TileEntityInductionCell> ULTIMATE_INDUCTION_CELL = machine(MekanismBlocks.ULTIMATE_INDUCTION_CELL,
          (pos, state) -> new TileEntityInductionCell(MekanismBlocks.ULTIMATE_INDUCTION_CELL, pos, state));
    public static final TileEntityTypeRegistryObject<TileEntityInductionProvider> ULTIMATE_INDUCTION_PROVIDER = machine(MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER,
          (pos, state) -> new TileEntityInductionProvider(MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER, pos, state));

    public static final TileEntityTypeRegistryObject<TileEntityUniversalCable> ULTIMATE_UNIVERSAL_CABLE;
    public static final TileEntityTypeRegistryObject<TileEntityMechanicalPipe> ULTIMATE_MECHANICAL_PIPE = transmitter(MekanismBlocks.ULTIMATE_MECHANICAL_PIPE,
          (pos, state) -> new TileEntityMechanicalPipe(MekanismBlocks.ULTIMATE_MECHANICAL_PIPE, pos, state))
          .with(Capabilities.FLUID.block(), CapabilityTileEntity.FLUID_HANDLER_PROVIDER)
          .build();
    public static final TileEntityTypeRegistryObject<TileEntityPressurizedTube> ULTIMATE_PRESSURIZED_TUBE = transmitter(MekanismBlocks.ULTIMATE_PRESSURIZED_TUBE,
          (pos, state) -> new TileEntityPressurizedTube(MekanismBlocks.ULTIMATE_PRESSURIZED_TUBE, pos, state))
          .with(Capabilities.CHEMICAL.block(), CapabilityTileEntity.CHEMICAL_HANDLER_PROVIDER)
          .build();
    public static final TileEntityTypeRegistryObject<TileEntityLogisticalTransporter> ULTIMATE_LOGISTICAL_TRANSPORTER = transmitter(
          MekanismBlocks.ULTIMATE_LOGISTICAL_TRANSPORTER, (pos, state) -> new TileEntityLogisticalTransporter(MekanismBlocks.ULTIMATE_LOGISTICAL_TRANSPORTER, pos, state))
          .clientTicker(TileEntityLogisticalTransporterBase::tickClient)
          .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
          .build();
    public static final TileEntityTypeRegistryObject<TileEntityThermodynamicConductor> ULTIMATE_THERMODYNAMIC_CONDUCTOR = transmitter(
          MekanismBlocks.ULTIMATE_THERMODYNAMIC_CONDUCTOR, (pos, state) -> new TileEntityThermodynamicConductor(MekanismBlocks.ULTIMATE_THERMODYNAMIC_CONDUCTOR, pos, state))
          .with(Capabilities.HEAT, CapabilityTileEntity.HEAT_HANDLER_PROVIDER)
          .build();

    /** The ultimate factory tile types by kind (only the ultimate tier is registered here). */
    private static final Map<FactoryType, TileEntityTypeRegistryObject<?>> ULTIMATE_FACTORIES = new EnumMap<>(FactoryType.class);

    static {
        TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<TileEntityUniversalCable> cable = transmitter(MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE,
              (pos, state) -> new TileEntityUniversalCable(MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE, pos, state));
        EnergyCompatUtils.addBlockCapabilities(cable);
        ULTIMATE_UNIVERSAL_CABLE = cable.build();

        for (FactoryType type : FactoryType.values()) {
            BlockRegistryObject<?, ?> block = MekanismBlocks.getFactory(FactoryTier.ULTIMATE, type);
            ULTIMATE_FACTORIES.put(type, switch (type) {
                case SMELTING, ENRICHING, CRUSHING -> machine(block, (pos, state) -> new TileEntityItemStackToItemStackFactory(block, pos, state));
                case COMPRESSING, PURIFYING, INJECTING -> machine(block, (pos, state) -> new TileEntityItemStackChemicalToItemStackFactory(block, pos, state));
                case INFUSING -> machine(block, (pos, state) -> new TileEntityMetallurgicInfuserFactory(block, pos, state));
                case COMBINING -> machine(block, (pos, state) -> new TileEntityCombiningFactory(block, pos, state));
                case SAWING -> machine(block, (pos, state) -> new TileEntitySawingFactory(block, pos, state));
            });
        }
    }

    private MekanismTileEntityTypes() {
    }

    /** The ultimate factory tile type of that kind, typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public static <TILE extends TileEntityMekanism> TileEntityTypeRegistryObject<TILE> getFactoryTile(FactoryTier tier, FactoryType type) {
        // Any tier but ULTIMATE throws here, unlike Mekanism, which registers factory tile types
        // of every tier and returns one for any tier.
        if (tier != FactoryTier.ULTIMATE) {
            throw new IllegalArgumentException("Only ultimate factories are registered here, not " + tier);
        }
        return (TileEntityTypeRegistryObject<TILE>) ULTIMATE_FACTORIES.get(type);
    }

    private static <BE extends TileEntityMekanism> TileEntityTypeRegistryObject<BE> machine(BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<BE> factory) {
        // Only the item handler capability is attached here, so an energy cube's energy or a
        // tank's fluid or chemicals are not exposed as block capabilities, unlike Mekanism, which
        // exposes them.
        return TILE_ENTITY_TYPES.<BE>builder(block, factory)
              .clientTicker(TileEntityMekanism::tickClient)
              .serverTicker(TileEntityMekanism::tickServer)
              .with(Capabilities.ITEM.block(), CapabilityTileEntity.ITEM_HANDLER_PROVIDER)
              .build();
    }

    private static <BE extends TileEntityTransmitter> TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<BE> transmitter(BlockRegistryObject<?, ?> block,
          BlockEntityType.BlockEntitySupplier<BE> factory) {
        return TILE_ENTITY_TYPES.<BE>builder(block, factory)
              .serverTicker(TileEntityTransmitter::tickServer)
              .withSimple(Capabilities.ALLOY_INTERACTION)
              .with(Capabilities.CONFIGURABLE, TileEntityTransmitter.CONFIGURABLE_PROVIDER);
    }
}
