/*
 * Drives the mod's tier installers, alloy, upgrade items, guide, solution cell and installer
 * refusals through the shared TestGame harness. Each test gets a level and player from TestGame,
 * places blocks, and clicks with an item through TestGame.use. The boolean passed to use marks a
 * sneaking click, as the plain-click case in the upgrade test shows. Results are read back from
 * the block at the position, the block entity's data array, its process slots and the item stack
 * counts. TestGame.start must run once before any of this.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

import java.util.List;
import java.util.Map;

import mekanism.api.Action;
import mekanism.api.MekanismAPITags;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.factory.TileEntityFactory;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tier installers, alloys, upgrade items, the guide and the solution cells, used by a player in the world. */
class TierItemsTest {
    /**
     * One shared position from TestGame. Every test that places a block at POS asks
     * TestGame.level() for its own level first.
     */
    private static final BlockPos POS = TestGame.POS;

    @BeforeAll
    static void start() {
        TestGame.start();
    }

    // ---- nuclear tier installer -----------------------------------------------------------

    @Test
    void nuclearInstallerTurnsUltimateFactoryAndCubeIntoNuclearOnesKeepingTheirContents() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        // The facing is turned to EAST after placement so the later facing check proves the
        // installer copies FACING over instead of using the placement default.
        TestGame.place(player, MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.SAWING).get(), POS);
        level.setBlockAndUpdate(POS, level.getBlockState(POS).setValue(BlockStateHelper.FACING, Direction.EAST));
        TileEntityFactory<?> old = (TileEntityFactory<?>) level.getBlockEntity(POS);
        // Four speed and eight energy upgrades, read back later at data indices PROCESSES + 5 and
        // PROCESSES + 6.
        old.getComponent().addUpgrades(Upgrade.SPEED, 4);
        old.getComponent().addUpgrades(Upgrade.ENERGY, 8);
        old.getEnergyContainers(null).get(0).setEnergy(150_000L); // above the nuclear base capacity of 110,000
        List<IInventorySlot> slots = old.getInventorySlots(null); // 9 secondary outputs, 9 inputs, 9 outputs, energy
        // With the layout noted above, index 17 is the ninth input, index 20 is the third output
        // and index 1 is the second secondary output; the asserts below find them at nuclear slots
        // 8, OUTPUT_START + 2 and SECONDARY_OUTPUT_START + 1.
        slots.get(9 + 8).setStack(new ItemStack(ModRegistries.QUANTUM_CORE.get(), 5));   // input of the last lane
        slots.get(18 + 2).setStack(new ItemStack(ModRegistries.NUCLEAR_TEMPLATE.get(), 3)); // output of lane 2
        slots.get(1).setStack(new ItemStack(ModRegistries.QUANTUM_MATRIX.get(), 2));       // secondary output of lane 1
        // The side configuration and the redstone mode are set to non-default values so their
        // survival can be checked after the swap.
        old.getConfig().getConfig(TransmissionType.ITEM).setDataType(DataType.OUTPUT, RelativeSide.TOP);
        old.setControlType(RedstoneControl.HIGH);
        ItemStack installers = new ItemStack(ModRegistries.NUCLEAR_TIER_INSTALLER.get(), 2);

        // One installer is spent per machine: the stack goes from 2 to 1 here and to 0 on the cube
        // below.
        assertEquals(InteractionResult.CONSUME, TestGame.use(player, POS, installers, false));

        assertSame(ModRegistries.NUCLEAR_SAWING_FACTORY.get(), level.getBlockState(POS).getBlock());
        assertEquals(Direction.EAST, level.getBlockState(POS).getValue(BlockStateHelper.FACING), "the machine keeps its facing");
        NuclearFactoryBlockEntity factory = (NuclearFactoryBlockEntity) level.getBlockEntity(POS);
        // PROCESSES + 1 holds the stored energy, so 150,000 coming back means the energy above the
        // base capacity was kept.
        assertEquals(150_000, factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 1));
        assertEquals(4, factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 5));
        assertEquals(8, factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 6));
        assertStack(factory.processHandler().getStackInSlot(8), ModRegistries.QUANTUM_CORE.get(), 5);
        assertStack(factory.processHandler().getStackInSlot(NuclearFactoryBlockEntity.OUTPUT_START + 2), ModRegistries.NUCLEAR_TEMPLATE.get(), 3);
        assertStack(factory.processHandler().getStackInSlot(NuclearFactoryBlockEntity.SECONDARY_OUTPUT_START + 1), ModRegistries.QUANTUM_MATRIX.get(), 2);
        assertEquals(DataType.OUTPUT, factory.getSideMode(TransmissionType.ITEM, RelativeSide.TOP));
        assertEquals(RedstoneControl.HIGH, factory.getControlType());
        assertEquals(1, installers.getCount());

        // The cube sits two blocks east so the upgraded factory at POS stays in place, and the
        // same installer stack is reused.
        BlockPos cubePos = new BlockPos(2, 64, 0);
        TestGame.place(player, MekanismBlocks.ULTIMATE_ENERGY_CUBE.get(), cubePos);
        ((TileEntityMekanism) level.getBlockEntity(cubePos)).getEnergyContainers(null).get(0).setEnergy(123_456_789L);
        assertEquals(InteractionResult.CONSUME, TestGame.use(player, cubePos, installers, false));
        assertSame(ModRegistries.NUCLEAR_ENERGY_CUBE.get(), level.getBlockState(cubePos).getBlock());
        // The full 123,456,789 must reach the nuclear storage's container unchanged.
        assertEquals(123_456_789L, ((NuclearStorageBlockEntity) level.getBlockEntity(cubePos)).energyContainer().getEnergy());
        assertTrue(installers.isEmpty());
    }

    // ---- quantum tier installer -----------------------------------------------------------

    @Test
    void quantumInstallerMovesTheLastNuclearLaneIntoTheQuantumSlots() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_SAWING_FACTORY.get(), POS);
        level.setBlockAndUpdate(POS, level.getBlockState(POS).setValue(BlockStateHelper.FACING, Direction.WEST));
        NuclearFactoryBlockEntity nuclear = (NuclearFactoryBlockEntity) level.getBlockEntity(POS);
        // Indices 10, 21 and 32 are eleven apart: the input, output and secondary output of the
        // same lane in the nuclear factory.
        nuclear.processHandler().setStackInSlot(10, new ItemStack(ModRegistries.QUANTUM_CORE.get(), 7));
        nuclear.processHandler().setStackInSlot(21, new ItemStack(ModRegistries.NUCLEAR_TEMPLATE.get(), 6));
        nuclear.processHandler().setStackInSlot(32, new ItemStack(ModRegistries.QUANTUM_MATRIX.get(), 4));
        ItemStack installer = new ItemStack(ModRegistries.QUANTUM_TIER_INSTALLER.get());

        assertEquals(InteractionResult.CONSUME, TestGame.use(player, POS, installer, false));

        assertSame(ModRegistries.QUANTUM_SAWING_FACTORY.get(), level.getBlockState(POS).getBlock());
        assertEquals(Direction.WEST, level.getBlockState(POS).getValue(BlockStateHelper.FACING), "the machine keeps its facing");
        QuantumFactoryBlockEntity quantum = (QuantumFactoryBlockEntity) level.getBlockEntity(POS);
        // The input keeps index 10, while the output and secondary output move to OUTPUT_START +
        // 10 and SECONDARY_OUTPUT_START + 10 of the quantum layout.
        assertStack(quantum.processHandler().getStackInSlot(10), ModRegistries.QUANTUM_CORE.get(), 7);
        assertStack(quantum.processHandler().getStackInSlot(QuantumFactoryBlockEntity.OUTPUT_START + 10), ModRegistries.NUCLEAR_TEMPLATE.get(), 6);
        assertStack(quantum.processHandler().getStackInSlot(QuantumFactoryBlockEntity.SECONDARY_OUTPUT_START + 10), ModRegistries.QUANTUM_MATRIX.get(), 4);
        // Raw index 21 is empty in the quantum factory, so the output was moved by lane and not
        // copied by index.
        assertTrue(quantum.processHandler().getStackInSlot(21).isEmpty());
        assertTrue(installer.isEmpty());
    }

    // ---- nuclear alloy ----------------------------------------------------------------------

    @Test
    void sneakUsingNuclearAlloyUpgradesTheEightNearestCablesOfTheNetwork() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        // Twelve connected ultimate cables on one line, x = 0 to 11.
        for (int x = 0; x < 12; x++) {
            TestGame.place(player, MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE.get(), new BlockPos(x, 64, 0));
        }
        ItemStack alloys = new ItemStack(ModRegistries.NUCLEAR_ALLOY.get(), 2);

        // Clicked at x = 8, the eight nearest cables are 8, 7, 6, 5, 4 on one side and 9, 10, 11
        // on the other, so x >= 4 changes and x = 0 to 3 does not.
        assertEquals(InteractionResult.CONSUME, TestGame.use(player, new BlockPos(8, 64, 0), alloys, true));

        for (int x = 0; x < 12; x++) {
            Block expected = x >= 4 ? NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE.get() : MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE.get();
            assertSame(expected, level.getBlockState(new BlockPos(x, 64, 0)).getBlock(), "cable at x=" + x);
        }
        // The whole batch of eight cables costs one alloy.
        assertEquals(1, alloys.getCount());
    }

    // ---- upgrade items ----------------------------------------------------------------------

    @Test
    void sneakUsingNuclearSpeedUpgradesOnANuclearFactoryInstallsThemAll() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_CRUSHING_FACTORY.get(), POS);
        ItemStack upgrades = new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), 3);

        // A sneak click installs all three upgrades at once and empties the stack.
        assertEquals(InteractionResult.CONSUME, TestGame.use(player, POS, upgrades, true));

        NuclearFactoryBlockEntity factory = (NuclearFactoryBlockEntity) level.getBlockEntity(POS);
        assertEquals(3, factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 5));
        assertTrue(upgrades.isEmpty());
    }

    @Test
    void upgradesNeedASneakAndStopAtTheCapAndInstallersPassOverBlocksWithoutATarget() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.NUCLEAR_CRUSHING_FACTORY.get(), POS);
        NuclearFactoryBlockEntity factory = (NuclearFactoryBlockEntity) level.getBlockEntity(POS);
        ItemStack upgrades = new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), 10);

        // A plain click installs nothing here: the speed count stays 0 and the factory's menu
        // opens.
        TestGame.use(player, POS, upgrades, false); // a plain click opens the factory's screen instead
        assertTrue(player.containerMenu instanceof NuclearFactoryMenu);
        assertEquals(0, factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 5));
        // Closing the menu means the next click is not made with the factory screen still open.
        player.closeContainer();

        assertEquals(InteractionResult.CONSUME, TestGame.use(player, POS, upgrades, true));
        // Ten are offered but only Upgrade.SPEED.getMax() fit, and the rest stay in the stack.
        assertEquals(Upgrade.SPEED.getMax(), factory.data().get(NuclearFactoryBlockEntity.PROCESSES + 5));
        assertEquals(10 - Upgrade.SPEED.getMax(), upgrades.getCount());

        ItemStack installer = new ItemStack(ModRegistries.NUCLEAR_TIER_INSTALLER.get());
        // The nuclear installer has nothing to upgrade a nuclear factory into, so the click
        // passes, the block entity instance is unchanged and the installer is not used up.
        assertEquals(InteractionResult.PASS, TestGame.use(player, POS, installer, true));
        assertSame(factory, level.getBlockEntity(POS));
        assertEquals(1, installer.getCount());
    }

    // ---- guide ------------------------------------------------------------------------------

    @Test
    void usingTheGuideSendsItsLinesToThePlayer() {
        ServerPlayer player = TestGame.player(TestGame.level());
        ItemStack guide = new ItemStack(ModRegistries.NUCLEAR_EXPANSION_GUIDE.get());

        TestGame.use(player, POS, guide, false); // on air: the click goes to the item

        List<String> lines = player.getReceivedMessages().stream().map(Component::getString).toList();
        // Only the first and last of the seven lines are checked, and the guide itself is not
        // consumed.
        assertEquals(7, lines.size());
        assertEquals("Nuclear Expansion Guide", lines.get(0));
        assertEquals("See JEI for every recipe.", lines.get(6));
        assertEquals(1, guide.getCount());
    }

    // ---- solution cells ---------------------------------------------------------------------

    @Test
    void solutionCellSharesItsCapacityBetweenTwoChemicalsAndSaysSoInItsTooltip() {
        // One 256,000 mB capacity is shared by both chemicals and is not split per type.
        ItemStack cell = new ItemStack(ModRegistries.CELL_256K.get());
        IChemicalHandler handler = cell.getCapability(Capabilities.CHEMICAL.item());
        ChemicalStack water = new ChemicalStack(ModRegistries.NUCLEAR_WATER, 200_000L);
        ChemicalStack solution = new ChemicalStack(ModRegistries.NUCLEAR_SOLUTION, 100_000L);

        assertTrue(handler.insertChemical(water, Action.EXECUTE).isEmpty());
        // After 200,000 water only 56,000 remains free, so 44,000 of the 100,000 solution comes
        // back as the remainder.
        assertEquals(44_000L, handler.insertChemical(solution, Action.EXECUTE).getAmount());
        assertEquals(List.of("Capacity: 256000 mB", "Stored: 256000 / 256000 mB", "Chemical types: 2"), tooltip(cell).subList(1, 4));

        // A fresh handler from the same stack still sees both chemicals, so the contents live on
        // the item stack and not in the first handler object.
        IChemicalHandler again = cell.getCapability(Capabilities.CHEMICAL.item());
        assertEquals(200_000L, again.extractChemical(water, Action.EXECUTE).getAmount());
        // Exactly the 56,000 solution that was accepted can be taken back out, which leaves tank 0
        // empty and the tooltip's stored line reading Empty.
        assertEquals(56_000L, again.extractChemical(solution, Action.EXECUTE).getAmount());
        assertEquals(0, again.getChemicalInTank(0).getAmount());
        assertEquals("Empty", tooltip(cell).get(2));
    }

    // ---- refusals ---------------------------------------------------------------------------

    @Test
    void installerChangesNothingOnABlockWithItsScreenOpenOrOnABlacklistedBlock() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, MekanismBlocks.ULTIMATE_ENERGY_CUBE.get(), POS);
        TileEntityMekanism cube = (TileEntityMekanism) level.getBlockEntity(POS);
        cube.getEnergyContainers(null).get(0).setEnergy(5_000L);
        // The cube counts as in use while any player is in playersUsing, and the installer then
        // fails without swapping the block or touching its 5,000 energy.
        cube.playersUsing.add(TestGame.player(level)); // what opening the cube's screen does
        ItemStack installer = new ItemStack(ModRegistries.NUCLEAR_TIER_INSTALLER.get());

        assertEquals(InteractionResult.FAIL, TestGame.use(player, POS, installer, false));
        assertSame(cube, level.getBlockEntity(POS));
        assertEquals(5_000L, cube.getEnergyContainers(null).get(0).getEnergy());

        cube.playersUsing.clear();
        MappedRegistry<Block> blocks = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        // Binds the installer blacklist tag to the ultimate energy cube, which makes the same
        // click fail a second time.
        blocks.bindTags(Map.of(MekanismAPITags.Blocks.BLACKLIST_INSTALLER_UPGRADEABLE,
                List.of(blocks.wrapAsHolder(MekanismBlocks.ULTIMATE_ENERGY_CUBE.get()))));
        try {
            assertEquals(InteractionResult.FAIL, TestGame.use(player, POS, installer, false));
        } finally {
            // Rebinding with an empty map in finally keeps the blacklist out of the global block
            // registry for tests that run later, even if the assert throws.
            blocks.bindTags(Map.of());
        }
        assertSame(cube, level.getBlockEntity(POS));
        // Neither refusal spends the installer.
        assertEquals(1, installer.getCount());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static List<String> tooltip(ItemStack stack) {
        // The tooltip is built with an empty context, no player and normal flags, and each line is
        // flattened to its plain string.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /**
     * Checks that the stack holds exactly this item instance and this count.
     */
    private static void assertStack(ItemStack stack, Item item, int count) {
        assertSame(item, stack.getItem());
        assertEquals(count, stack.getCount());
    }
}
