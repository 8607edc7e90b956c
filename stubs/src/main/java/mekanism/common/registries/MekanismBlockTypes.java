// Stand-in for Mekanism's MekanismBlockTypes: the block types (attributes, tier, tile type) of the Mekanism blocks registered here.
package mekanism.common.registries;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;
import mekanism.api.tier.ITier;
import mekanism.common.MekanismLang;
import mekanism.common.block.attribute.AttributeFactoryType;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeStateActive;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tier.BinTier;
import mekanism.common.tier.CableTier;
import mekanism.common.tier.ChemicalTankTier;
import mekanism.common.tier.ConductorTier;
import mekanism.common.tier.EnergyCubeTier;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tier.FluidTankTier;
import mekanism.common.tier.InductionCellTier;
import mekanism.common.tier.InductionProviderTier;
import mekanism.common.tier.PipeTier;
import mekanism.common.tier.TransporterTier;
import mekanism.common.tier.TubeTier;
import mekanism.common.tile.TileEntityBin;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.TileEntityFluidTank;
import mekanism.common.tile.factory.TileEntityCombiningFactory;
import mekanism.common.tile.factory.TileEntityFactory;
import mekanism.common.tile.factory.TileEntityItemStackChemicalToItemStackFactory;
import mekanism.common.tile.factory.TileEntityItemStackToItemStackFactory;
import mekanism.common.tile.factory.TileEntityMetallurgicInfuserFactory;
import mekanism.common.tile.factory.TileEntitySawingFactory;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityPressurizedTube;
import mekanism.common.tile.transmitter.TileEntityThermodynamicConductor;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.tile.transmitter.TileEntityUniversalCable;
import mekanism.api.text.ILangEntry;

/**
 * Only the ultimate tier of each tiered block is defined in this stub; Mekanism also defines
 * basic, advanced and elite tiers, and creative ones for bins, energy cubes and tanks.
 */
public class MekanismBlockTypes {

    public static final Machine<TileEntityBin> ULTIMATE_BIN = Machine.MachineBuilder.createMachine(() -> MekanismTileEntityTypes.ULTIMATE_BIN,
                MekanismLang.DESCRIPTION_BIN)
          .with(new AttributeTier<>(BinTier.ULTIMATE))
          .without(AttributeParticleFX.class, Attributes.AttributeSecurity.class, AttributeUpgradeSupport.class, Attributes.AttributeRedstone.class)
          .build();

    public static final Machine<TileEntityEnergyCube> ULTIMATE_ENERGY_CUBE = Machine.MachineBuilder.createMachine(
                () -> MekanismTileEntityTypes.ULTIMATE_ENERGY_CUBE, MekanismLang.DESCRIPTION_ENERGY_CUBE)
          .withEnergyConfig(EnergyCubeTier.ULTIMATE::getMaxEnergy)
          .with(new AttributeTier<>(EnergyCubeTier.ULTIMATE))
          .without(AttributeParticleFX.class, AttributeStateActive.class, AttributeUpgradeSupport.class)
          .build();

    public static final Machine<TileEntityChemicalTank> ULTIMATE_CHEMICAL_TANK = Machine.MachineBuilder.createMachine(
                () -> MekanismTileEntityTypes.ULTIMATE_CHEMICAL_TANK, MekanismLang.DESCRIPTION_CHEMICAL_TANK)
          .with(new AttributeTier<>(ChemicalTankTier.ULTIMATE))
          .without(AttributeParticleFX.class, AttributeStateActive.class, AttributeUpgradeSupport.class)
          .build();

    public static final Machine<TileEntityFluidTank> ULTIMATE_FLUID_TANK = Machine.MachineBuilder.createMachine(
                () -> MekanismTileEntityTypes.ULTIMATE_FLUID_TANK, MekanismLang.DESCRIPTION_FLUID_TANK)
          .with(new AttributeTier<>(FluidTankTier.ULTIMATE))
          .without(AttributeParticleFX.class, AttributeStateFacing.class, Attributes.AttributeRedstone.class, AttributeUpgradeSupport.class)
          .build();

    public static final BlockTypeTile<TileEntityInductionCell> ULTIMATE_INDUCTION_CELL = BlockTypeTile.BlockTileBuilder.createBlock(
                () -> MekanismTileEntityTypes.ULTIMATE_INDUCTION_CELL, MekanismLang.DESCRIPTION_INDUCTION_CELL)
          .withEnergyConfig(InductionCellTier.ULTIMATE::getMaxEnergy)
          .with(new AttributeTier<>(InductionCellTier.ULTIMATE))
          .internalMultiblock()
          .build();

    public static final BlockTypeTile<TileEntityInductionProvider> ULTIMATE_INDUCTION_PROVIDER = BlockTypeTile.BlockTileBuilder.createBlock(
                () -> MekanismTileEntityTypes.ULTIMATE_INDUCTION_PROVIDER, MekanismLang.DESCRIPTION_INDUCTION_PROVIDER)
          .with(new AttributeTier<>(InductionProviderTier.ULTIMATE))
          .internalMultiblock()
          .build();

    public static final BlockTypeTile<TileEntityUniversalCable> ULTIMATE_UNIVERSAL_CABLE = transmitter(CableTier.ULTIMATE,
          () -> MekanismTileEntityTypes.ULTIMATE_UNIVERSAL_CABLE, MekanismLang.DESCRIPTION_CABLE);
    public static final BlockTypeTile<TileEntityMechanicalPipe> ULTIMATE_MECHANICAL_PIPE = transmitter(PipeTier.ULTIMATE,
          () -> MekanismTileEntityTypes.ULTIMATE_MECHANICAL_PIPE, MekanismLang.DESCRIPTION_PIPE);
    public static final BlockTypeTile<TileEntityPressurizedTube> ULTIMATE_PRESSURIZED_TUBE = transmitter(TubeTier.ULTIMATE,
          () -> MekanismTileEntityTypes.ULTIMATE_PRESSURIZED_TUBE, MekanismLang.DESCRIPTION_TUBE);
    public static final BlockTypeTile<TileEntityLogisticalTransporter> ULTIMATE_LOGISTICAL_TRANSPORTER = transmitter(TransporterTier.ULTIMATE,
          () -> MekanismTileEntityTypes.ULTIMATE_LOGISTICAL_TRANSPORTER, MekanismLang.DESCRIPTION_TRANSPORTER);
    public static final BlockTypeTile<TileEntityThermodynamicConductor> ULTIMATE_THERMODYNAMIC_CONDUCTOR = transmitter(ConductorTier.ULTIMATE,
          () -> MekanismTileEntityTypes.ULTIMATE_THERMODYNAMIC_CONDUCTOR, MekanismLang.DESCRIPTION_CONDUCTOR);

    /** The ultimate factory of each kind; only the ultimate tier is registered here. */
    private static final Map<FactoryType, Machine<?>> ULTIMATE_FACTORIES = new EnumMap<>(FactoryType.class);

    static {
        for (FactoryType type : FactoryType.values()) {
            ULTIMATE_FACTORIES.put(type, switch (type) {
                case SMELTING, ENRICHING, CRUSHING -> factory(type, () -> MekanismTileEntityTypes.<TileEntityItemStackToItemStackFactory>getFactoryTile(FactoryTier.ULTIMATE, type));
                case COMPRESSING, PURIFYING, INJECTING ->
                      factory(type, () -> MekanismTileEntityTypes.<TileEntityItemStackChemicalToItemStackFactory>getFactoryTile(FactoryTier.ULTIMATE, type));
                case INFUSING -> factory(type, () -> MekanismTileEntityTypes.<TileEntityMetallurgicInfuserFactory>getFactoryTile(FactoryTier.ULTIMATE, type));
                case COMBINING -> factory(type, () -> MekanismTileEntityTypes.<TileEntityCombiningFactory>getFactoryTile(FactoryTier.ULTIMATE, type));
                case SAWING -> factory(type, () -> MekanismTileEntityTypes.<TileEntitySawingFactory>getFactoryTile(FactoryTier.ULTIMATE, type));
            });
        }
    }

    private MekanismBlockTypes() {
    }

    /** The factory block type of that tier and kind; only ULTIMATE exists here. */
    public static Machine<?> getFactory(FactoryTier tier, FactoryType type) {
        // Any tier but ULTIMATE throws in this stub, unlike Mekanism, which has a factory block
        // type for each of its factory tiers.
        if (tier != FactoryTier.ULTIMATE) {
            throw new IllegalArgumentException("Only ultimate factories are registered here, not " + tier);
        }
        return ULTIMATE_FACTORIES.get(type);
    }

    private static <TILE extends TileEntityFactory<?>> Machine<TILE> factory(FactoryType type, Supplier<TileEntityTypeRegistryObject<TILE>> tile) {
        return Machine.MachineBuilder.createMachine(tile, MekanismLang.DESCRIPTION_FACTORY)
              .with(new AttributeTier<>(FactoryTier.ULTIMATE), new AttributeFactoryType(type))
              .build();
    }

    private static <TILE extends TileEntityTransmitter> BlockTypeTile<TILE> transmitter(ITier tier, Supplier<TileEntityTypeRegistryObject<TILE>> tile,
          ILangEntry description) {
        return BlockTypeTile.BlockTileBuilder.createBlock(tile, description).with(new AttributeTier<>(tier)).build();
    }
}
