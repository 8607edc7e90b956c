/*
 * Places the nuclear enricher and reprocessor in a test level, fills their chemical tanks and
 * energy through their block capabilities, and ticks the level to check what they produce. Screen
 * and menu clicks drive the machines' settings: side configuration and auto-eject, upgrades with
 * their install delay, redstone control modes, and a save followed by a load into a fresh level.
 * Results are read from tank contents, the machine's data slots, the energy storage and the text a
 * rendered screen draws. Data slot 0 is read as run progress and slot 1 as run duration.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.menu.MachineMenu;
import com.pridarex.registry.ModRegistries;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.client.gui.GuiMekanism;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.client.ClientInput;

class NuclearMachineTest {
    private static final BlockPos ENRICHER = TestGame.POS;
    /**
     * The three machines sit three blocks apart along the east axis, so none of them is another's
     * neighbour.
     */
    private static final BlockPos REPROCESSOR = TestGame.POS.relative(Direction.EAST, 3);
    private static final BlockPos RHODIUM = TestGame.POS.relative(Direction.EAST, 6);
    private static final String WASTE = "mekanism:spent_nuclear_waste";
    private static final String ACID = "mekanism:sulfuric_acid";
    private static final String ENRICHED = "pridarex:enriched_nuclear_solution";
    // Where MachineScreen puts its buttons, tabs and windows, from the GUI's top-left corner.
    private static final int[] CONFIG_BUTTON = { -13, 15 };
    private static final int[] UPGRADE_TAB = { 221, 19 };
    private static final int[] REDSTONE_TAB = { 221, 184 };
    /**
     * Top-left of the side-config window; clickSide and the auto-eject click add offsets within
     * it.
     */
    private static final int SIDE_WINDOW_X = 26;
    private static final int SIDE_WINDOW_Y = 18;
    private static final int UPGRADE_WINDOW_X = 5;
    private static final int UPGRADE_WINDOW_Y = 15;

    @Test
    void enricherAndReprocessorRunTheirRecipesOnChemicalsAndEnergyFedThroughTheirCapabilities() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        TestGame.place(player, ModRegistries.NUCLEAR_REPROCESSOR.get(), REPROCESSOR);
        TestGame.place(player, ModRegistries.NUCLEAR_REPROCESSOR.get(), RHODIUM);
        feed(level, ENRICHER, WASTE, ACID, 3000);
        feed(level, RHODIUM, "pridarex:nuclear_solution", "mekanismgenerators:tritium", 1000);
        // 1,010,000 FE leaves 10,000 FE after 200 ticks at 5000 FE.
        charge(level, RHODIUM, 1_010_000);
        feed(level, REPROCESSOR, ENRICHED, "mekanism:chlorine", 3000);
        charge(level, ENRICHER, 1_010_000);
        charge(level, REPROCESSOR, 1_010_000);
        Screen screen = TestGame.openScreen(player, ENRICHER);

        // Halfway through, the screen shows 50% and both input tanks still at 3,000 mB. This shows
        // inputs are not drawn down during the run, and the output tank is still empty.
        TestGame.tick(level, 100);
        List<String> shown = TestGame.render(screen, 0, 0).drawnTexts();
        assertTrue(shown.contains("50%") && shown.stream().filter(line -> line.endsWith(": 3,000 mB")).count() == 2, shown.toString());
        assertEquals("0 mekanism:empty", tank(level, ENRICHER, 2));
        TestGame.tick(level, 100);

        for (BlockPos pos : new BlockPos[] { ENRICHER, REPROCESSOR }) {
            // 1,010,000 − 200 × 5000 = 10,000.
            assertEquals(10_000, energy(level, pos).getEnergyStored(), "200 ticks of 5000 FE spent at " + pos);
        }
        assertEquals(List.of("2000 " + WASTE, "2000 " + ACID, "100 " + ENRICHED), tanks(level, ENRICHER));
        assertEquals(List.of("2000 " + ENRICHED, "2000 mekanism:chlorine", "100 pridarex:heavy_nuclear_solution"),
                tanks(level, REPROCESSOR));
        // The item output is read from slot 0 of the top face's item handler.
        IItemHandler items = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, REPROCESSOR, Direction.UP);
        ItemStack dust = items.extractItem(0, 64, false);
        assertTrue(dust.is(ModRegistries.PALLADIUM_DUST.get()) && dust.getCount() == 1, dust.toString());
        // The second reprocessor runs the nuclear solution and tritium recipe, giving spent
        // solution and rhodium dust.
        assertEquals("100 pridarex:spent_nuclear_solution", tank(level, RHODIUM, 2), "nuclear solution and tritium");
        dust = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, RHODIUM, Direction.UP).extractItem(0, 64, false);
        assertTrue(dust.is(ModRegistries.RHODIUM_DUST.get()) && dust.getCount() == 1, dust.toString());
        shown = TestGame.render(screen, 0, 0).drawnTexts();
        // After the run, progress shows 0%, both inputs read 2,000 mB and the output reads 100 mB.
        assertTrue(shown.contains("0%") && shown.stream().filter(line -> line.endsWith(": 2,000 mB")).count() == 2
                && shown.stream().anyMatch(line -> line.endsWith(": 100 mB")), shown.toString());
    }

    @Test
    void sideButtonsChangeWhatEachFaceExposesAndAutoEjectPushesOutputToTheNeighbour() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        BlockPos bufferPos = ENRICHER.relative(Direction.EAST);
        TestGame.place(player, ModRegistries.MULTI_CHEMICAL_BUFFER.get(), bufferPos);
        Screen screen = TestGame.openScreen(player, ENRICHER);
        // Placed by a player looking south, so the front faces north.
        RelativeSide east = RelativeSide.fromDirections(Direction.NORTH, Direction.EAST);

        // Opens the side-config window so clickSide's coordinates apply.
        click(screen, CONFIG_BUTTON[0], CONFIG_BUTTON[1], 0, false);
        // Shift-left on FRONT clears it; right-click on the east face steps INPUT_OUTPUT back to OUTPUT.
        clickSide(screen, RelativeSide.FRONT, 0, true);
        clickSide(screen, east, 1, false);
        // A cleared face exposes no chemical handler at all.
        assertNull(chemicals(level, ENRICHER, Direction.NORTH));
        // Simulated insertion returns the remainder: all 10 coming back means the output-only face
        // accepts nothing.
        assertEquals(10, chemicals(level, ENRICHER, Direction.EAST).insertChemical(chemical(WASTE, 10), Action.SIMULATE).getAmount(),
                "an OUTPUT face takes nothing in");
        // The south face was left untouched and still exposes a handler.
        assertNotNull(chemicals(level, ENRICHER, Direction.SOUTH));

        feed(level, ENRICHER, WASTE, ACID, 1000);
        charge(level, ENRICHER, 1_000_000);
        // 201 ticks completes one 200-tick run with a tick to spare.
        TestGame.tick(level, 201);
        assertEquals("100 " + ENRICHED, tank(level, ENRICHER, 2), "nothing ejected while auto-eject is off");
        // The auto-eject toggle, 143,13 into the side window.
        click(screen, SIDE_WINDOW_X + 143, SIDE_WINDOW_Y + 13, 0, false);
        TestGame.tick(level, 1);
        assertEquals("0 mekanism:empty", tank(level, ENRICHER, 2));
        // The buffer's west face is the one touching the enricher; it received the whole 100.
        assertEquals(100, chemicals(level, bufferPos, Direction.WEST).getChemicalInTank(0).getAmount());
    }

    @Test
    void upgradesPutInThroughTheUpgradeSlotInstallAfterTheirDelayAndChangeDurationAndEnergy() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        Screen screen = TestGame.openScreen(player, ENRICHER);
        MachineBlockEntity machine = machine(level, ENRICHER);
        click(screen, UPGRADE_TAB[0], UPGRADE_TAB[1], 0, false);

        insertUpgrades(player, screen, new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), 2));
        // Exactly UPGRADE_INSTALL_TICKS ticks is not enough; installation happens on the tick
        // after.
        TestGame.tick(level, MachineBlockEntity.UPGRADE_INSTALL_TICKS);
        assertEquals(0, machine.getUpgradeCount(Upgrade.SPEED), "still waiting out the install delay");
        TestGame.tick(level, 1);
        assertEquals(2, machine.getUpgradeCount(Upgrade.SPEED));
        // receiveEnergy with true only simulates, so this reads the per-call input cap: 20,000
        // doubled twice is 80,000.
        assertEquals(80_000, energy(level, ENRICHER).receiveEnergy(1_000_000, true), "max input doubles per speed upgrade");

        feed(level, ENRICHER, WASTE, ACID, 1000);
        // Two million FE needs many calls at the 80,000 cap, which charge loops over.
        charge(level, ENRICHER, 2_000_000);
        TestGame.tick(level, 1);
        // 200 ticks / 2^2; 5000 FE x 10^(2*2/8).
        assertEquals(50, machine.data().get(1));
        // 5000 × 10^0.5 ≈ 15,811.4 FE per tick, which the machine charges as 15,812.
        assertEquals(2_000_000 - 15_812, energy(level, ENRICHER).getEnergyStored());

        insertUpgrades(player, screen, new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get(), 8));
        // Eight energy upgrades wait out the same install delay.
        TestGame.tick(level, MachineBlockEntity.UPGRADE_INSTALL_TICKS + 1);
        assertEquals(20_000_000, energy(level, ENRICHER).getMaxEnergyStored());
        int before = energy(level, ENRICHER).getEnergyStored();
        TestGame.tick(level, 1);
        // 5000 FE x 10^(2*2/8 - 8/8).
        assertEquals(1_582, before - energy(level, ENRICHER).getEnergyStored());
    }

    @Test
    void eachRedstoneModeGatesProcessing() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        Screen screen = TestGame.openScreen(player, ENRICHER);
        MachineBlockEntity machine = machine(level, ENRICHER);
        BlockPos signal = ENRICHER.relative(Direction.WEST);
        feed(level, ENRICHER, WASTE, ACID, 3000);
        charge(level, ENRICHER, 2_000_000);

        assertProgress(level, machine, 1, "DISABLED runs without a signal");
        // Flag 3 makes the redstone block update its neighbours and sync to clients, so the
        // machine sees the signal on the next tick.
        level.setBlock(signal, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertProgress(level, machine, 2, "DISABLED runs with a signal");

        // Left clicks on the redstone tab step DISABLED, HIGH, LOW, PULSE in turn.
        click(screen, REDSTONE_TAB[0], REDSTONE_TAB[1], 0, false);
        assertEquals(RedstoneControl.HIGH, machine.getControlType());
        assertProgress(level, machine, 3, "HIGH runs with a signal");
        level.removeBlock(signal, false);
        assertProgress(level, machine, 3, "HIGH holds without a signal");

        click(screen, REDSTONE_TAB[0], REDSTONE_TAB[1], 0, false);
        assertProgress(level, machine, 4, "LOW runs without a signal");
        level.setBlock(signal, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        assertProgress(level, machine, 4, "LOW holds with a signal");

        click(screen, REDSTONE_TAB[0], REDSTONE_TAB[1], 0, false);
        assertEquals(RedstoneControl.PULSE, machine.getControlType());
        assertProgress(level, machine, 4, "PULSE waits for a rising edge under a steady signal");
        level.removeBlock(signal, false);
        assertProgress(level, machine, 4, "PULSE holds without a signal");
        level.setBlock(signal, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // The rising edge starts a run from progress 4; 4 + 196 = 200 ticks completes it, taking
        // 1000 mB of waste.
        TestGame.tick(level, 196);
        assertEquals("2000 " + WASTE, tank(level, ENRICHER, 0), "one run completed on the edge");
        TestGame.tick(level, 5);
        // With the signal still on, progress stays at 0: PULSE starts only one run per edge.
        assertEquals(0, machine.data().get(0), "and no second run while the signal stays on");

        // A right click steps backwards, from PULSE to LOW.
        click(screen, REDSTONE_TAB[0], REDSTONE_TAB[1], 1, false);
        assertEquals(RedstoneControl.LOW, machine.getControlType());
    }

    @Test
    void aMachineSavedAndLoadedKeepsTanksProgressUpgradesSidesAndRedstoneMode() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        MachineMenu menu = open(player, ENRICHER);
        // The carried stack is what INTERACT_UPGRADE_INPUT puts into the upgrade slot.
        menu.setCarried(new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), 1));
        menu.clickMenuButton(player, MachineMenu.INTERACT_UPGRADE_INPUT);
        TestGame.tick(level, MachineBlockEntity.UPGRADE_INSTALL_TICKS + 1);
        menu.clickMenuButton(player, menu.sideButtonId(TransmissionType.CHEMICAL, RelativeSide.FRONT, false, true));
        menu.clickMenuButton(player, MachineMenu.REDSTONE_NEXT);
        menu.clickMenuButton(player, menu.toggleEjectButtonId(TransmissionType.CHEMICAL));
        feed(level, ENRICHER, WASTE, ACID, 1500);
        charge(level, ENRICHER, 1_000_000);
        // The signal keeps the HIGH mode set one step earlier running.
        level.setBlock(ENRICHER.relative(Direction.WEST), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // One speed upgrade gives a 100-tick run, so after 30 ticks it is 30% through.
        TestGame.tick(level, 30);
        CompoundTag saved = machine(level, ENRICHER).saveWithoutMetadata(level.registryAccess());

        ServerLevel reloaded = TestGame.level();
        ServerPlayer other = TestGame.player(reloaded);
        TestGame.place(other, ModRegistries.NUCLEAR_ENRICHER.get(), ENRICHER);
        // The signal is placed before loading so the loaded HIGH mode can keep running.
        reloaded.setBlock(ENRICHER.relative(Direction.WEST), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        MachineBlockEntity loaded = machine(reloaded, ENRICHER);
        loaded.loadWithComponents(saved, reloaded.registryAccess());

        assertEquals(tanks(level, ENRICHER), tanks(reloaded, ENRICHER));
        assertEquals(1, loaded.getUpgradeCount(Upgrade.SPEED));
        assertEquals(RedstoneControl.HIGH, loaded.getControlType());
        assertTrue(loaded.isAutoEjecting(TransmissionType.CHEMICAL));
        assertNull(chemicals(reloaded, ENRICHER, Direction.NORTH));
        // Energy is compared between the original level and the reloaded one.
        assertEquals(energy(level, ENRICHER).getEnergyStored(), energy(reloaded, ENRICHER).getEnergyStored());
        assertEquals(30, loaded.data().get(0));
        TestGame.tick(reloaded, 70);
        // 30 saved ticks plus 70 here make 100, completing the run: 1500 − 1000 = 500 mB of waste
        // left.
        assertEquals("500 " + WASTE, tank(reloaded, ENRICHER, 0), "the run finishes at the saved speed, 100 ticks in all");
    }

    /**
     * Advances one tick, then checks progress (data slot 0) against the running count the caller
     * expects.
     */
    private static void assertProgress(ServerLevel level, MachineBlockEntity machine, int expected, String message) {
        TestGame.tick(level, 1);
        assertEquals(expected, machine.data().get(0), message);
    }

    /** The player, carrying the upgrades, clicks the open upgrade window's input slot. */
    private static void insertUpgrades(ServerPlayer player, Screen screen, ItemStack upgrades) {
        player.containerMenu.setCarried(upgrades);
        click(screen, UPGRADE_WINDOW_X + 126, UPGRADE_WINDOW_Y + 27, 0, false);
        // An empty carried stack proves the slot took every upgrade.
        assertTrue(player.containerMenu.getCarried().isEmpty());
    }

    /** Clicks the open side-config window's button for the side (window layout: MachineSideConfigWindow). */
    private static void clickSide(Screen screen, RelativeSide side, int button, boolean shift) {
        int[] at = switch (side) {
            // The six buttons' top-left corners in the side window. The switch covers every
            // RelativeSide, so it needs no default.
            case BOTTOM -> new int[] { 67, 92 };
            case TOP -> new int[] { 67, 46 };
            case FRONT -> new int[] { 67, 69 };
            case BACK -> new int[] { 44, 92 };
            case LEFT -> new int[] { 44, 69 };
            case RIGHT -> new int[] { 90, 69 };
        };
        // Adds 11 to each coordinate to click inside the button rather than on its corner.
        click(screen, SIDE_WINDOW_X + at[0] + 11, SIDE_WINDOW_Y + at[1] + 11, button, shift);
    }

    /** A mouse click at (x, y) from the GUI's top-left corner, with shift held or not; it must hit something. */
    private static void click(Screen screen, int x, int y, int button, boolean shift) {
        // The screen must be a GuiMekanism; getLeft and getTop turn the GUI-relative point into
        // screen coordinates.
        GuiMekanism<?> gui = (GuiMekanism<?>) screen;
        if (shift) {
            ClientInput.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        try {
            assertTrue(screen.mouseClicked(gui.getLeft() + x, gui.getTop() + y, button), "nothing at " + x + "," + y);
        } finally {
            // Shift is released in finally, even when the click misses, so no held key leaks into
            // later clicks or tests.
            ClientInput.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
    }

    private static MachineMenu open(ServerPlayer player, BlockPos pos) {
        TestGame.use(player, pos, ItemStack.EMPTY, false);
        // Fails unless using the block opened a MachineMenu.
        return assertInstanceOf(MachineMenu.class, player.containerMenu);
    }

    private static void feed(ServerLevel level, BlockPos pos, String primary, String secondary, long amount) {
        // Fills through the top face; an empty remainder means every millibucket was accepted.
        IChemicalHandler handler = chemicals(level, pos, Direction.UP);
        assertTrue(handler.insertChemical(chemical(primary, amount), Action.EXECUTE).isEmpty(), primary);
        assertTrue(handler.insertChemical(chemical(secondary, amount), Action.EXECUTE).isEmpty(), secondary);
    }

    private static void charge(ServerLevel level, BlockPos pos, int amount) {
        IEnergyStorage storage = energy(level, pos);
        // receiveEnergy takes at most the machine's input cap per call, so charging loops. At the
        // 20,000 cap with no upgrades, 1,010,000 FE needs 51 calls. The received > 0 check stops
        // the loop hanging once the storage is full.
        while (amount > 0) {
            int received = storage.receiveEnergy(amount, false);
            assertTrue(received > 0);
            amount -= received;
        }
    }

    private static IChemicalHandler chemicals(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.CHEMICAL.block(), pos, side);
    }

    private static IEnergyStorage energy(ServerLevel level, BlockPos pos) {
        // Energy is always read through the bottom face.
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, pos, Direction.DOWN);
    }

    private static List<String> tanks(ServerLevel level, BlockPos pos) {
        // Tanks in order: primary input, secondary input, output.
        return List.of(tank(level, pos, 0), tank(level, pos, 1), tank(level, pos, 2));
    }

    /** The amount and chemical id in a tank (0 primary, 1 secondary, 2 output), read through the unsided handler. */
    private static String tank(ServerLevel level, BlockPos pos, int tank) {
        // The null side reaches the unsided handler, so all three tanks are readable whatever the
        // side configuration.
        ChemicalStack stack = chemicals(level, pos, null).getChemicalInTank(tank);
        return stack.getAmount() + " " + MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
    }

    private static MachineBlockEntity machine(ServerLevel level, BlockPos pos) {
        // Fails unless the block at pos has a MachineBlockEntity.
        return assertInstanceOf(MachineBlockEntity.class, level.getBlockEntity(pos));
    }

    private static ChemicalStack chemical(String id, long amount) {
        // The id must name a registered chemical.
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), amount);
    }
}
