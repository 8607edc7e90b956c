/*
 * Checks the mod's nuclear and quantum tier blocks against their tier constants in a live game:
 * bins, induction matrix cells and providers, the five transmitters, and the colour of item names.
 * Each test instance gets a fresh level and player from TestGame. The game's own click routing
 * places most blocks, while the matrix is built with raw block sets. The Tier enum bundles each
 * tier's block suppliers with the numbers they must show, so the parameterized tests run once per
 * tier. Block behaviour is read through capabilities and block entities, and tooltip claims
 * through the shown helper, so numbers and tooltips are checked against the same constants.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;
import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.bin.registry.QuantumBinRegistries;
import com.pridarex.quantumtier.induction.registry.QuantumInductionRegistries;
import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;
import com.pridarex.quantumtier.transmitter.registry.QuantumTransmitterRegistries;
import com.pridarex.registry.ModRegistries;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.text.ILangEntry;
import mekanism.common.MekanismLang;
import mekanism.common.attachments.containers.item.ComponentBackedBinInventorySlot;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.matrix.MatrixEnergyContainer;
import mekanism.common.content.matrix.MatrixMultiblockData;
import mekanism.common.content.matrix.MatrixValidator;
import mekanism.common.content.network.transmitter.ThermodynamicConductor;
import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tier.BinTier;
import mekanism.common.tier.InductionProviderTier;
import mekanism.common.tile.TileEntityBin;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.util.text.EnergyDisplay;
import mekanism.common.util.text.TextUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * The tier blocks that ride on Mekanism through the mixins: bins, induction matrix parts, the ten
 * transmitters, and the tier colour of item names. The tiers are twins, so the tests run once per tier.
 */
class TierBlocksTest {
    /**
     * Every position in these tests is taken relative to this spot, which sits just below the
     * player TestGame makes, so placing and clicking stay within the player's reach.
     */
    private static final BlockPos POS = TestGame.POS;

    enum Tier {
        /**
         * Arguments follow the constructor's order; several neighbours share a type (pipeCapacity,
         * pipePull, tubeCapacity are all long), so a swapped pair still compiles and only surfaces
         * as a failing assertion.
         */
        NUCLEAR(NuclearBinRegistries.NUCLEAR_BIN, NuclearTierConstants.BIN_CAPACITY, NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE,
                NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE, NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE,
                NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER, NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR,
                ModRegistries.NUCLEAR_FLUID_TANK, ModRegistries.NUCLEAR_CHEMICAL_TANK,
                NuclearTransmitterConstants.CABLE_CAPACITY, NuclearTransmitterConstants.PIPE_CAPACITY, NuclearTransmitterConstants.PIPE_PULL,
                NuclearTransmitterConstants.TUBE_CAPACITY, NuclearTransmitterConstants.TUBE_PULL, NuclearTransmitterConstants.TRANSPORTER_PULL,
                NuclearTransmitterConstants.TRANSPORTER_SPEED, NuclearTransmitterConstants.CONDUCTOR_HEAT_CAPACITY),
        QUANTUM(QuantumBinRegistries.QUANTUM_BIN, QuantumTierConstants.BIN_CAPACITY, QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE,
                QuantumTransmitterRegistries.QUANTUM_MECHANICAL_PIPE, QuantumTransmitterRegistries.QUANTUM_PRESSURIZED_TUBE,
                QuantumTransmitterRegistries.QUANTUM_LOGISTICAL_TRANSPORTER, QuantumTransmitterRegistries.QUANTUM_THERMODYNAMIC_CONDUCTOR,
                ModRegistries.QUANTUM_FLUID_TANK, ModRegistries.QUANTUM_CHEMICAL_TANK,
                QuantumTransmitterConstants.CABLE_CAPACITY, QuantumTransmitterConstants.PIPE_CAPACITY, QuantumTransmitterConstants.PIPE_PULL,
                QuantumTransmitterConstants.TUBE_CAPACITY, QuantumTransmitterConstants.TUBE_PULL, QuantumTransmitterConstants.TRANSPORTER_PULL,
                QuantumTransmitterConstants.TRANSPORTER_SPEED, QuantumTransmitterConstants.CONDUCTOR_HEAT_CAPACITY);

        /**
         * The suppliers are resolved with get() only inside test methods and helpers, after the
         * level field initializer has started the game.
         */
        final Supplier<? extends Block> bin;
        /**
         * Items one bin of this tier holds; the bin test offers binCapacity + 5 ingots, so exactly
         * 5 must be refused.
         */
        final int binCapacity;
        final Supplier<? extends Block> cable;
        final Supplier<? extends Block> pipe;
        final Supplier<? extends Block> tube;
        final Supplier<? extends Block> transporter;
        final Supplier<? extends Block> conductor;
        final Supplier<? extends Block> fluidTank;
        final Supplier<? extends Block> chemicalTank;
        /**
         * Energy per tick, compared with the cable's getMaxEnergy(0) and with its tooltip.
         */
        final long cableCapacity;
        final long pipeCapacity;
        /**
         * Fluid in mB one pipe draws from a tank in a single tick when its side is set to pull.
         */
        final long pipePull;
        final long tubeCapacity;
        final long tubePull;
        /**
         * Half the items one transporter moves in twenty ticks: the test expects transporterPull *
         * 2 per second.
         */
        final int transporterPull;
        /**
         * Progress per tick; the tooltip shows it as transporterSpeed * 20 / 100 blocks per
         * second.
         */
        final int transporterSpeed;
        /**
         * Compared exactly with the conductor buffer's heat capacity and its tooltip text.
         */
        final double heatCapacity;

        Tier(Supplier<? extends Block> bin, int binCapacity, Supplier<? extends Block> cable, Supplier<? extends Block> pipe,
                Supplier<? extends Block> tube, Supplier<? extends Block> transporter, Supplier<? extends Block> conductor,
                Supplier<? extends Block> fluidTank, Supplier<? extends Block> chemicalTank, long cableCapacity, long pipeCapacity,
                long pipePull, long tubeCapacity, long tubePull, int transporterPull, int transporterSpeed, double heatCapacity) {
            this.bin = bin;
            this.binCapacity = binCapacity;
            this.cable = cable;
            this.pipe = pipe;
            this.tube = tube;
            this.transporter = transporter;
            this.conductor = conductor;
            this.fluidTank = fluidTank;
            this.chemicalTank = chemicalTank;
            this.cableCapacity = cableCapacity;
            this.pipeCapacity = pipeCapacity;
            this.pipePull = pipePull;
            this.tubeCapacity = tubeCapacity;
            this.tubePull = tubePull;
            this.transporterPull = transporterPull;
            this.transporterSpeed = transporterSpeed;
            this.heatCapacity = heatCapacity;
        }
    }

    /**
     * JUnit builds a new instance per test method by default, so each test, and each tier run,
     * gets its own level; the first call also starts the game.
     */
    private final ServerLevel level = TestGame.level();
    /**
     * Declared after level because field initializers run in order and the player needs the level.
     */
    private final ServerPlayer player = TestGame.player(level);

    // ---- bins ----

    @ParameterizedTest
    @EnumSource(Tier.class)
    void aPlacedBinAndABinItemHoldTheTierCapacityAndTheTooltipSaysSo(Tier tier) {
        // Placed through the player's click, as in play, so the bin gets its block entity as the
        // game sets it up.
        TestGame.place(player, tier.bin.get(), POS);
        // TestGame.use leaves the offered stack in the hand, so its count afterwards is what the
        // bin refused.
        TestGame.use(player, POS, new ItemStack(Items.NETHERITE_INGOT, tier.binCapacity + 5), false);
        // With capacity C, C + 5 ingots are offered and the 5 that do not fit stay in the hand.
        assertEquals(5, player.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "what does not fit stays in the hand");
        assertEquals(tier.binCapacity, ((TileEntityBin) level.getBlockEntity(POS)).getBinSlot().getCount());
        // Automation reaches the bin from below through the item capability, separate from the
        // player's click.
        IItemHandler automation = level.getCapability(Capabilities.ITEM.block(), POS, Direction.DOWN);
        // One extraction gives at most a stack of 64, leaving C - 64 in the bin.
        assertEquals(64, automation.extractItem(0, 64, false).getCount(), "automation pulls from the bin");
        // Offering 69 into a bin with 64 free spots returns the 5 left over.
        assertEquals(5, automation.insertItem(0, new ItemStack(Items.NETHERITE_INGOT, 69), false).getCount(), "and fills it up to capacity");
        // A redstone block above powers the bin; isPowered only flips if its ticker runs during
        // TestGame.tick.
        level.setBlock(POS.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        TestGame.tick(level, 1);
        assertTrue(((TileEntityBin) level.getBlockEntity(POS)).isPowered(), "the bin ticks");

        ItemStack item = new ItemStack(tier.bin.get());
        // The item form's slot is backed by the stack's components, so its limit must match the
        // placed bin's.
        ComponentBackedBinInventorySlot slot = BinInventorySlot.getForStack(item);
        assertEquals(5, slot.insertItem(new ItemStack(Items.NETHERITE_INGOT, tier.binCapacity + 5), Action.EXECUTE, AutomationType.MANUAL).getCount());
        assertEquals(tier.binCapacity, slot.getCount());
        // The formatted capacity must be the only argument of the tooltip's capacity line.
        assertEquals(List.of(TextUtils.format(tier.binCapacity).getString()), shown(tier.bin, MekanismLang.CAPACITY_ITEMS));
    }

    @Test
    void aMekanismBinKeepsItsOwnLimitPlacedAndAsAnItem() {
        // Mekanism's own ultimate bin is the control: its storage must stay BinTier's value, not
        // the mod's tier capacity.
        int storage = BinTier.ULTIMATE.getStorage();
        TestGame.place(player, MekanismBlocks.ULTIMATE_BIN.get(), POS);
        TestGame.use(player, POS, new ItemStack(Items.NETHERITE_INGOT, storage + 5), false);
        assertEquals(storage, ((TileEntityBin) level.getBlockEntity(POS)).getBinSlot().getCount());
        ComponentBackedBinInventorySlot slot = BinInventorySlot.getForStack(new ItemStack(MekanismBlocks.ULTIMATE_BIN.get()));
        slot.insertItem(new ItemStack(Items.NETHERITE_INGOT, storage + 5), Action.EXECUTE, AutomationType.MANUAL);
        assertEquals(storage, slot.getCount());
    }

    // ---- induction matrix ----

    @Test
    void aMatrixWithBothTiersCellsAndProvidersFormsAndItsTransferCapCountsEachAddonProviderOnce() {
        // A 4x3x5 shell of casing (one port) around six inner spots: a cell and a provider of each tier, one
        // Mekanism ultimate provider, and air.
        BlockPos max = POS.offset(3, 2, 4);
        // The box spans x 0..3, y 0..2 and z 0..4; casing goes wherever a coordinate lies on a
        // face, leaving 2 x 1 x 3 = 6 inner spots.
        for (int x = 0; x <= 3; x++) {
            for (int y = 0; y <= 2; y++) {
                for (int z = 0; z <= 4; z++) {
                    // Edges and corners meet the condition more than once but are simply set
                    // again.
                    if (x == 0 || x == 3 || y == 0 || y == 2 || z == 0 || z == 4) {
                        set(POS.offset(x, y, z), MekanismBlocks.INDUCTION_CASING.get());
                    }
                }
            }
        }
        set(POS.offset(0, 1, 2), MekanismBlocks.INDUCTION_PORT.get());
        // Provider positions are kept for the addProvider and removeInternal calls below.
        BlockPos nuclearProvider = POS.offset(1, 1, 2);
        BlockPos quantumProvider = POS.offset(2, 1, 2);
        // Left empty so the first validation passes; a bin is set here at the end to show a
        // foreign block breaks the structure.
        BlockPos air = POS.offset(2, 1, 3);
        set(POS.offset(1, 1, 1), NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.get());
        set(POS.offset(2, 1, 1), QuantumInductionRegistries.QUANTUM_INDUCTION_CELL.get());
        set(nuclearProvider, NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.get());
        set(quantumProvider, QuantumInductionRegistries.QUANTUM_INDUCTION_PROVIDER.get());
        set(POS.offset(1, 1, 3), MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER.get());

        // Validates the box from POS to max with a fresh validator; null means the structure did
        // not form.
        MatrixMultiblockData matrix = validate(max);
        assertNotNull(matrix, "the matrix forms");
        MatrixEnergyContainer energy = matrix.getEnergyContainer();
        long ultimate = InductionProviderTier.ULTIMATE.getOutput();
        long nuclear = NuclearTierConstants.INDUCTION_PROVIDER_OUTPUT;
        long quantum = QuantumTierConstants.INDUCTION_PROVIDER_OUTPUT;
        // Only the two mod cells sit inside, so the capacity is their sum alone.
        assertEquals(NuclearTierConstants.INDUCTION_CELL_CAPACITY + QuantumTierConstants.INDUCTION_CELL_CAPACITY, energy.getMaxEnergy());
        // Three providers sit inside, so the transfer cap is the ultimate, nuclear and quantum
        // outputs added.
        assertEquals(ultimate + nuclear + quantum, energy.getMaxTransfer());
        // insert returns what it could not take, so Long.MAX_VALUE minus the remainder is what it
        // accepted, which must equal the cap.
        assertEquals(ultimate + nuclear + quantum, Long.MAX_VALUE - energy.insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL),
                "a tick's input is held to the transfer cap");

        // Adding the nuclear provider again at the same position leaves the cap unchanged, so
        // providers are counted by position.
        energy.addProvider(nuclearProvider, (TileEntityInductionProvider) level.getBlockEntity(nuclearProvider));
        assertEquals(ultimate + nuclear + quantum, energy.getMaxTransfer(), "a provider counts once per position");
        // Removing the quantum provider takes away only its output, and removing the nuclear one
        // then leaves the ultimate output.
        energy.removeInternal(quantumProvider);
        assertEquals(ultimate + nuclear, energy.getMaxTransfer());
        energy.removeInternal(nuclearProvider);
        assertEquals(ultimate, energy.getMaxTransfer());

        set(air, NuclearBinRegistries.NUCLEAR_BIN.get());
        assertNull(validate(max), "other blocks inside still break the matrix");
    }

    // ---- transmitters ----

    @ParameterizedTest
    @EnumSource(Tier.class)
    void eachTransmitterCarriesAndPullsWhatItsConstantsAndItsTooltipSay(Tier tier) {
        // The transmitters sit at least three blocks apart, with gaps between them, so none
        // touches another.
        BlockPos cable = POS;
        BlockPos pipe = POS.relative(Direction.EAST, 3);
        BlockPos tube = POS.relative(Direction.EAST, 6);
        BlockPos transporter = POS.relative(Direction.SOUTH, 3);
        BlockPos conductor = POS.relative(Direction.WEST, 3);
        // Each transmitter gets a neighbour to pull from: tanks below the pipe and tube, ultimate
        // bins west and east of the transporter.
        TestGame.place(player, tier.fluidTank.get(), pipe.below());
        TestGame.place(player, tier.chemicalTank.get(), tube.below());
        TestGame.place(player, MekanismBlocks.ULTIMATE_BIN.get(), transporter.relative(Direction.WEST));
        TestGame.place(player, MekanismBlocks.ULTIMATE_BIN.get(), transporter.relative(Direction.EAST));
        TestGame.place(player, tier.cable.get(), cable);
        TestGame.place(player, tier.pipe.get(), pipe);
        TestGame.place(player, tier.tube.get(), tube);
        TestGame.place(player, tier.transporter.get(), transporter);
        TestGame.place(player, tier.conductor.get(), conductor);

        // The cable's energy capability from above reports its capacity in container 0.
        assertEquals(tier.cableCapacity, level.getCapability(Capabilities.STRICT_ENERGY.block(), cable, Direction.UP).getMaxEnergy(0));
        IFluidHandler fluidTank = level.getCapability(Capabilities.FLUID.block(), pipe.below(), Direction.UP);
        // Filling with Integer.MAX_VALUE until nothing is accepted leaves the tank full whatever
        // its capacity; the loop body is empty on purpose.
        while (fluidTank.fill(new FluidStack(Fluids.WATER, Integer.MAX_VALUE), FluidAction.EXECUTE) > 0) {
        }
        // A simulated fill into the pipe reports what it would take in one tick, its capacity,
        // without changing anything.
        assertEquals(tier.pipeCapacity, level.getCapability(Capabilities.FLUID.block(), pipe, Direction.UP)
                .fill(new FluidStack(Fluids.WATER, Integer.MAX_VALUE), FluidAction.SIMULATE));
        IChemicalHandler chemicalTank = level.getCapability(Capabilities.CHEMICAL.block(), tube.below(), Direction.UP);
        // insertChemical returns the remainder; the loop ends once the whole offer comes back,
        // meaning the tank is full.
        while (chemicalTank.insertChemical(acid(Long.MAX_VALUE), Action.EXECUTE).getAmount() < Long.MAX_VALUE) {
        }
        // What the tube would accept is Long.MAX_VALUE minus the returned remainder.
        assertEquals(tier.tubeCapacity, Long.MAX_VALUE - level.getCapability(Capabilities.CHEMICAL.block(), tube, Direction.UP)
                .insertChemical(acid(Long.MAX_VALUE), Action.SIMULATE).getAmount());
        // Fills the west bin with 10,000 ingots for the transporter to pull from.
        TestGame.use(player, transporter.relative(Direction.WEST), new ItemStack(Items.NETHERITE_INGOT, 10_000), false);
        assertEquals(tier.heatCapacity, ((ThermodynamicConductor) transmitter(conductor).getTransmitter()).buffer.getHeatCapacity());

        // The raw connection type switches each transmitter's side facing its source to pull, so
        // the next ticks move contents.
        transmitter(pipe).getTransmitter().setConnectionTypeRaw(Direction.DOWN, ConnectionType.PULL);
        transmitter(tube).getTransmitter().setConnectionTypeRaw(Direction.DOWN, ConnectionType.PULL);
        transmitter(transporter).getTransmitter().setConnectionTypeRaw(Direction.WEST, ConnectionType.PULL);
        // Levels read before ticking; the drop after one tick is each transmitter's pull.
        int fluidBefore = fluidTank.getFluidInTank(0).getAmount();
        long chemicalBefore = chemicalTank.getChemicalInTank(0).getAmount();
        TestGame.tick(level, 1);
        // The pull in one tick is the one the tooltip (checked below) states.
        assertEquals(tier.pipePull, fluidBefore - fluidTank.getFluidInTank(0).getAmount(), "the pipe's pull in one tick");
        assertEquals(tier.tubePull, chemicalBefore - chemicalTank.getChemicalInTank(0).getAmount(), "the tube's pull in one tick");
        // Nineteen more ticks make twenty in all, one second, so the west bin must have lost
        // transporterPull * 2 items.
        TestGame.tick(level, 19);
        assertEquals(tier.transporterPull * 2, 10_000 - items(transporter.relative(Direction.WEST)), "the transporter's pull in one second");

        // Each tooltip check compares the argument text with the constant formatted as the tooltip
        // formats it.
        assertEquals(List.of(EnergyDisplay.of(tier.cableCapacity).getTextComponent().getString()), shown(tier.cable, MekanismLang.CAPACITY_PER_TICK));
        assertEquals(List.of(TextUtils.format(tier.pipeCapacity).getString()), shown(tier.pipe, MekanismLang.CAPACITY_MB_PER_TICK));
        assertEquals(List.of(TextUtils.format(tier.pipePull).getString()), shown(tier.pipe, MekanismLang.PUMP_RATE_MB));
        assertEquals(List.of(TextUtils.format(tier.tubeCapacity).getString()), shown(tier.tube, MekanismLang.CAPACITY_MB_PER_TICK));
        assertEquals(List.of(TextUtils.format(tier.tubePull).getString()), shown(tier.tube, MekanismLang.PUMP_RATE_MB));
        // Blocks per second at 20 ticks (a transporter is crossed at 100 progress) and items pulled per second.
        assertEquals(List.of(tier.transporterSpeed * 20 / 100.0 + ""), shown(tier.transporter, MekanismLang.SPEED));
        // Multiplying by 2.0 makes a double, so the expected text ends in ".0".
        assertEquals(List.of(tier.transporterPull * 2.0 + ""), shown(tier.transporter, MekanismLang.PUMP_RATE));
        // Compared with Double.toString of the constant, so the tooltip must pass the raw value.
        assertEquals(List.of(tier.heatCapacity + ""), shown(tier.conductor, MekanismLang.HEAT_CAPACITY));
    }

    // ---- item names ----

    @Test
    void pridarexNamesWithNuclearOrQuantumInTheirIdAreTierColouredAndOthersAreNot() {
        // The two colours names with the tier word in their id must carry.
        TextColor nuclear = TextColor.fromRgb(0xFFDD4F);
        TextColor quantum = TextColor.fromRgb(0x4A145F);
        // Covers a plain item, a bin's block item and an incomplete circuit, all with the tier
        // word in their id.
        assertColour(nuclear, ModRegistries.NUCLEAR_CONTROL_CIRCUIT.get());
        assertColour(nuclear, NuclearBinRegistries.NUCLEAR_BIN.get());
        assertColour(nuclear, ModRegistries.INCOMPLETE_NUCLEAR_CONTROL_CIRCUIT.get());
        assertColour(quantum, ModRegistries.QUANTUM_CONTROL_CIRCUIT.get());
        assertColour(quantum, QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE.get());
        // A mod item without a tier word, a Mekanism block and a vanilla item must stay
        // uncoloured.
        assertColour(null, ModRegistries.PALLADIUM_INGOT.get());
        assertColour(null, MekanismBlocks.ULTIMATE_BIN.get());
        assertColour(null, Items.NETHERITE_INGOT);
    }

    // ---- helpers ----

    private void set(BlockPos pos, Block block) {
        // Sets the block directly, with no player, so the block takes its default state;
        // UPDATE_ALL notifies neighbours and clients.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * A new validator each call, bound to this level, checks the box from POS to max and answers
     * null when the structure fails.
     */
    private MatrixMultiblockData validate(BlockPos max) {
        MatrixValidator validator = new MatrixValidator();
        validator.init(level);
        return validator.validate(POS, max);
    }

    /**
     * Throws ClassCastException if the block entity at pos is not a transmitter.
     */
    private TileEntityTransmitter transmitter(BlockPos pos) {
        return (TileEntityTransmitter) level.getBlockEntity(pos);
    }

    /**
     * Reads slot 0 of the block's item capability from above; the tests use it on a bin.
     */
    private int items(BlockPos pos) {
        IItemHandler handler = level.getCapability(Capabilities.ITEM.block(), pos, Direction.UP);
        return handler.getStackInSlot(0).getCount();
    }

    /**
     * Looks the chemical up by id in Mekanism's registry; amounts up to Long.MAX_VALUE are used.
     */
    private static ChemicalStack acid(long amount) {
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse("mekanism:sulfuric_acid")), amount);
    }

    /** The texts of the arguments of the block item's tooltip line with that translation key. */
    private static List<String> shown(Supplier<? extends Block> block, ILangEntry line) {
        // Tooltip with an empty context, no player and normal flags; the first line whose
        // translation key matches wins.
        ItemStack stack = new ItemStack(block.get());
        for (Component component : stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)) {
            if (component.getContents() instanceof TranslatableContents contents && contents.getKey().equals(line.getTranslationKey())) {
                // Component arguments give their text, other arguments String.valueOf, so numbers
                // compare as their plain string forms.
                return Arrays.stream(contents.getArgs()).map(arg -> arg instanceof Component text ? text.getString() : String.valueOf(arg)).toList();
            }
        }
        // Fails the test naming the missing key, instead of returning an empty list that would
        // mislead the assertion.
        throw new AssertionError("no " + line.getTranslationKey() + " line for " + stack);
    }

    private static void assertColour(TextColor colour, ItemLike item) {
        // A null colour stands for a name with no colour in its style.
        ItemStack stack = new ItemStack(item);
        Component name = stack.getHoverName();
        assertEquals(colour, name.getStyle().getColor(), name.getString());
        // The text must equal the plain translation of the item's description id, so only the
        // style changes.
        assertEquals(Component.translatable(item.asItem().getDescriptionId()).getString(), name.getString(), "the text itself is unchanged");
    }
}
