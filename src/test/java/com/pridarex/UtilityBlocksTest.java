/*
 * Exercises the multi chemical buffer, multi fluid buffer, advanced waste barrel and radiation
 * scrubber through capabilities looked up at block positions on fixed sides. Chemical, fluid and
 * energy access go through small helpers, and chemicals are built from registry ids and printed as
 * "amount id" strings for list comparisons. Scrubber tests charge the block, tick the level and
 * read radiation sources by chunk and exact position through IRadiationManager. The last test
 * saves each block entity and loads it into a block at the same position in a second level from
 * TestGame.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.registry.ModRegistries;
import com.pridarex.utility.NuclearUtilityBlockEntity;
import com.pridarex.utility.client.UtilityBufferScreen;

import java.util.List;
import java.util.stream.IntStream;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.radiation.IRadiationManager;
import mekanism.api.radiation.IRadiationSource;
import mekanism.common.registries.MekanismFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/**
 * CHEMICAL_BUFFER and SCRUBBER share TestGame.POS; no test places both, and the save test puts its
 * scrubber two blocks north instead.
 */
class UtilityBlocksTest {
    private static final BlockPos CHEMICAL_BUFFER = TestGame.POS;
    /**
     * The fluid buffer and barrel sit two blocks east and west, so all three can share one level
     * in the first test.
     */
    private static final BlockPos FLUID_BUFFER = TestGame.POS.relative(Direction.EAST, 2);
    private static final BlockPos BARREL = TestGame.POS.relative(Direction.WEST, 2);
    private static final BlockPos SCRUBBER = TestGame.POS;
    /**
     * The first test fills these four in order with 1000 * (i + 1): 1000, 2000, 3000 and 4000.
     */
    private static final List<String> CHEMICALS = List.of("mekanism:sulfuric_acid", "mekanism:chlorine", "mekanism:ethene", "pridarex:nuclear_water");
    /** Config defaults: 25,000 FE per scrubbing tick, 0.01 off one source per tick, 4,000,000 FE stored. */
    private static final int SCRUB_FE = 25_000;
    /**
     * A 0.05 source drops to 0.04 after one scrubbing tick and is gone after five.
     */
    private static final double SCRUB_STEP = 0.01;

    @Test
    void buffersTakeFourChemicalsOrFourFluidsIntoTheirTanksAndTheBarrelOnlyRadioactiveOnes() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.MULTI_CHEMICAL_BUFFER.get(), CHEMICAL_BUFFER);
        TestGame.place(player, ModRegistries.MULTI_FLUID_BUFFER.get(), FLUID_BUFFER);
        TestGame.place(player, ModRegistries.ADVANCED_WASTE_BARREL.get(), BARREL);

        IChemicalHandler buffer = chemicals(level, CHEMICAL_BUFFER);
        for (int i = 0; i < 4; i++) {
            // Each chemical must land in its own tank, and an empty remainder means the whole
            // amount was taken.
            assertTrue(buffer.insertChemical(chemical(CHEMICALS.get(i), 1000L * (i + 1)), Action.EXECUTE).isEmpty(), CHEMICALS.get(i));
        }
        assertEquals(List.of("1000 mekanism:sulfuric_acid", "2000 mekanism:chlorine", "3000 mekanism:ethene", "4000 pridarex:nuclear_water"),
                IntStream.range(0, buffer.getChemicalTanks()).mapToObj(t -> text(buffer.getChemicalInTank(t))).toList());
        UtilityBufferScreen screen = assertInstanceOf(UtilityBufferScreen.class, TestGame.openScreen(player, CHEMICAL_BUFFER));
        TestGame.tick(level, 1);
        List<String> shown = TestGame.render(screen, 0, 0).drawnTexts();
        // The screen's stored total is the sum over the four tanks: 1000 + 2000 + 3000 + 4000 =
        // 10,000.
        assertTrue(shown.contains("Chemical buffer: 256000 per channel, 10000 stored"), shown.toString());
        player.closeContainer();

        IFluidHandler fluids = fluids(level, FLUID_BUFFER);
        List<Fluid> four = List.of(Fluids.WATER, Fluids.LAVA, MekanismFluids.HEAVY_WATER.get(), MekanismFluids.BRINE.get());
        for (int i = 0; i < 4; i++) {
            // Fills of 500, 1000, 1500 and 2000 must each be accepted in full.
            assertEquals(500 * (i + 1), fluids.fill(new FluidStack(four.get(i), 500 * (i + 1)), IFluidHandler.FluidAction.EXECUTE));
        }
        assertEquals(List.of("500 minecraft:water", "1000 minecraft:lava", "1500 mekanism:heavy_water", "2000 mekanism:brine"),
                IntStream.range(0, fluids.getTanks()).mapToObj(t -> text(fluids.getFluidInTank(t))).toList());

        IChemicalHandler barrel = chemicals(level, BARREL);
        // The barrel returns the whole 1000 of an ordinary chemical as the remainder but takes
        // spent nuclear waste.
        assertEquals(1000, barrel.insertChemical(chemical("mekanism:sulfuric_acid", 1000), Action.EXECUTE).getAmount(), "a plain chemical is refused");
        assertTrue(barrel.insertChemical(chemical("mekanism:spent_nuclear_waste", 5000), Action.EXECUTE).isEmpty());
        assertEquals("5000 mekanism:spent_nuclear_waste", text(barrel.getChemicalInTank(0)));
    }

    @Test
    void aFluidBufferSpreadsALargeFillOverItsTanksAndRefusesAFluidNoTankCanHold() {
        ServerLevel level = TestGame.level();
        TestGame.place(TestGame.player(level), ModRegistries.MULTI_FLUID_BUFFER.get(), FLUID_BUFFER);
        IFluidHandler fluids = fluids(level, FLUID_BUFFER);
        // All four tanks are assumed to share tank 0's capacity.
        int capacity = fluids.getTankCapacity(0);

        // Water of 2 * capacity + 100 is spread over tanks 0 and 1 up to capacity, with 100 left
        // in tank 2.
        assertEquals(2 * capacity + 100, fluids.fill(new FluidStack(Fluids.WATER, 2 * capacity + 100), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(1000, fluids.fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE));
        // With tanks 0 to 2 holding water and tank 3 holding lava, no tank can take brine, so
        // nothing is filled.
        assertEquals(0, fluids.fill(new FluidStack(MekanismFluids.BRINE.get(), 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(List.of(capacity + " minecraft:water", capacity + " minecraft:water", "100 minecraft:water", "1000 minecraft:lava"),
                IntStream.range(0, 4).mapToObj(t -> text(fluids.getFluidInTank(t))).toList());
        // Asking for 5000 lava drains only the 1000 present.
        assertEquals("1000 minecraft:lava", text(fluids.drain(new FluidStack(Fluids.LAVA, 5000), IFluidHandler.FluidAction.EXECUTE)));
    }

    @Test
    void aChargedScrubberLowersTheRadiationSourceNextToItSpendingEnergyAndUsingItShowsItsStatus() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.RADIATION_SCRUBBER.get(), SCRUBBER);
        BlockPos leak = SCRUBBER.relative(Direction.EAST);
        IRadiationManager.INSTANCE.radiate(level, leak, 0.05);
        charge(level, SCRUBBER, 200_000);

        TestGame.tick(level, 1);
        // One tick takes SCRUB_STEP off the 0.05 source and costs SCRUB_FE: 200,000 - 25,000 =
        // 175,000 FE. The tolerance allows for floating-point subtraction.
        assertEquals(0.04, source(level, leak).getMagnitude(), 1e-12);
        assertEquals(200_000 - SCRUB_FE, energy(level, SCRUBBER).getEnergyStored());
        // Using the scrubber with an empty hand reports its status in a chat message.
        TestGame.use(player, SCRUBBER, ItemStack.EMPTY, false);
        assertEquals("Radiation scrubber: Active, energy 175000 / 4000000, last radiation 0.040000", lastMessage(player));

        TestGame.tick(level, 4);
        // Four more ticks take the source from 0.04 to zero, and it is removed.
        assertTrue(sources(level, leak).isEmpty(), "scrubbed down to nothing and removed");
        TestGame.tick(level, 1);
        // After five scrubbing ticks the energy is 200,000 - 5 * 25,000 = 75,000, and the idle
        // sixth tick leaves it there.
        assertEquals(200_000 - 5 * SCRUB_FE, energy(level, SCRUBBER).getEnergyStored(), "nothing left to scrub costs nothing");
        TestGame.use(player, SCRUBBER, ItemStack.EMPTY, false);
        assertTrue(lastMessage(player).startsWith("Radiation scrubber: Idle, energy 75000 / 4000000"), lastMessage(player));
    }

    @Test
    void theScrubberNeedsAFullTicksEnergyAndTakesTheNearestSourceAboveTheMinimumWithinItsChunkRadius() {
        ServerLevel level = TestGame.level();
        TestGame.place(TestGame.player(level), ModRegistries.RADIATION_SCRUBBER.get(), SCRUBBER);
        BlockPos near = SCRUBBER.relative(Direction.EAST, 3);
        BlockPos farther = SCRUBBER.relative(Direction.SOUTH, 10);
        BlockPos faint = SCRUBBER.relative(Direction.WEST);
        BlockPos outOfRange = SCRUBBER.relative(Direction.EAST, 40);
        // faint is given half the manager's minimum magnitude, so it stays below the scrubbing
        // threshold although it is the closest source.
        double minimum = IRadiationManager.INSTANCE.minRadiationMagnitude();
        for (BlockPos pos : List.of(near, farther, outOfRange)) {
            IRadiationManager.INSTANCE.radiate(level, pos, 0.05);
        }
        IRadiationManager.INSTANCE.radiate(level, faint, minimum / 2);

        // 24,999 FE is one short of a scrubbing tick, so neither the source nor the stored energy
        // changes.
        charge(level, SCRUBBER, SCRUB_FE - 1);
        TestGame.tick(level, 1);
        assertEquals(0.05, source(level, near).getMagnitude(), "one FE short: nothing happens");
        assertEquals(SCRUB_FE - 1, energy(level, SCRUBBER).getEnergyStored());

        // charge adds to what is stored, giving 274,999 FE, which is enough for every tick below.
        charge(level, SCRUBBER, 10 * SCRUB_FE);
        // Five ticks clear the 0.05 source three blocks east before the one ten blocks south is
        // touched.
        TestGame.tick(level, 5);
        assertTrue(sources(level, near).isEmpty());
        assertEquals(0.05, source(level, farther).getMagnitude(), "the nearest goes first");
        TestGame.tick(level, 1);
        assertEquals(0.05 - SCRUB_STEP, source(level, farther).getMagnitude(), 1e-12);
        // Forty blocks east lies outside the chunk radius, so that source stays at 0.05.
        assertEquals(0.05, source(level, outOfRange).getMagnitude(), "beyond the chunk radius");
        assertEquals(minimum / 2, source(level, faint).getMagnitude(), "at or below the minimum: ignored");
    }

    @Test
    void buffersAndTheScrubberKeepTheirContentsAcrossSaveAndLoad() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.MULTI_CHEMICAL_BUFFER.get(), CHEMICAL_BUFFER);
        TestGame.place(player, ModRegistries.MULTI_FLUID_BUFFER.get(), FLUID_BUFFER);
        BlockPos scrubber = TestGame.POS.relative(Direction.NORTH, 2);
        TestGame.place(player, ModRegistries.RADIATION_SCRUBBER.get(), scrubber);
        chemicals(level, CHEMICAL_BUFFER).insertChemical(chemical(CHEMICALS.get(0), 700), Action.EXECUTE);
        chemicals(level, CHEMICAL_BUFFER).insertChemical(chemical(CHEMICALS.get(1), 800), Action.EXECUTE);
        fluids(level, FLUID_BUFFER).fill(new FluidStack(Fluids.LAVA, 900), IFluidHandler.FluidAction.EXECUTE);
        charge(level, scrubber, 30_000);

        // The loaded level is a second level from TestGame, where each block is placed fresh and
        // then given the saved data.
        ServerLevel loaded = TestGame.level();
        ServerPlayer other = TestGame.player(loaded);
        for (BlockPos pos : List.of(CHEMICAL_BUFFER, FLUID_BUFFER, scrubber)) {
            TestGame.place(other, level.getBlockState(pos).getBlock(), pos);
            CompoundTag saved = utility(level, pos).saveWithoutMetadata(level.registryAccess());
            utility(loaded, pos).loadWithComponents(saved, loaded.registryAccess());
        }
        IChemicalHandler buffer = chemicals(loaded, CHEMICAL_BUFFER);
        // Tanks that were never filled come back as empty stacks, printed as 0 of the empty
        // chemical.
        assertEquals(List.of("700 mekanism:sulfuric_acid", "800 mekanism:chlorine", "0 mekanism:empty", "0 mekanism:empty"),
                IntStream.range(0, 4).mapToObj(t -> text(buffer.getChemicalInTank(t))).toList());
        assertEquals("900 minecraft:lava", text(fluids(loaded, FLUID_BUFFER).getFluidInTank(0)));
        assertEquals(30_000, energy(loaded, scrubber).getEnergyStored());
    }

    /**
     * Energy is fed in a loop because one receiveEnergy call may take less than asked. The assert
     * stops the loop with a failure once a call takes nothing, instead of spinning forever.
     */
    private static void charge(ServerLevel level, BlockPos pos, int amount) {
        while (amount > 0) {
            int received = energy(level, pos).receiveEnergy(amount, false);
            assertTrue(received > 0);
            amount -= received;
        }
    }

    private static List<IRadiationSource> sources(ServerLevel level, BlockPos pos) {
        // Shifting x and z right by 4 gives the chunk coordinates the manager groups sources by;
        // the filter then keeps only sources at exactly pos.
        return IRadiationManager.INSTANCE.getRadiationSources(level, pos.getX() >> 4, pos.getZ() >> 4).stream()
                .filter(source -> source.getPosition().equals(pos)).toList();
    }

    private static IRadiationSource source(ServerLevel level, BlockPos pos) {
        List<IRadiationSource> found = sources(level, pos);
        // Fails unless exactly one source sits at pos; a removed source fails here, so the tests
        // use sources for emptiness checks.
        assertEquals(1, found.size(), "a source at " + pos);
        return found.getFirst();
    }

    private static String lastMessage(ServerPlayer player) {
        return player.getReceivedMessages().getLast().getString();
    }

    private static NuclearUtilityBlockEntity utility(ServerLevel level, BlockPos pos) {
        // Fails the test if the block entity at pos is not a NuclearUtilityBlockEntity, and
        // returns it already cast.
        return assertInstanceOf(NuclearUtilityBlockEntity.class, level.getBlockEntity(pos));
    }

    private static IChemicalHandler chemicals(ServerLevel level, BlockPos pos) {
        // Mekanism's Capabilities is named in full because the NeoForge Capabilities class is the
        // one imported.
        return level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), pos, Direction.UP);
    }

    private static IFluidHandler fluids(ServerLevel level, BlockPos pos) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.NORTH);
    }

    private static IEnergyStorage energy(ServerLevel level, BlockPos pos) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.DOWN);
    }

    private static ChemicalStack chemical(String id, long amount) {
        // The id is parsed and looked up in Mekanism's chemical registry.
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), amount);
    }

    private static String text(ChemicalStack stack) {
        // Prints the amount and then the chemical's registry id, such as "700
        // mekanism:sulfuric_acid".
        return stack.getAmount() + " " + MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
    }

    private static String text(FluidStack stack) {
        return stack.getAmount() + " " + BuiltInRegistries.FLUID.getKey(stack.getFluid());
    }
}
