// Stand-in for Mekanism's MekanismBlocks: the Mekanism blocks the add-on upgrades from (ultimate bin, cube, tanks, induction parts, transmitters, factories).
package mekanism.common.registries;

import java.util.EnumMap;
import java.util.Map;
import mekanism.common.Mekanism;
import mekanism.common.block.basic.BlockBin;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.block.transmitter.BlockLargeTransmitter;
import mekanism.common.block.transmitter.BlockSmallTransmitter;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockBin;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.TileEntityFluidTank;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.transmitter.TileEntityLogisticalTransporter;
import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;
import mekanism.common.tile.transmitter.TileEntityPressurizedTube;
import mekanism.common.tile.transmitter.TileEntityThermodynamicConductor;
import mekanism.common.tile.transmitter.TileEntityUniversalCable;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MekanismBlocks {

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister(Mekanism.MODID);

    /**
     * Only the ultimate tier of bins, cubes, tanks, induction parts and transmitters is registered
     * in this stub, while Mekanism registers every tier, so ids such as basic_bin do not exist
     * here.
     */
    public static final BlockRegistryObject<BlockBin, ItemBlockBin> ULTIMATE_BIN = BLOCKS.register("ultimate_bin",
          () -> new BlockBin(MekanismBlockTypes.ULTIMATE_BIN, properties -> properties), ItemBlockBin::new);

    public static final BlockRegistryObject<BlockTile<TileEntityEnergyCube, Machine<TileEntityEnergyCube>>, ItemBlockTooltip<BlockTile<TileEntityEnergyCube, Machine<TileEntityEnergyCube>>>>
          ULTIMATE_ENERGY_CUBE = registerTile("ultimate_energy_cube", MekanismBlockTypes.ULTIMATE_ENERGY_CUBE);
    public static final BlockRegistryObject<BlockTile<TileEntityChemicalTank, Machine<TileEntityChemicalTank>>, ItemBlockTooltip<BlockTile<TileEntityChemicalTank, Machine<TileEntityChemicalTank>>>>
          ULTIMATE_CHEMICAL_TANK = registerTile("ultimate_chemical_tank", MekanismBlockTypes.ULTIMATE_CHEMICAL_TANK);
    public static final BlockRegistryObject<BlockTile<TileEntityFluidTank, Machine<TileEntityFluidTank>>, ItemBlockTooltip<BlockTile<TileEntityFluidTank, Machine<TileEntityFluidTank>>>>
          ULTIMATE_FLUID_TANK = registerTile("ultimate_fluid_tank", MekanismBlockTypes.ULTIMATE_FLUID_TANK);

    public static final BlockRegistryObject<BlockTile<TileEntityInductionCell, BlockTypeTile<TileEntityInductionCell>>, ItemBlockTooltip<BlockTile<TileEntityInductionCell, BlockTypeTile<TileEntityInductionCell>>>>
          ULTIMATE_INDUCTION_CELL = registerTile("ultimate_induction_cell", MekanismBlockTypes.ULTIMATE_INDUCTION_CELL);
    public static final BlockRegistryObject<BlockTile<TileEntityInductionProvider, BlockTypeTile<TileEntityInductionProvider>>, ItemBlockTooltip<BlockTile<TileEntityInductionProvider, BlockTypeTile<TileEntityInductionProvider>>>>
          ULTIMATE_INDUCTION_PROVIDER = registerTile("ultimate_induction_provider", MekanismBlockTypes.ULTIMATE_INDUCTION_PROVIDER);

    /** The induction matrix's shell blocks (plain blocks here: the matrix validator knows them by id). */
    public static final BlockRegistryObject<Block, BlockItem> INDUCTION_CASING = BLOCKS.register("induction_casing",
          () -> new Block(BlockBehaviour.Properties.of()), BlockItem::new);
    public static final BlockRegistryObject<Block, BlockItem> INDUCTION_PORT = BLOCKS.register("induction_port",
          () -> new Block(BlockBehaviour.Properties.of()), BlockItem::new);

    public static final BlockRegistryObject<BlockSmallTransmitter<TileEntityUniversalCable>, BlockItem> ULTIMATE_UNIVERSAL_CABLE = BLOCKS.register(
          "ultimate_universal_cable", () -> new BlockSmallTransmitter<>(MekanismBlockTypes.ULTIMATE_UNIVERSAL_CABLE), BlockItem::new);
    public static final BlockRegistryObject<BlockLargeTransmitter<TileEntityMechanicalPipe>, BlockItem> ULTIMATE_MECHANICAL_PIPE = BLOCKS.register(
          "ultimate_mechanical_pipe", () -> new BlockLargeTransmitter<>(MekanismBlockTypes.ULTIMATE_MECHANICAL_PIPE), BlockItem::new);
    public static final BlockRegistryObject<BlockSmallTransmitter<TileEntityPressurizedTube>, BlockItem> ULTIMATE_PRESSURIZED_TUBE = BLOCKS.register(
          "ultimate_pressurized_tube", () -> new BlockSmallTransmitter<>(MekanismBlockTypes.ULTIMATE_PRESSURIZED_TUBE), BlockItem::new);
    public static final BlockRegistryObject<BlockLargeTransmitter<TileEntityLogisticalTransporter>, BlockItem> ULTIMATE_LOGISTICAL_TRANSPORTER = BLOCKS.register(
          "ultimate_logistical_transporter", () -> new BlockLargeTransmitter<>(MekanismBlockTypes.ULTIMATE_LOGISTICAL_TRANSPORTER), BlockItem::new);
    public static final BlockRegistryObject<BlockSmallTransmitter<TileEntityThermodynamicConductor>, BlockItem> ULTIMATE_THERMODYNAMIC_CONDUCTOR = BLOCKS.register(
          "ultimate_thermodynamic_conductor", () -> new BlockSmallTransmitter<>(MekanismBlockTypes.ULTIMATE_THERMODYNAMIC_CONDUCTOR), BlockItem::new);

    /** The ultimate factories by kind (only the ultimate tier is registered here). */
    private static final Map<FactoryType, BlockRegistryObject<?, ?>> ULTIMATE_FACTORIES = new EnumMap<>(FactoryType.class);

    static {
        for (FactoryType type : FactoryType.values()) {
            ULTIMATE_FACTORIES.put(type, registerFactory("ultimate_" + type.getRegistryNameComponent() + "_factory",
                  MekanismBlockTypes.getFactory(FactoryTier.ULTIMATE, type)));
        }
    }

    private MekanismBlocks() {
    }

    public static BlockRegistryObject<?, ?> getFactory(FactoryTier tier, FactoryType type) {
        // Any tier but ULTIMATE throws here, unlike Mekanism, which registers factories of every
        // tier and returns one for any tier.
        if (tier != FactoryTier.ULTIMATE) {
            throw new IllegalArgumentException("Only ultimate factories are registered here, not " + tier);
        }
        return ULTIMATE_FACTORIES.get(type);
    }

    private static <TILE extends TileEntityMekanism, TYPE extends BlockTypeTile<TILE>> BlockRegistryObject<BlockTile<TILE, TYPE>, ItemBlockTooltip<BlockTile<TILE, TYPE>>>
    registerTile(String name, TYPE type) {
        return BLOCKS.register(name, () -> new BlockTile<>(type, properties -> properties), ItemBlockTooltip::new);
    }

    private static <TILE extends TileEntityMekanism> BlockRegistryObject<?, ?> registerFactory(String name, Machine<TILE> type) {
        return MekanismBlocks.<TILE, Machine<TILE>>registerTile(name, type);
    }
}
