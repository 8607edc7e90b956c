/*
 * Tests a four-lane chemical oxidizer block inside a simulated game. Each test builds a level
 * through level(), places the block at POS, and feeds it items through the menu or the item
 * capability. It then charges energy, advances ticks, and checks lane input counts, tank contents,
 * stored energy, comparator output and synced menu state. GUI tests open the client screen, open a
 * tab's window and click at offsets from that window's corner, then check the server menu. The
 * helpers look up capabilities again on each call, so each read shows the block's state at that
 * moment.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.parallel.ParallelChemicalOxidizerBlock;
import com.pridarex.parallel.ParallelChemicalOxidizerLogic.LaneStatus;
import com.pridarex.parallel.ParallelChemicalOxidizerMenu;
import com.pridarex.parallel.ParallelOxidizerConfigTab;
import com.pridarex.parallel.ParallelOxidizerLaneConfigTab;
import com.pridarex.parallel.ParallelOxidizerLaneConfigWindow;
import com.pridarex.parallel.ParallelOxidizerSideConfigWindow;
import com.pridarex.parallel.ParallelOxidizerUpgradeWindow;
import com.pridarex.parallel.ParallelOxidizerUpgradeWindowTab;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.recipes.basic.BasicItemStackToChemicalRecipe;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiDumpButton;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;
import standin.client.ClientInput;

/**
 * Every test places the oxidizer at the same POS, so the helpers take only a level and never a
 * position.
 */
class ParallelOxidizerTest {
    private static final BlockPos POS = TestGame.POS;
    /**
     * These ids serve two purposes: they build the recipe outputs in level(), and they build the
     * expected "amount id" strings that describe() produces.
     */
    private static final String CHLORINE = "mekanism:chlorine";
    private static final String ETHENE = "mekanism:ethene";

    @Test
    void twoLanesFedByAGuiSlotAndTheItemCapabilityOxidizeIntoTheirOwnTanksAndTheComparatorCountsActiveLanes() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        ParallelChemicalOxidizerMenu menu = open(player);

        // A PICKUP click on slot 0 with three dust carried puts all three into lane 0's input, and
        // the next line checks that the cursor is then empty.
        menu.setCarried(new ItemStack(ModRegistries.PALLADIUM_DUST.get(), 3));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty());
        // Inserting from the top face must take the iridium whole; the expected [3, 1, 0, 0] shows
        // it went to lane 1 and not onto lane 0's palladium.
        assertTrue(items(level, Direction.UP).insertItem(0, new ItemStack(ModRegistries.IRIDIUM_DUST.get()), false).isEmpty());
        assertEquals(List.of(3, 1, 0, 0), lanes(level));
        charge(level, 50_000);

        TestGame.tick(level, 1);
        // The comparator gives 4 per active lane, so 2 running lanes read 8 here and a single lane
        // reads 4 further down.
        assertEquals(8, comparator(level), "2 of 4 lanes active");
        assertTrue(level.getBlockState(POS).getValue(ParallelChemicalOxidizerBlock.ACTIVE));
        // Together with the earlier tick this makes 100 ticks, enough for each lane to finish one
        // operation: lane 0 makes 100 chlorine from one of its 3 dusts, and lane 1 makes 250
        // ethene from its only dust.
        TestGame.tick(level, 99);
        assertEquals(List.of("100 " + CHLORINE, "250 " + ETHENE, "0 mekanism:empty", "0 mekanism:empty"), tanks(level));
        assertEquals(List.of(2, 0, 0, 0), lanes(level));
        // Two lanes at 200 FE for 100 ticks use 40,000 FE, leaving 50,000 − 40,000 = 10,000.
        assertEquals(50_000 - 100 * 2 * 200, energy(level).getEnergyStored(), "100 ticks of 200 FE per running lane");
        // Lane 1 has no input left, so on the next tick only lane 0 runs and lane 1 reports IDLE.
        TestGame.tick(level, 1);
        assertEquals(4, comparator(level), "1 of 4 lanes active");
        assertEquals(LaneStatus.IDLE, menu.laneStatus(1));
    }

    @Test
    void filterLockAndInputModeDecideWhichLaneInsertedItemsGoTo() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        ParallelChemicalOxidizerMenu menu = open(player);
        IItemHandler items = items(level, Direction.UP);

        // LOCK_BASE plus a lane index toggles that lane's lock; this locks lane 3, the fourth
        // lane.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.LOCK_BASE + 3);
        menu.setCarried(new ItemStack(ModRegistries.PALLADIUM_DUST.get(), 5));
        // A direct slot click still goes through the lock check, so all five dusts stay on the
        // cursor.
        menu.clicked(3, 0, ClickType.PICKUP, player);
        assertEquals(5, menu.getCarried().getCount(), "a locked lane with no filter takes nothing, not even by its slot");
        menu.setCarried(ItemStack.EMPTY);

        // In balanced mode, with lane 3 locked, the four dusts go to the emptiest lanes one at a
        // time: lanes 0, 1 and 2 get one each, then lane 0 gets the fourth, giving [2, 1, 1, 0].
        assertTrue(items.insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 4), false).isEmpty());
        assertEquals(List.of(2, 1, 1, 0), lanes(level), "balanced: one at a time into the emptiest unlocked lane");

        // This sets lane 1's filter from the palladium it already holds, since the GUI test shows
        // a filter being set from the lane's input.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.SET_FILTER_BASE + 1);
        assertTrue(items.insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 3), false).isEmpty());
        assertEquals(List.of(2, 4, 1, 0), lanes(level), "a matching filter outweighs balance");
        // Iridium finds no lane: lanes 0 and 2 hold palladium, lane 1 is filtered to palladium and
        // lane 3 is locked, so the single item comes back.
        assertEquals(1, items.insertItem(0, dust(ModRegistries.IRIDIUM_DUST.get(), 1), false).getCount(),
                "no lane for another item: filtered, taken or locked");

        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.CLEAR_FILTER_BASE + 1);
        // The filter is cleared first so that lane 1 does not draw the palladium; fill-first mode
        // then sends all three to lane 0, raising it from 2 to 5.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.TOGGLE_BALANCED);
        assertTrue(items.insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 3), false).isEmpty());
        assertEquals(List.of(5, 4, 1, 0), lanes(level), "fill-first: all into the first lane already holding it");

        // A second click on the same lock button unlocks lane 3, which is the only empty lane left
        // for the iridium.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.LOCK_BASE + 3);
        assertTrue(items.insertItem(0, dust(ModRegistries.IRIDIUM_DUST.get(), 2), false).isEmpty());
        assertEquals(List.of(5, 4, 1, 2), lanes(level), "unlocked, the empty lane takes the new item");
    }

    @Test
    void anItemTakingTwoPerOperationGoesInOneAtATimeAsSimulatedAndRunsInLanesHoldingTwo() {
        ServerLevel level = level();
        TestGame.place(TestGame.player(level), ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        IItemHandler items = items(level, Direction.UP);
        // The simulated insert must report the same full acceptance as the real insert on the next
        // line.
        assertTrue(items.insertItem(0, dust(ModRegistries.RHODIUM_DUST.get(), 6), true).isEmpty());
        assertTrue(items.insertItem(0, dust(ModRegistries.RHODIUM_DUST.get(), 6), false).isEmpty(), "as simulated");
        // The six rhodium dusts spread one at a time in balanced order, giving 2, 2, 1, 1.
        assertEquals(List.of(2, 2, 1, 1), lanes(level));
        charge(level, 50_000);
        // Rhodium needs 2 per operation, so only lanes 0 and 1 produce their 100 chlorine, while
        // lanes 2 and 3 keep their single dust.
        TestGame.tick(level, 100);
        assertEquals(List.of("100 " + CHLORINE, "100 " + CHLORINE, "0 mekanism:empty", "0 mekanism:empty"), tanks(level));
    }

    @Test
    void whenEnergyIsShortTheHigherPriorityLaneRunsAndTheOtherWaits() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        ParallelChemicalOxidizerMenu menu = open(player);
        // In balanced mode the two dusts land one each in lanes 0 and 1.
        items(level, Direction.UP).insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 2), false);
        // This raises lane 1's priority to 1 while lane 0 stays at 0.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.PRIORITY_BASE + 1);

        // 300 FE covers one lane's 200 FE for this tick but not the 400 FE two lanes would need,
        // so only the higher-priority lane 1 runs.
        charge(level, 300);
        TestGame.tick(level, 1);
        assertEquals(List.of(LaneStatus.NO_ENERGY, LaneStatus.RUNNING), List.of(menu.laneStatus(0), menu.laneStatus(1)));
        assertEquals(List.of(0, 1), List.of(menu.progress(0), menu.progress(1)));

        // Two clicks lift lane 0's priority above lane 1's, so the order flips.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.PRIORITY_BASE);
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.PRIORITY_BASE);
        // The 100 FE left from the first tick (300 − 200) plus this 100 makes exactly 200 FE, one
        // lane's worth, which is why the store ends at 0.
        charge(level, 100);
        TestGame.tick(level, 1);
        assertEquals(List.of(LaneStatus.RUNNING, LaneStatus.NO_ENERGY), List.of(menu.laneStatus(0), menu.laneStatus(1)));
        assertEquals(List.of(1, 1), List.of(menu.progress(0), menu.progress(1)), "the waiting lane keeps its progress");
        assertEquals(0, energy(level).getEnergyStored());
    }

    @Test
    void theLaneWindowsButtonsReachTheMenuAndItsLabelsFollowIt() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        // Lane 0 needs this dust so that the filter click later has an item to copy.
        items(level, Direction.UP).insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 1), false);
        GuiMekanism<?> screen = (GuiMekanism<?>) TestGame.openScreen(player, POS);
        // The server and client menus are both kept, so the test can check that a click made on
        // the client reaches the server and syncs back.
        ParallelChemicalOxidizerMenu server = (ParallelChemicalOxidizerMenu) player.containerMenu;
        ParallelChemicalOxidizerMenu client = (ParallelChemicalOxidizerMenu) screen.getMenu();
        GuiElement window = openWindow(screen, ParallelOxidizerLaneConfigTab.class, ParallelOxidizerLaneConfigWindow.class);

        // The second lane's row sits 22 pixels below the first row at y 61, so x 31 + 18 hits lane
        // 2's lock button.
        click(screen, window, 31 + 18, 61 + 22 + 7, false);
        assertTrue(server.locked(1) && client.locked(1), "lane 2's lock button");
        click(screen, window, 120 + 15, 61 + 7, false);
        assertEquals(1, server.priority(0), "lane 1's priority button");
        // After the priority click, the render must draw lane 1's new label "P1".
        assertTrue(TestGame.render(screen, 0, 0).drawnTexts().contains("P1"));
        click(screen, window, 7 + 50, 40 + 7, false);
        assertFalse(server.balancedInput(), "the balanced input button");

        // A plain click on lane 1's filter slot copies that lane's input, and a shift-click on the
        // same slot clears it.
        click(screen, window, 8 + 9, 59 + 9, false);
        assertTrue(ItemStack.matches(new ItemStack(ModRegistries.PALLADIUM_DUST.get()), client.filterStack(0)), "filter set from lane 1's input");
        click(screen, window, 8 + 9, 59 + 9, true);
        assertTrue(server.filterStack(0).isEmpty(), "shift-click clears it");

        // Each side button selects the side its label names; the lane buttons then toggle that side's lanes.
        GuiElement top = window.children().stream().filter(e -> e.getMessage().getString().equals("T")).findFirst().orElseThrow();
        assertTrue(screen.mouseClicked(top.getX() + 5, top.getY() + 5, 0));
        // With TOP selected, this toggles lane 1's output off for that side only, which the loop
        // checks for every side.
        click(screen, window, 31 + 21, 172 + 7, false);
        for (RelativeSide side : RelativeSide.values()) {
            assertEquals(side != RelativeSide.TOP, server.laneOutputEnabled(side.ordinal(), 0), side.name());
        }
        // The labels show per-lane output for the selected side: lane 1 is now off and lane 2 is
        // still on.
        assertTrue(TestGame.render(screen, 0, 0).drawnTexts().containsAll(List.of("L1 -", "L2 +")));
    }

    @Test
    void aLanesDumpButtonEmptiesOnlyThatLanesTank() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        runBothLanes(level);
        Screen screen = TestGame.openScreen(player, POS);

        // Lane 0's dump button is taken as the one drawn furthest left.
        GuiElement firstDump = screen.children().stream().filter(GuiDumpButton.class::isInstance).map(GuiElement.class::cast)
                .min(Comparator.comparingInt(GuiElement::getX)).orElseThrow();
        assertTrue(screen.mouseClicked(firstDump.getX() + 2, firstDump.getY() + 2, 0));
        // Only lane 0's chlorine is gone; lane 1's ethene is untouched.
        assertEquals(List.of("0 mekanism:empty", "250 " + ETHENE, "0 mekanism:empty", "0 mekanism:empty"), tanks(level));
    }

    @Test
    void sideModesSetInTheSideWindowAndLaneMasksDecideWhichTankEjectsToANeighbour() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        runBothLanes(level);
        BlockPos bufferPos = POS.relative(Direction.EAST);
        TestGame.place(player, ModRegistries.MULTI_CHEMICAL_BUFFER.get(), bufferPos);
        GuiMekanism<?> screen = (GuiMekanism<?>) TestGame.openScreen(player, POS);
        ParallelChemicalOxidizerMenu menu = (ParallelChemicalOxidizerMenu) player.containerMenu;
        GuiElement window = openWindow(screen, ParallelOxidizerConfigTab.class, ParallelOxidizerSideConfigWindow.class);
        // x is negative because the button is drawn to the left of the window's corner; click
        // asserts that something was hit.
        click(screen, window, -20 + 9, 4 + 28 + 9, false);
        // Placed by a player looking south, so the front faces north and east is its LEFT (button at 44, 69).
        assertEquals(RelativeSide.LEFT, RelativeSide.fromDirections(Direction.NORTH, Direction.EAST));

        // Mask button ids are SIDE_LANE_MASK_BASE + side ordinal × 4 + lane, so this toggles lane
        // 1 (the second lane) for the LEFT side.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.SIDE_LANE_MASK_BASE + RelativeSide.LEFT.ordinal() * 4 + 1);
        TestGame.tick(level, 1);
        // On the tick, lane 0's chlorine ejects east into the buffer, while masked lane 1 keeps
        // its ethene.
        assertEquals(List.of("0 mekanism:empty", "250 " + ETHENE), tanks(level).subList(0, 2), "lane 2 is masked off the east face");
        assertEquals("100 " + CHLORINE, buffer(level, bufferPos));

        // Clicking the same id again restores lane 1 on LEFT, so the next checks depend only on
        // the face mode.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.SIDE_LANE_MASK_BASE + RelativeSide.LEFT.ordinal() * 4 + 1);
        click(screen, window, 44 + 11, 69 + 11, true);
        assertEquals(DataType.NONE, menu.sideMode(TransmissionType.CHEMICAL, RelativeSide.LEFT), "shift-click clears the face");
        TestGame.tick(level, 1);
        assertEquals("250 " + ETHENE, tanks(level).get(1), "a cleared face ejects nothing");
        // A NONE face exposes no chemical capability at all, so nothing can pull from it either.
        assertNull(level.getCapability(Capabilities.CHEMICAL.block(), POS, Direction.EAST), "nor lets a pipe pull");

        click(screen, window, 44 + 11, 69 + 11, false);
        assertTrue(menu.sideMode(TransmissionType.CHEMICAL, RelativeSide.LEFT).canOutput(), "a click steps it to an output mode");
        // The button at (136, 6) toggles global auto-eject; the second click turns it back on, and
        // lane 1's ethene then ejects through the restored face.
        click(screen, window, 136 + 7, 6 + 7, false);
        assertFalse(menu.globalAutoEject());
        TestGame.tick(level, 1);
        assertEquals("250 " + ETHENE, tanks(level).get(1), "auto-eject switched off");
        click(screen, window, 136 + 7, 6 + 7, false);
        TestGame.tick(level, 1);
        assertEquals("0 mekanism:empty", tanks(level).get(1));
    }

    @Test
    void upgradesPutInThroughTheUpgradeWindowInstallOneByOneAndComeBackOutThroughIt() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        GuiMekanism<?> screen = (GuiMekanism<?>) TestGame.openScreen(player, POS);
        ParallelChemicalOxidizerMenu menu = (ParallelChemicalOxidizerMenu) player.containerMenu;
        GuiElement window = openWindow(screen, ParallelOxidizerUpgradeWindowTab.class, ParallelOxidizerUpgradeWindow.class);

        menu.setCarried(new ItemStack(MekanismItems.SPEED_UPGRADE.get(), 2));
        // Both speed upgrades go into the upgrade input slot at once, but they install only one
        // per 20 ticks.
        click(screen, window, 117 + 9, 18 + 9, false);
        assertTrue(menu.getCarried().isEmpty());
        TestGame.tick(level, 20);
        assertEquals(1, menu.speedUpgrades());
        TestGame.tick(level, 20);
        assertEquals(2, menu.speedUpgrades());
        // 100 × 10^(−0.25) ≈ 56.2, which gives 56 ticks per operation.
        assertEquals(56, menu.ticksRequired(), "100 ticks x 10^(-2/8)");
        items(level, Direction.UP).insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 1), false);
        // The tick below costs 633 FE, which fits within the 1000 FE charged here.
        charge(level, 1000);
        TestGame.tick(level, 1);
        // 200 × 10^(0.5) ≈ 632.46, which is rounded up to 633 FE per tick.
        assertEquals(633, menu.currentEnergyPerTick(), "200 FE x 10^(2x2/8), rounded up");

        // The shift-click takes both upgrades out into the output slot at (117, 72), where the
        // next click picks them up.
        click(screen, window, 57 + 28, 54 + 6, true);
        assertEquals(0, menu.speedUpgrades(), "shift-click on uninstall removes them all");
        click(screen, window, 117 + 9, 72 + 9, false);
        assertTrue(ItemStack.matches(new ItemStack(MekanismItems.SPEED_UPGRADE.get(), 2), menu.getCarried()), "taken from the output slot");
        menu.setCarried(new ItemStack(ModRegistries.PALLADIUM_DUST.get()));
        click(screen, window, 117 + 9, 18 + 9, false);
        // The upgrade slot refuses the dust, so it stays on the cursor.
        assertEquals(1, menu.getCarried().getCount(), "only speed and energy upgrades go in");
    }

    @Test
    void eachRedstoneModeGatesTheLanes() {
        ServerLevel level = level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER.get(), POS);
        ParallelChemicalOxidizerMenu menu = open(player);
        BlockPos torch = POS.relative(Direction.WEST);
        // Fill-first mode puts all three dusts in lane 0, so each redstone check below looks at
        // that single lane.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.TOGGLE_BALANCED);
        items(level, Direction.UP).insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 3), false);
        charge(level, 200_000);

        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.REDSTONE_NEXT);
        assertEquals(RedstoneControl.HIGH, menu.redstoneControl());
        TestGame.tick(level, 1);
        assertEquals(LaneStatus.REDSTONE_BLOCKED, menu.laneStatus(0), "HIGH holds without a signal");
        // A redstone block on the west face powers the oxidizer for the HIGH and LOW checks.
        level.setBlock(torch, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        TestGame.tick(level, 1);
        assertEquals(1, menu.progress(0), "HIGH runs with a signal");

        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.REDSTONE_NEXT);
        TestGame.tick(level, 1);
        assertEquals(LaneStatus.REDSTONE_BLOCKED, menu.laneStatus(0), "LOW holds with a signal");

        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.REDSTONE_NEXT);
        assertEquals(RedstoneControl.PULSE, menu.redstoneControl());
        TestGame.tick(level, 1);
        assertEquals(LaneStatus.REDSTONE_BLOCKED, menu.laneStatus(0), "PULSE waits for a rising edge under a steady signal");
        // Removing the block and placing it again after a tick makes a rising edge for PULSE mode.
        level.removeBlock(torch, false);
        TestGame.tick(level, 1);
        level.setBlock(torch, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // The 99 ticks, added to the one tick of progress made under HIGH, reach the 100 ticks an
        // operation needs, so one dust is used, going from 3 to 2.
        TestGame.tick(level, 99);
        assertEquals(List.of(2, 0, 0, 0), lanes(level), "one operation on the edge");
        TestGame.tick(level, 5);
        assertEquals(List.of(2, 0, 0, 0), lanes(level), "and no second one while the signal stays on");
        assertEquals(LaneStatus.REDSTONE_BLOCKED, menu.laneStatus(0));

        // REDSTONE_PREVIOUS steps back from PULSE to LOW.
        menu.clickMenuButton(player, ParallelChemicalOxidizerMenu.REDSTONE_PREVIOUS);
        assertEquals(RedstoneControl.LOW, menu.redstoneControl());
    }

    /** Lane 0 turns 1 palladium dust into 100 chlorine, lane 1 turns 1 iridium dust into 250 ethene. */
    private static void runBothLanes(ServerLevel level) {
        IItemHandler items = items(level, Direction.UP);
        items.insertItem(0, dust(ModRegistries.PALLADIUM_DUST.get(), 1), false);
        items.insertItem(0, dust(ModRegistries.IRIDIUM_DUST.get(), 1), false);
        // 40,000 FE covers exactly 100 ticks × 2 lanes × 200 FE.
        charge(level, 40_000);
        TestGame.tick(level, 100);
        assertEquals(List.of("100 " + CHLORINE, "250 " + ETHENE), tanks(level).subList(0, 2));
    }

    /** A level with the launcher's recipes plus three Mekanism oxidizing recipes, rhodium dust taking 2 (Mekanism's own data is not loaded). */
    private static ServerLevel level() {
        Launcher game = TestGame.start();
        // The launcher's recipes are copied into a new list so that the three oxidizing recipes
        // can be added to it.
        List<RecipeHolder<?>> recipes = new ArrayList<>(game.recipes());
        recipes.add(oxidizing("palladium", ModRegistries.PALLADIUM_DUST.get(), CHLORINE, 100));
        recipes.add(oxidizing("iridium", ModRegistries.IRIDIUM_DUST.get(), ETHENE, 250));
        // Rhodium is built here rather than through oxidizing(), because that helper always asks
        // for one input item and rhodium needs 2.
        recipes.add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("mekanism", "oxidizing/rhodium"), new BasicItemStackToChemicalRecipe(
                IngredientCreatorAccess.item().from(ModRegistries.RHODIUM_DUST.get(), 2), chemical(CHLORINE, 100), MekanismRecipeType.OXIDIZING)));
        RecipeManager manager = new RecipeManager();
        // Every call builds a new RecipeManager and ServerLevel, so no test sees recipes changed
        // by another.
        manager.replaceRecipes(recipes);
        return new ServerLevel(manager, game.registryAccess());
    }

    /**
     * Builds a one-item oxidizing recipe under the id mekanism:oxidizing/<name>, giving the stated
     * amount of the named chemical.
     */
    private static RecipeHolder<?> oxidizing(String name, Item input, String output, long amount) {
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("mekanism", "oxidizing/" + name),
                new BasicItemStackToChemicalRecipe(IngredientCreatorAccess.item().from(input, 1), chemical(output, amount), MekanismRecipeType.OXIDIZING));
    }

    private static ParallelChemicalOxidizerMenu open(ServerPlayer player) {
        // Using the block with an empty hand opens its menu; assertInstanceOf fails the test on
        // any other menu and returns the cast menu.
        TestGame.use(player, POS, ItemStack.EMPTY, false);
        return assertInstanceOf(ParallelChemicalOxidizerMenu.class, player.containerMenu);
    }

    /** Clicks the screen's tab of that class and answers the window it opened. */
    private static GuiElement openWindow(GuiMekanism<?> screen, Class<?> tab, Class<?> window) {
        // The first child of the tab's class is clicked 5 pixels inside its corner, and the window
        // is then looked up among the screen's open windows.
        GuiElement tabElement = screen.children().stream().filter(tab::isInstance).map(GuiElement.class::cast).findFirst().orElseThrow();
        assertTrue(screen.mouseClicked(tabElement.getX() + 5, tabElement.getY() + 5, 0));
        return screen.getWindows().stream().filter(window::isInstance).findFirst().orElseThrow(() -> new AssertionError("no " + window));
    }

    /** A left click at (x, y) from the window's top-left corner, with shift held or not; it must hit something. */
    private static void click(Screen screen, GuiElement window, int x, int y, boolean shift) {
        // Shift is read through ClientInput, so it must be held down before the click is sent.
        if (shift) {
            ClientInput.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        try {
            assertTrue(screen.mouseClicked(window.getX() + x, window.getY() + y, 0), "nothing at " + x + "," + y);
        } finally {
            // The release runs in finally, and also when shift was never pressed, so a failed
            // assertion cannot leave shift held for later clicks.
            ClientInput.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
    }

    private static ItemStack dust(Item item, int count) {
        return new ItemStack(item, count);
    }

    private static void charge(ServerLevel level, int amount) {
        // The assertion requires the block to accept the whole amount, so a full buffer or a
        // receive limit fails the test here rather than later.
        assertEquals(amount, energy(level).receiveEnergy(amount, false));
    }

    private static int comparator(ServerLevel level) {
        // The comparator reading comes from the block state's analog output at POS.
        return level.getBlockState(POS).getAnalogOutputSignal(level, POS);
    }

    private static IItemHandler items(ServerLevel level, Direction side) {
        // The side decides which face's handler is returned; lanes() passes null to get the
        // unsided handler.
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, POS, side);
    }

    private static IEnergyStorage energy(ServerLevel level) {
        // Energy is always read and charged through the bottom face.
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, POS, Direction.DOWN);
    }

    /** Item counts in the four lane input slots. */
    private static List<Integer> lanes(ServerLevel level) {
        // The unsided handler exposes all lanes, with slots 0 to 3 as the four lane inputs.
        IItemHandler items = items(level, null);
        return List.of(items.getStackInSlot(0).getCount(), items.getStackInSlot(1).getCount(),
                items.getStackInSlot(2).getCount(), items.getStackInSlot(3).getCount());
    }

    /** Amount and chemical id in each lane's tank, read through the unsided handler. */
    private static List<String> tanks(ServerLevel level) {
        IChemicalHandler handler = level.getCapability(Capabilities.CHEMICAL.block(), POS, null);
        List<String> tanks = new ArrayList<>();
        // Tank index matches lane index, so four tanks are read here.
        for (int lane = 0; lane < 4; lane++) {
            tanks.add(describe(handler.getChemicalInTank(lane)));
        }
        return tanks;
    }

    private static String buffer(ServerLevel level, BlockPos pos) {
        return describe(level.getCapability(Capabilities.CHEMICAL.block(), pos, null).getChemicalInTank(0));
    }

    private static String describe(ChemicalStack stack) {
        // This gives strings such as "100 mekanism:chlorine", and an empty tank is expected to
        // read "0 mekanism:empty".
        return stack.getAmount() + " " + MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
    }

    private static ChemicalStack chemical(String id, long amount) {
        // The id is parsed and looked up in Mekanism's chemical registry, then paired with the
        // amount.
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), amount);
    }
}
