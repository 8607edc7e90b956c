/*
 * Drives the nuclear and quantum factory blocks inside a started test game. Each parameterized
 * test builds a fresh server level whose recipe manager holds hand-made Mekanism and smelting
 * recipes. It places factories as a player, feeds items, chemicals and energy through block
 * capabilities, and advances ticks. It then reads slot counts, stored energy and the menu's
 * ContainerData. Screen behaviour is driven by clicking widgets and Mekanism windows, which are
 * found by class-name suffix. In the unsided item handler, lane inputs start at slot 0 and lane
 * outputs start at the lane count, so slot indexes are multiples of lanes(tier).
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.recipes.basic.BasicCombinerRecipe;
import mekanism.api.recipes.basic.BasicItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.basic.BasicItemStackToItemStackRecipe;
import mekanism.api.recipes.basic.BasicSawmillRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;
import standin.client.ClientInput;

/**
 * The nuclear and quantum factories, twins run by the same tests ("nuclear" with 11 lanes,
 * "quantum" with 13), over a level holding a few Mekanism recipes and vanilla furnace recipes.
 */
class FactoryTest {
    private static final BlockPos POS = TestGame.POS;
    /**
     * Two blocks away, so a factory here is not adjacent to the one at POS; the side test uses
     * POS.relative(EAST) when it wants a neighbour.
     */
    private static final BlockPos EAST = POS.relative(Direction.EAST, 2);
    private static final String ACID = "mekanism:sulfuric_acid";
    /** Menu data offsets after the lane progress entries, the same in every factory. */
    private static final int TICKS = 0, ENERGY_PER_TICK = 3, SPEED = 5, REDSTONE = 10;

    /**
     * Lanes 0 to 2 get 1, 2 and 3 items, so the counts left after one operation show that exactly
     * one item went per lane. The enriching factory takes iridium dust, and the smelting factory
     * takes palladium dust, which only the test's furnace recipe turns into ingots.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void enrichingAndSmeltingFactoriesRunSeveralLanesOnTheEnergyGivenAndTheirScreensShowTheLanes(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, block(tier, "enriching"), POS);
        TestGame.place(player, block(tier, "smelting"), EAST);
        // The lane count is also the slot index of the first output in the unsided handler.
        int lanes = lanes(tier);
        for (BlockPos pos : List.of(POS, EAST)) {
            Item input = pos == POS ? ModRegistries.IRIDIUM_DUST.get() : ModRegistries.PALLADIUM_DUST.get();
            for (int lane = 0; lane < 3; lane++) {
                // Each insert through the UP face must be taken whole, or the lane setup is not
                // what the later counts assume.
                assertTrue(items(level, pos, Direction.UP).insertItem(lane, new ItemStack(input, lane + 1), false).isEmpty());
            }
            charge(level, pos, 100_000);
        }

        // After 199 ticks no output exists, and the 200th tick completes the operation, which pins
        // the operation length at 200 ticks.
        TestGame.tick(level, 199);
        assertEquals(List.of(0, 0, 0), counts(level, POS, lanes, 3), "200 ticks per operation");
        TestGame.tick(level, 1);
        for (BlockPos pos : List.of(POS, EAST)) {
            // Inputs of 1, 2 and 3 less one each give 0, 1 and 2, and the fourth lane, never
            // filled, stays at 0.
            assertEquals(List.of(0, 1, 2, 0), counts(level, pos, 0, 4), "one item used per lane");
            assertEquals(List.of(1, 1, 1, 0), counts(level, pos, lanes, 4), "one result per lane");
            // Worked: three lanes for 200 ticks at 50 FE is 30,000, leaving 70,000 of 100,000; the
            // idle fourth lane adds nothing.
            assertEquals(100_000 - 3 * 200 * 50, energy(level, pos).getEnergyStored(), "50 FE per tick per running lane");
        }
        assertTrue(items(level, POS, null).getStackInSlot(lanes).is(ModRegistries.ENRICHED_IRIDIUM.get()));
        assertTrue(items(level, EAST, null).getStackInSlot(lanes).is(ModRegistries.PALLADIUM_INGOT.get()), "a vanilla furnace recipe");

        for (BlockPos pos : List.of(POS, EAST)) {
            Item result = pos == POS ? ModRegistries.ENRICHED_IRIDIUM.get() : ModRegistries.PALLADIUM_INGOT.get();
            // Renders the opened screen once and counts the drawn stacks of the result item,
            // expecting one for each of the three finished lanes.
            List<ItemStack> drawn = TestGame.render(TestGame.openScreen(player, pos), 0, 0).drawnItems();
            assertEquals(3, drawn.stream().filter(stack -> stack.is(result)).count(), drawn.toString());
            // The menu is closed before the other factory's screen is opened.
            player.closeContainer();
        }
    }

    /**
     * Chlorine comes back in full as remainder because no test recipe uses it, while the acid goes
     * in whole. The injecting recipe in level() is built with its flag set to true, and the drain
     * checks here rely on the acid being used across the operation's ticks.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void anInjectingFactoryDrawsItsChemicalEachTickFromATankFilledThroughTheCapabilityAndDumpsIt(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, block(tier, "injecting"), POS);
        IChemicalHandler tank = level.getCapability(Capabilities.CHEMICAL.block(), POS, Direction.UP);
        assertEquals(10, tank.insertChemical(chemical("mekanism:chlorine", 10), Action.EXECUTE).getAmount(), "no recipe takes chlorine");
        assertTrue(tank.insertChemical(chemical(ACID, 1000), Action.EXECUTE).isEmpty());
        items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.RHODIUM_DUST.get()), false);
        charge(level, POS, 100_000);

        TestGame.tick(level, 100);
        long used = 1000 - tank.getChemicalInTank(0).getAmount();
        // Use is randomized around 1 per tick, so 100 ticks are checked against the open window
        // from 20 to 300 rather than an exact amount.
        assertTrue(used > 20 && used < 300, "about 1 per tick (randomized), used " + used);
        // Worked: 100 ticks at 400 FE is 40,000, leaving 60,000 of 100,000.
        assertEquals(100_000 - 100 * 400, energy(level, POS).getEnergyStored(), "injecting costs 400 FE per tick");
        TestGame.tick(level, 100);
        assertTrue(items(level, POS, null).getStackInSlot(lanes(tier)).is(ModRegistries.ENRICHED_RHODIUM.get()));
        // Compared with the level left after the first 100 ticks, so this passes only if acid kept
        // draining in the second half.
        assertTrue(tank.getChemicalInTank(0).getAmount() < 1000 - used, "still drawn until the operation ends");

        Screen screen = TestGame.openScreen(player, POS);
        // The dump button empties the tank at once, with no tick in between.
        click(screen, "DumpButton", 0);
        assertTrue(tank.getChemicalInTank(0).isEmpty());
    }

    /**
     * Both combining lanes need 2 palladium dust each and take their iridium from the one shared
     * extra slot, at index 2 × lanes of the UP-face handler. The sawmill recipe's secondary chance
     * is 1.0, so the palladium by-product is certain and its count can be checked exactly.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void combiningLanesShareTheExtraSlotAndSawingLanesFillTheSecondaryRow(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        int lanes = lanes(tier);
        TestGame.place(player, block(tier, "combining"), POS);
        TestGame.place(player, block(tier, "sawing"), EAST);
        IItemHandler combiner = items(level, POS, Direction.UP);
        assertTrue(combiner.insertItem(2 * lanes, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 2), false).isEmpty(), "the extra slot");
        combiner.insertItem(0, new ItemStack(ModRegistries.PALLADIUM_DUST.get(), 2), false);
        combiner.insertItem(1, new ItemStack(ModRegistries.PALLADIUM_DUST.get(), 2), false);
        items(level, EAST, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get()), false);
        charge(level, POS, 100_000);
        charge(level, EAST, 100_000);

        TestGame.tick(level, 200);
        assertEquals(List.of(0, 0), counts(level, POS, 0, 2), "2 palladium dust per operation");
        assertEquals(List.of(1, 1, 0), counts(level, POS, lanes, 3));
        assertTrue(items(level, POS, null).getStackInSlot(lanes).is(ModRegistries.RHODIUM_INGOT.get()));
        // Two lanes with one extra item each use up both iridium dust put into the shared slot.
        assertEquals(0, items(level, POS, null).getStackInSlot(3 * lanes).getCount(), "both lanes took their extra item from the one slot");
        // The sawing factory's secondary outputs begin at 2 × lanes in the unsided handler, after
        // the inputs and the primary outputs.
        ItemStack secondary = items(level, EAST, null).getStackInSlot(2 * lanes);
        assertTrue(items(level, EAST, null).getStackInSlot(lanes).is(ModRegistries.IRIDIUM_INGOT.get()));
        assertTrue(secondary.is(ModRegistries.PALLADIUM_DUST.get()) && secondary.getCount() == 1, secondary.toString());
    }

    /**
     * Sorting starts off, so 7 items stay in lane 0. After the tab is clicked, a single tick
     * spreads them one per lane across seven lanes and leaves the eighth empty.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void theSortingTabSpreadsIdenticalInputsAcrossTheLanes(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, block(tier, "enriching"), POS);
        Screen screen = TestGame.openScreen(player, POS);
        items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 7), false);
        TestGame.tick(level, 1);
        assertEquals(List.of(7, 0, 0, 0, 0, 0, 0, 0), counts(level, POS, 0, 8), "sorting starts off");

        click(screen, "SortingTab", 0);
        TestGame.tick(level, 1);
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 0), counts(level, POS, 0, 8));

        // 2 palladium dust per operation: 1 + 6 fill only the 3 lanes that can run, 2 or more each.
        player.closeContainer();
        int lanes = lanes(tier);
        TestGame.place(player, block(tier, "enriching"), EAST);
        items(level, EAST, Direction.UP).insertItem(0, new ItemStack(ModRegistries.PALLADIUM_DUST.get()), false);
        // The second batch goes into the last lane, index lanes − 1, so the 7 dust sit at both
        // ends of the input row before sorting.
        items(level, EAST, Direction.UP).insertItem(lanes - 1, new ItemStack(ModRegistries.PALLADIUM_DUST.get(), 6), false);
        click(TestGame.openScreen(player, EAST), "SortingTab", 0);
        charge(level, EAST, 100_000);
        // 201 ticks is one more than an operation's 200. Three outputs at 2 dust each account for
        // 6 of the 7 dust.
        TestGame.tick(level, 201);
        assertEquals(3, counts(level, EAST, lanes, lanes).stream().mapToInt(Integer::intValue).sum(), "three operations ran");
    }

    /**
     * The smelting factory is placed one block east, unlike the EAST constant, so it is the
     * neighbour that auto-eject pushes into.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void theSideWindowDecidesWhichFaceTakesAndGivesItemsAndAutoEjectPushesOutputsToANeighbour(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        int lanes = lanes(tier);
        TestGame.place(player, block(tier, "enriching"), POS);
        TestGame.place(player, block(tier, "smelting"), POS.relative(Direction.EAST));
        Screen screen = TestGame.openScreen(player, POS);
        // Placed by a player looking south, so the front faces north.
        RelativeSide east = RelativeSide.fromDirections(Direction.NORTH, Direction.EAST);

        click(screen, "ConfigTab", 0);
        // A shift-click on the front button clears that face, which makes the north capability
        // null. The right click that follows sets the east face to output.
        clickSide(screen, RelativeSide.FRONT, 0, true);
        clickSide(screen, east, 1, false);
        assertNull(items(level, POS, Direction.NORTH), "a cleared face");
        IItemHandler eastFace = items(level, POS, Direction.EAST);
        // The whole single stack comes back as remainder.
        assertEquals(1, eastFace.insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get()), false).getCount(), "an OUTPUT face takes nothing in");
        assertTrue(items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 2), false).isEmpty());
        charge(level, POS, 100_000);
        TestGame.tick(level, 200);
        // After one 200-tick operation, the east face gives up the single output even though it
        // refused input.
        assertEquals(1, eastFace.extractItem(0, 64, false).getCount(), "but gives the outputs");

        TestGame.tick(level, 200);
        // The second operation uses the other dust and leaves its one output in place.
        assertEquals(1, counts(level, POS, lanes, 1).getFirst(), "nothing ejected while auto-eject is off");
        // A single tick after this click moves the output into the neighbour, so the click is what
        // turns auto-eject on.
        clickInWindow(screen, "SideConfigWindow", 143, 13, 0, false);
        TestGame.tick(level, 1);
        assertEquals(0, counts(level, POS, lanes, 1).getFirst());
        ItemStack pushed = items(level, POS.relative(Direction.EAST), null).getStackInSlot(0);
        // The ejected enriched iridium lands in the smelting factory's first input slot, which the
        // test's iridium_ingot furnace recipe accepts.
        assertTrue(pushed.is(ModRegistries.ENRICHED_IRIDIUM.get()) && pushed.getCount() == 1, "into the smelting factory's input: " + pushed);
    }

    /**
     * Two speed upgrades carried on the cursor go in through the upgrade window in one click. The
     * menu reports them only on the 20th tick after the click.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void upgradesInstalledThroughTheWindowAndBySneakUseChangeTicksAndEnergy(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, block(tier, "enriching"), POS);
        Screen screen = TestGame.openScreen(player, POS);
        int lanes = lanes(tier);

        click(screen, "UpgradeWindowTab", 0);
        player.containerMenu.setCarried(new ItemStack(item(tier + "_speed_upgrade"), 2));
        clickInWindow(screen, "UpgradeWindow", 126, 27, 0, false);
        assertTrue(player.containerMenu.getCarried().isEmpty());
        TestGame.tick(level, 19);
        assertEquals(0, data(level, POS).get(lanes + SPEED), "still waiting out the install delay");
        TestGame.tick(level, 1);
        assertEquals(2, data(level, POS).get(lanes + SPEED));
        player.closeContainer();

        ItemStack energyUpgrades = new ItemStack(item(tier + "_energy_upgrade"), 9);
        TestGame.use(player, POS, energyUpgrades, true);
        // Of 9 energy upgrades used by sneaking, 8 are installed and one is left in the same stack
        // object, which is the one checked.
        assertEquals(1, energyUpgrades.getCount(), "at most 8 go in");
        // At 8 energy upgrades the capacity is 1,100,000 for nuclear and 1,300,000 for quantum,
        // ten times bases of 110,000 and 130,000.
        assertEquals(tier.equals("nuclear") ? 1_100_000 : 1_300_000, energy(level, POS).getMaxEnergyStored(), "capacity x10 at 8 energy upgrades");
        // 200 x 10^(-2/8) ticks; 50 FE x 10^(2*2/8 - 8/8) per tick.
        int ticks = 112;
        // Worked: 200 × 10^(−0.25) ≈ 112.5 gives 112 ticks, and 50 × 10^(−0.5) ≈ 15.8 gives 16 FE
        // per tick.
        int perTick = 16;
        if (tier.equals("quantum")) {
            TestGame.use(player, POS, new ItemStack(item("quantum_processing_upgrade"), 4), true);
            TestGame.use(player, POS, new ItemStack(item("quantum_efficiency_upgrade"), 8), true);
            // Processing takes a quarter off the ticks and raises energy by 1/0.75; efficiency halves it.
            ticks = 84;
            // Worked: 112 × 0.75 = 84 ticks; 15.8 ÷ 0.75 ≈ 21.1 FE, and halving that gives ≈ 10.5,
            // which is checked as 11.
            perTick = 11;
        }
        // Both values are read from the menu data at the lane count plus the TICKS and
        // ENERGY_PER_TICK offsets.
        assertEquals(List.of(ticks, perTick), List.of(data(level, POS).get(lanes + TICKS), data(level, POS).get(lanes + ENERGY_PER_TICK)));
        items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get()), false);
        charge(level, POS, 100_000);
        // One tick short of the reported duration there is still no output. The next tick produces
        // it, and the energy drop equals ticks × perTick.
        TestGame.tick(level, ticks - 1);
        assertEquals(0, counts(level, POS, lanes, 1).getFirst());
        TestGame.tick(level, 1);
        assertEquals(1, counts(level, POS, lanes, 1).getFirst());
        assertEquals(100_000 - ticks * perTick, energy(level, POS).getEnergyStored());
    }

    /**
     * Each left click on the redstone tab moves the mode forward: the first gives HIGH, then LOW,
     * then PULSE, as the messages record. Each assertProgress call is one tick, so the expected
     * value counts the ticks lane 0 has run so far.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void eachRedstoneModeGatesTheLanes(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, block(tier, "enriching"), POS);
        Screen screen = TestGame.openScreen(player, POS);
        // A redstone block west of the factory is placed and removed to switch the signal on and
        // off.
        BlockPos torch = POS.relative(Direction.WEST);
        items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 2), false);
        charge(level, POS, 100_000);

        click(screen, "RedstoneControlTab", 0);
        assertProgress(level, 0, "HIGH holds without a signal");
        level.setBlock(torch, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertProgress(level, 1, "HIGH runs with a signal");
        click(screen, "RedstoneControlTab", 0);
        assertProgress(level, 1, "LOW holds with a signal");
        level.removeBlock(torch, false);
        assertProgress(level, 2, "LOW runs without a signal");

        click(screen, "RedstoneControlTab", 0);
        assertProgress(level, 2, "PULSE waits for a rising edge");
        level.setBlock(torch, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Progress was 2 before the rising edge, so 198 more ticks reach 200 and finish exactly
        // one operation.
        TestGame.tick(level, 198);
        assertEquals(1, counts(level, POS, lanes(tier), 1).getFirst(), "one operation on the edge");
        // Lane 0 still holds one dust, yet progress stays 0, because a signal that stays on after
        // the edge starts nothing.
        assertProgress(level, 0, "and none after it while the signal stays on");
        click(screen, "RedstoneControlTab", 1);
        // A right click moves from PULSE back to LOW, read from the menu's redstone entry.
        assertEquals(RedstoneControl.LOW.ordinal(), data(level, POS).get(lanes(tier) + REDSTONE), "a right click steps back");
    }

    /**
     * Saves the factory after 30 ticks with one speed upgrade and a cleared front face. It then
     * loads the tag into a factory placed in a second fresh level and checks what carried over.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void aSavedAndLoadedFactoryKeepsLanesEnergyUpgradesAndSides(String tier) {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        int lanes = lanes(tier);
        TestGame.place(player, block(tier, "enriching"), POS);
        TestGame.use(player, POS, new ItemStack(item(tier + "_speed_upgrade"), 1), true);
        Screen screen = TestGame.openScreen(player, POS);
        click(screen, "ConfigTab", 0);
        clickSide(screen, RelativeSide.FRONT, 0, true);
        items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 3), false);
        items(level, POS, Direction.UP).insertItem(1, new ItemStack(ModRegistries.IRIDIUM_DUST.get(), 1), false);
        charge(level, POS, 100_000);
        TestGame.tick(level, 30);
        CompoundTag saved = level.getBlockEntity(POS).saveWithoutMetadata(level.registryAccess());

        ServerLevel reloaded = level();
        TestGame.place(TestGame.player(reloaded), block(tier, "enriching"), POS);
        reloaded.getBlockEntity(POS).loadWithComponents(saved, reloaded.registryAccess());
        // Both lanes are mid-operation at 30 ticks, and inputs are only taken on completion, so
        // the counts are still 3 and 1.
        assertEquals(List.of(3, 1, 0), counts(reloaded, POS, 0, 3));
        assertEquals(energy(level, POS).getEnergyStored(), energy(reloaded, POS).getEnergyStored());
        // Progress of 30 in lanes 0 and 1, and a speed value of 1, survive the reload.
        assertEquals(List.of(30, 30, 1), List.of(data(reloaded, POS).get(0), data(reloaded, POS).get(1), data(reloaded, POS).get(lanes + SPEED)));
        assertNull(items(reloaded, POS, Direction.NORTH));
        assertNotNull(items(reloaded, POS, Direction.SOUTH));
        // 200 x 10^(-1/8) = 149 ticks in all.
        TestGame.tick(reloaded, 118);
        // Worked: 30 ticks before saving plus 118 here leaves both lanes one tick short of 149,
        // and the next tick finishes both.
        assertEquals(List.of(0, 0), counts(reloaded, POS, lanes, 2));
        TestGame.tick(reloaded, 1);
        assertEquals(List.of(1, 1), counts(reloaded, POS, lanes, 2));
    }

    /**
     * Changes the tier's default energy-per-tick entry from 50 to 70. A factory placed after the
     * reload then spends 70 FE in its first running tick. The finally block puts the file back and
     * reloads, so other tests see 50.
     */
    @ParameterizedTest
    @ValueSource(strings = {"nuclear", "quantum"})
    void theEnergyPerTickEntryReachesTheDefaultKinds(String tier) throws Exception {
        Launcher game = TestGame.start();
        Path file = game.configFile();
        String original = Files.readString(file);
        String entry = tier + "EnergyPerTick = 50";
        assertTrue(original.contains(entry), original);
        try {
            Files.writeString(file, original.replace(entry, tier + "EnergyPerTick = 70"));
            game.reloadConfigs();
            ServerLevel level = level();
            TestGame.place(TestGame.player(level), block(tier, "enriching"), POS);
            items(level, POS, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get()), false);
            charge(level, POS, 1_000);
            // Only 1,000 FE is charged, so one tick's draw reads exactly as 1,000 − 70 = 930.
            TestGame.tick(level, 1);
            assertEquals(1_000 - 70, energy(level, POS).getEnergyStored());
        } finally {
            Files.writeString(file, original);
            game.reloadConfigs();
        }
    }

    /**
     * Advances one tick, then checks lane 0's progress in the menu data at POS.
     */
    private static void assertProgress(ServerLevel level, int expected, String message) {
        TestGame.tick(level, 1);
        assertEquals(expected, data(level, POS).get(0), message);
    }

    /** A level with the launcher's recipes plus the test's Mekanism and furnace recipes (Mekanism's own data is not loaded). */
    private static ServerLevel level() {
        Launcher game = TestGame.start();
        // The launcher's recipes are copied into a mutable list so the test recipes can be
        // appended.
        List<RecipeHolder<?>> recipes = new ArrayList<>(game.recipes());
        Item palladium = ModRegistries.PALLADIUM_DUST.get();
        Item iridium = ModRegistries.IRIDIUM_DUST.get();
        // Iridium dust enriches one to one, while palladium dust needs 2 per operation; the
        // sorting test counts operations against that pair recipe.
        recipes.add(recipe("enriching", new BasicItemStackToItemStackRecipe(ingredient(iridium, 1),
                new ItemStack(ModRegistries.ENRICHED_IRIDIUM.get()), MekanismRecipeType.ENRICHING)));
        recipes.add(recipe("enriching_pair", new BasicItemStackToItemStackRecipe(ingredient(palladium, 2),
                new ItemStack(ModRegistries.PALLADIUM_INGOT.get()), MekanismRecipeType.ENRICHING)));
        recipes.add(recipe("injecting", new BasicItemStackChemicalToItemStackRecipe(ingredient(ModRegistries.RHODIUM_DUST.get(), 1),
                IngredientCreatorAccess.chemicalStack().from(chemical(ACID, 1)), new ItemStack(ModRegistries.ENRICHED_RHODIUM.get()), true,
                MekanismRecipeType.INJECTING)));
        recipes.add(recipe("combining", new BasicCombinerRecipe(ingredient(palladium, 2), ingredient(iridium, 1),
                new ItemStack(ModRegistries.RHODIUM_INGOT.get()))));
        recipes.add(recipe("sawing", new BasicSawmillRecipe(ingredient(iridium, 1), new ItemStack(ModRegistries.IRIDIUM_INGOT.get()),
                new ItemStack(palladium), 1.0)));
        // Vanilla smelting recipes of 200 ticks each feed the smelting factories and the neighbour
        // that receives ejected items.
        recipes.add(recipe("palladium_ingot", new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(palladium),
                new ItemStack(ModRegistries.PALLADIUM_INGOT.get()), 0.1F, 200)));
        recipes.add(recipe("iridium_ingot", new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(ModRegistries.ENRICHED_IRIDIUM.get()),
                new ItemStack(ModRegistries.IRIDIUM_INGOT.get()), 0.1F, 200)));
        // A new manager and level are built on every call, so each test starts from an empty
        // world, and the save test can load into a second one.
        RecipeManager manager = new RecipeManager();
        manager.replaceRecipes(recipes);
        return new ServerLevel(manager, game.registryAccess());
    }

    /**
     * Every test recipe gets an id in the factory_test namespace, with the given name as its path.
     */
    private static RecipeHolder<?> recipe(String name, Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("factory_test", name), recipe);
    }

    private static ItemStackIngredient ingredient(Item item, int amount) {
        return IngredientCreatorAccess.item().from(item, amount);
    }

    /**
     * The lane count comes from the tier's PROCESSES constant.
     */
    private static int lanes(String tier) {
        return tier.equals("nuclear") ? NuclearFactoryBlockEntity.PROCESSES : QuantumFactoryBlockEntity.PROCESSES;
    }

    /** The tier's factory of a kind, by its registry name, e.g. quantum_sawing_factory. */
    private static Block block(String tier, String kind) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("pridarex", tier + "_" + kind + "_factory"));
    }

    private static Item item(String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pridarex", name));
    }

    private static ContainerData data(ServerLevel level, BlockPos pos) {
        // Only the four factory classes yield data; an empty position or any other block entity
        // fails the test with the position.
        return switch (level.getBlockEntity(pos)) {
            case NuclearFactoryBlockEntity factory -> factory.data();
            case QuantumFactoryBlockEntity factory -> factory.data();
            case NuclearSmeltingFactoryBlockEntity factory -> factory.data();
            case QuantumSmeltingFactoryBlockEntity factory -> factory.data();
            case null, default -> throw new AssertionError("no factory at " + pos);
        };
    }

    private static void charge(ServerLevel level, BlockPos pos, int amount) {
        // The whole amount must be accepted, so the tests can compute remaining energy from the
        // charge alone.
        assertEquals(amount, energy(level, pos).receiveEnergy(amount, false));
    }

    private static IEnergyStorage energy(ServerLevel level, BlockPos pos) {
        // Energy is read through the DOWN face; the side tests reconfigure only the front and east
        // faces.
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, pos, Direction.DOWN);
    }

    private static IItemHandler items(ServerLevel level, BlockPos pos, Direction side) {
        // A null side gives the unsided handler used for counts. A sided query returns null for a
        // face that has been cleared.
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, pos, side);
    }

    /** Item counts in n slots of the unsided handler from start (inputs from 0, outputs from the lane count). */
    private static List<Integer> counts(ServerLevel level, BlockPos pos, int start, int n) {
        IItemHandler items = items(level, pos, null);
        List<Integer> counts = new ArrayList<>();
        for (int i = start; i < start + n; i++) {
            counts.add(items.getStackInSlot(i).getCount());
        }
        return counts;
    }

    private static ChemicalStack chemical(String id, long amount) {
        // Looks the chemical up by id in Mekanism's registry and pairs it with the amount.
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), amount);
    }

    /** Clicks the middle of the screen's element whose class (or a superclass) has a simple name ending in the suffix. */
    private static void click(Screen screen, String suffix, int button) {
        // Takes the first matching child and casts it to AbstractWidget. The click at its centre
        // must be consumed, or the test fails naming the suffix.
        AbstractWidget element = screen.children().stream().filter(named(suffix)).map(AbstractWidget.class::cast).findFirst()
                .orElseThrow(() -> new AssertionError("no " + suffix));
        assertTrue(screen.mouseClicked(element.getX() + element.getWidth() / 2.0, element.getY() + element.getHeight() / 2.0, button), suffix);
    }

    /** Clicks the open side window's button for the side (the factory windows share one layout). */
    private static void clickSide(Screen screen, RelativeSide side, int button, boolean shift) {
        // Per-side button positions in the shared side window. The switch covers all six
        // RelativeSide values, so it needs no default.
        int[] at = switch (side) {
            case BOTTOM -> new int[] {67, 92};
            case TOP -> new int[] {67, 46};
            case FRONT -> new int[] {67, 69};
            case BACK -> new int[] {44, 92};
            case LEFT -> new int[] {44, 69};
            case RIGHT -> new int[] {90, 69};
        };
        clickInWindow(screen, "SideConfigWindow", at[0] + 11, at[1] + 11, button, shift);
    }

    /** A click at (x, y) from the top-left corner of the open window whose class name ends in the suffix; it must hit something. */
    private static void clickInWindow(Screen screen, String suffix, int x, int y, int button, boolean shift) {
        // The screen is cast to GuiMekanism to reach its open windows, and only the first window
        // that matches is clicked.
        GuiWindow window = ((GuiMekanism<?>) screen).getWindows().stream().filter(named(suffix)).findFirst()
                .orElseThrow(() -> new AssertionError("no open " + suffix));
        if (shift) {
            // Shift is held through the client key state so the window sees a shift-click.
            ClientInput.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        try {
            assertTrue(screen.mouseClicked(window.getX() + x, window.getY() + y, button), "nothing at " + x + "," + y + " in " + suffix);
        } finally {
            // Release runs even when shift was never pressed or the click assertion failed, so no
            // key stays down for later tests.
            ClientInput.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
    }

    private static Predicate<Object> named(String suffix) {
        return object -> {
            // Walks from the runtime class up through its superclasses, so a subclassed or
            // anonymous widget, whose simple name is empty, still matches by an ancestor's name.
            for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
                if (type.getSimpleName().endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        };
    }
}
