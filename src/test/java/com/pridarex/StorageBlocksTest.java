/*
 * Tests the energy cube, chemical tank and fluid tank of both tiers. Every test is parameterised
 * over Tier, whose constants carry each tier's blocks, screen and renderer classes, and the
 * capacity and transfer figures checked against. The tests fill blocks through their capabilities
 * with fillInSteps and place neighbours to see what a block pushes out. They drive the screens by
 * clicking widgets found by class name and by reading the text rendered while a widget is hovered.
 * Every test gets its own level and player from the instance fields, and closeScreen closes the
 * open container after each test.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pridarex.nucleartier.client.NuclearStorageScreen;
import com.pridarex.nucleartier.client.render.RenderNuclearFluidTank;
import com.pridarex.quantumtier.client.QuantumStorageScreen;
import com.pridarex.quantumtier.client.render.RenderQuantumFluidTank;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.text.TextUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.lwjgl.glfw.GLFW;
import standin.client.ClientInput;

/**
 * Energy cubes, chemical tanks and fluid tanks of both tiers. The tiers are twins, so every
 * test runs once per tier with the tier's blocks and its default figures from the config.
 */
class StorageBlocksTest {
    /** Blocks placed by the player at POS face north: the front is north, the back south. */
    private static final BlockPos POS = TestGame.POS;
    /** Mekanism's default dumpExcessKeepRatio. */
    private static final double KEEP_RATIO = 0.85;
    /** A full Mekanism energy tablet (its default capacity), emptied or filled in 100 ticks at its rate. */
    private static final long TABLET_ENERGY = 1_000_000L;
    /** The 256k solution cell's default capacity. */
    private static final long CELL_CAPACITY = 256_000L;

    /**
     * The quantum figures are exactly twice the nuclear ones throughout; the fluid figures are
     * ints because IFluidHandler works in int amounts.
     */
    enum Tier {
        NUCLEAR(ModRegistries.NUCLEAR_ENERGY_CUBE, ModRegistries.NUCLEAR_CHEMICAL_TANK, ModRegistries.NUCLEAR_FLUID_TANK,
                NuclearStorageScreen.class, RenderNuclearFluidTank.class, 512_000_000L, 512_000L, 16_384_000L, 1_024_000L, 512_000, 128_000),
        QUANTUM(ModRegistries.QUANTUM_ENERGY_CUBE, ModRegistries.QUANTUM_CHEMICAL_TANK, ModRegistries.QUANTUM_FLUID_TANK,
                QuantumStorageScreen.class, RenderQuantumFluidTank.class, 1_024_000_000L, 1_024_000L, 32_768_000L, 2_048_000L, 1_024_000, 256_000);

        final Supplier<? extends Block> cube;
        final Supplier<? extends Block> chemicalTank;
        final Supplier<? extends Block> fluidTank;
        final Class<? extends Screen> screen;
        final Class<?> renderer;
        final long energyCapacity;
        final long energyTransfer;
        final long chemicalCapacity;
        final long chemicalTransfer;
        final int fluidCapacity;
        final int fluidTransfer;

        Tier(Supplier<? extends Block> cube, Supplier<? extends Block> chemicalTank, Supplier<? extends Block> fluidTank,
                Class<? extends Screen> screen, Class<?> renderer, long energyCapacity, long energyTransfer, long chemicalCapacity, long chemicalTransfer,
                int fluidCapacity, int fluidTransfer) {
            this.cube = cube;
            this.chemicalTank = chemicalTank;
            this.fluidTank = fluidTank;
            this.screen = screen;
            this.renderer = renderer;
            this.energyCapacity = energyCapacity;
            this.energyTransfer = energyTransfer;
            this.chemicalCapacity = chemicalCapacity;
            this.chemicalTransfer = chemicalTransfer;
            this.fluidCapacity = fluidCapacity;
            this.fluidTransfer = fluidTransfer;
        }
    }

    /**
     * JUnit makes a new instance for each test invocation, so these initialisers run again for
     * every test and tier.
     */
    private final ServerLevel level = TestGame.level();
    private final ServerPlayer player = TestGame.player(level);

    @AfterEach
    void closeScreen() {
        // Runs after every test, so a screen left open by one test is not still open when the next
        // starts.
        player.closeContainer();
    }

    @ParameterizedTest
    @EnumSource(Tier.class)
    void storageBlocksFillUpToTheirTierThroughTheirCapabilitiesTheCubePushesOutOfItsFrontAndEachScreenShowsItsContents(Tier tier) {
        // The second cube sits north of the first, on its front; the tanks sit two blocks east and
        // west, touching neither cube.
        BlockPos neighbour = POS.relative(Direction.NORTH);
        BlockPos chemicalTank = POS.relative(Direction.EAST, 2);
        BlockPos fluidTank = POS.relative(Direction.WEST, 2);
        TestGame.place(player, tier.cube.get(), POS);
        TestGame.place(player, tier.cube.get(), neighbour);
        TestGame.place(player, tier.chemicalTank.get(), chemicalTank);
        TestGame.place(player, tier.fluidTank.get(), fluidTank);

        IEnergyStorage input = fe(level, POS, Direction.WEST);
        // The front refuses input, so charging goes through the west face.
        assertEquals(0, fe(level, POS, Direction.NORTH).receiveEnergy(1000, false), "the front is an output");
        // Each call offers more than any call may take, so the steps measure the capacity: the
        // nuclear cube takes 512,000 FE per call and needs 1000 calls to reach 512,000,000.
        assertEquals(tier.energyCapacity, fillInSteps(tier.energyTransfer, () -> input.receiveEnergy(Integer.MAX_VALUE, false)));
        assertEquals(tier.energyCapacity, input.getEnergyStored());
        IChemicalHandler chemicals = chemicals(level, chemicalTank, Direction.UP);
        // The chemical step offers three transfers and counts the offer minus the remainder: for
        // the nuclear tank 3,072,000 − 2,048,000 = 1,024,000 per call, and 16 calls reach
        // 16,384,000.
        assertEquals(tier.chemicalCapacity, fillInSteps(tier.chemicalTransfer,
                () -> 3 * tier.chemicalTransfer - chemicals.insertChemical(acid(3 * tier.chemicalTransfer), Action.EXECUTE).getAmount()));
        // Asking for Long.MAX_VALUE still yields only one transfer, so extraction is capped like
        // insertion.
        assertEquals(tier.chemicalTransfer, chemicals.extractChemical(Long.MAX_VALUE, Action.EXECUTE).getAmount());
        IFluidHandler fluids = fluids(level, fluidTank, Direction.SOUTH);
        // fill answers the amount taken directly; the nuclear fluid tank takes 128,000 mB per
        // call, and 4 calls reach 512,000.
        assertEquals(tier.fluidCapacity, fillInSteps(tier.fluidTransfer,
                () -> fluids.fill(new FluidStack(Fluids.WATER, 3 * tier.fluidTransfer), FluidAction.EXECUTE)));
        assertEquals(tier.fluidTransfer, fluids.drain(Integer.MAX_VALUE, FluidAction.EXECUTE).getAmount());

        TestGame.tick(level, 1);
        assertEquals(tier.energyTransfer, fe(level, neighbour, Direction.UP).getEnergyStored(), "one tick's transfer out of the front");
        // For the nuclear tier 512,000,000 − 512,000 = 511,488,000 FE remain, the figure the
        // energy gauge must show.
        long left = tier.energyCapacity - tier.energyTransfer;
        assertEquals(left, input.getEnergyStored());

        // The fluid tank's renderer must ask for exactly one buffer, the translucent cull block
        // sheet.
        assertEquals(List.of(Sheets.translucentCullBlockSheet()), renderedBuffers(tier, fluidTank), "the tank renderer draws the fluid");

        // Each screen is checked while its gauge is hovered. The chemical and fluid figures are
        // one transfer below capacity because of the extractions above, for example 512,000 −
        // 128,000 = 384,000 mB of water in the nuclear tank.
        assertShows(tier, POS, "GuiEnergyGauge", format(left) + "/" + format(tier.energyCapacity) + " FE");
        assertShows(tier, chemicalTank, "GuiChemicalBar", "sulfuric_acid: " + format(tier.chemicalCapacity - tier.chemicalTransfer) + " mB");
        assertShows(tier, fluidTank, "GuiFluidGauge", "minecraft:water: " + format(tier.fluidCapacity - tier.fluidTransfer) + " mB");
    }

    @ParameterizedTest
    @EnumSource(Tier.class)
    void theSideWindowsButtonsCycleClearAndClearAllFacesAndANoneFaceTakesAndGivesNothing(Tier tier) {
        // With the cube facing north, RelativeSide.LEFT gives the world direction of its left
        // face; cubes on the front and on that face receive what is pushed.
        BlockPos front = POS.relative(Direction.NORTH);
        BlockPos left = POS.relative(RelativeSide.LEFT.getDirection(Direction.NORTH));
        TestGame.place(player, tier.cube.get(), POS);
        TestGame.place(player, tier.cube.get(), front);
        TestGame.place(player, tier.cube.get(), left);
        // Fills the first cube through a side-less lookup.
        fillInSteps(tier.energyTransfer, () -> fe(level, POS, null).receiveEnergy(Integer.MAX_VALUE, false));
        Screen screen = TestGame.openScreen(player, POS);
        // The side config tab opens the side window, taken as the screen's first window.
        click(screen, widget(screen.children(), "SideConfigTab"), 0);
        GuiWindow window = ((GuiMekanism<?>) screen).getWindows().getFirst();
        AbstractWidget frontButton = sideButton(screen, window, RelativeSide.FRONT);
        AbstractWidget leftButton = sideButton(screen, window, RelativeSide.LEFT);
        // By default the front is an output and the left face an input.
        assertShowsMode(screen, frontButton, RelativeSide.FRONT, DataType.OUTPUT);
        assertShowsMode(screen, leftButton, RelativeSide.LEFT, DataType.INPUT);

        // A left click moves a face one mode forward: here input to output, and output to
        // input-output for the front below. A right click moves it back, and a left click with
        // shift held sets it to none.
        click(screen, leftButton, 0);
        assertShowsMode(screen, leftButton, RelativeSide.LEFT, DataType.OUTPUT);
        TestGame.tick(level, 1);
        assertEquals(List.of(tier.energyTransfer, 0L), List.of(energy(level, front), energy(level, left)), "two outputs share one transfer per tick");

        click(screen, frontButton, 0);
        assertShowsMode(screen, frontButton, RelativeSide.FRONT, DataType.INPUT_OUTPUT);
        assertTrue(fe(level, POS, Direction.NORTH).canReceive() && fe(level, POS, Direction.NORTH).canExtract());
        click(screen, frontButton, 1);
        assertShowsMode(screen, frontButton, RelativeSide.FRONT, DataType.OUTPUT);
        // Shift is released in finally so that a failed click does not leave it pressed for later
        // input.
        ClientInput.press(GLFW.GLFW_KEY_LEFT_SHIFT);
        try {
            click(screen, frontButton, 0);
        } finally {
            ClientInput.release(GLFW.GLFW_KEY_LEFT_SHIFT);
        }
        assertShowsMode(screen, frontButton, RelativeSide.FRONT, DataType.NONE);
        IEnergyStorage none = fe(level, POS, Direction.NORTH);
        assertEquals(List.of(0, 0), List.of(none.receiveEnergy(1000, false), none.extractEnergy(1000, false)));
        // insertEnergy answers the remainder, so getting 1000 back means the none face took
        // nothing; it also gives nothing out.
        assertEquals(List.of(1000L, 0L), List.of(strict(level, POS, Direction.NORTH).insertEnergy(1000, Action.EXECUTE),
                strict(level, POS, Direction.NORTH).extractEnergy(1000, Action.EXECUTE)));
        TestGame.tick(level, 1);
        // The left cube now gets its transfer while the front, set to none, keeps only the one
        // transfer it had.
        assertEquals(List.of(tier.energyTransfer, tier.energyTransfer), List.of(energy(level, front), energy(level, left)), "none pushes nothing");

        // The window's image button clears every face at once.
        click(screen, widget(window.children(), "MekanismImageButton"), 0);
        TestGame.tick(level, 1);
        // Capacity minus the two transfers pushed so far: for the nuclear tier 512,000,000 −
        // 1,024,000 = 510,976,000.
        assertEquals(tier.energyCapacity - 2 * tier.energyTransfer, energy(level, POS), "nothing leaves after clear-all");
        for (Direction side : Direction.values()) {
            assertEquals(0, fe(level, POS, side).receiveEnergy(1000, false), "nothing enters after clear-all: " + side);
        }

        BlockPos tank = POS.relative(Direction.EAST, 3);
        TestGame.place(player, tier.chemicalTank.get(), tank);
        screen = TestGame.openScreen(player, tank);
        click(screen, widget(screen.children(), "SideConfigTab"), 0);
        // One left click on the tank's top face turns it to none, while the bottom face still
        // accepts input.
        click(screen, sideButton(screen, ((GuiMekanism<?>) screen).getWindows().getFirst(), RelativeSide.TOP), 0);
        assertEquals(500, chemicals(level, tank, Direction.UP).insertChemical(acid(500), Action.EXECUTE).getAmount(), "input-output wraps to none");
        assertTrue(chemicals(level, tank, Direction.DOWN).insertChemical(acid(500), Action.EXECUTE).isEmpty());
        assertTrue(chemicals(level, tank, Direction.UP).extractChemical(500, Action.EXECUTE).isEmpty());
    }

    @ParameterizedTest
    @EnumSource(Tier.class)
    void theGasModeButtonDumpsTheExcessOverTheKeepRatioAtTheTransferRateThenDumpsAFourHundredthOfCapacityPerTick(Tier tier) {
        TestGame.place(player, tier.chemicalTank.get(), POS);
        // Each call offers two transfers, and the step counts the offer minus the remainder as the
        // amount taken.
        IChemicalHandler tank = chemicals(level, POS, null);
        fillInSteps(tier.chemicalTransfer, () -> 2 * tier.chemicalTransfer - tank.insertChemical(acid(2 * tier.chemicalTransfer), Action.EXECUTE).getAmount());
        Screen screen = TestGame.openScreen(player, POS);
        AbstractWidget button = widget(screen.children(), "GasModeButton");
        TestGame.tick(level, 1);
        assertEquals(tier.chemicalCapacity, stored(tank), "idle keeps all");

        click(screen, button, 0);
        // The keep level truncates capacity × 0.85: for the nuclear tank 16,384,000 × 0.85 =
        // 13,926,400.
        long keep = (long) (tier.chemicalCapacity * KEEP_RATIO);
        TestGame.tick(level, 1);
        // The nuclear tank's excess over the keep level is 2,457,600, more than one transfer of
        // 1,024,000, so one tick removes exactly one transfer; five more ticks are enough to reach
        // the keep level and stop there.
        assertEquals(tier.chemicalCapacity - tier.chemicalTransfer, stored(tank), "dumping excess: at most one transfer per tick");
        TestGame.tick(level, 5);
        assertEquals(keep, stored(tank), "dumping excess stops at the keep ratio");

        // A second left click moves to plain dumping, which removes capacity / 400 per tick below
        // the keep level as well: 40,960 for the nuclear tank, 81,920 over two ticks.
        click(screen, button, 0);
        TestGame.tick(level, 2);
        assertEquals(keep - 2 * (tier.chemicalCapacity / 400), stored(tank), "dumping");
        // Two right clicks step back through excess dumping to idle, so another tick leaves the
        // amount unchanged.
        click(screen, button, 1);
        click(screen, button, 1);
        TestGame.tick(level, 1);
        assertEquals(keep - 2 * (tier.chemicalCapacity / 400), stored(tank), "right clicks went back to idle");
    }

    @ParameterizedTest
    @EnumSource(Tier.class)
    void sneakUseSwitchesTheFluidTanksDownwardEjectAndTheEditModeTabDecidesWhetherBucketsAreFilledOrEmptied(Tier tier) {
        // The second tank sits directly below the first, where the downward eject delivers.
        BlockPos below = POS.relative(Direction.DOWN);
        TestGame.place(player, tier.fluidTank.get(), POS);
        TestGame.place(player, tier.fluidTank.get(), below);
        IFluidHandler tank = fluids(level, POS, Direction.UP);
        // Offers one transfer per call, so each call fills exactly that much until the tank is
        // full.
        fillInSteps(tier.fluidTransfer, () -> tank.fill(new FluidStack(Fluids.WATER, tier.fluidTransfer), FluidAction.EXECUTE));
        TestGame.tick(level, 1);
        assertEquals(0, amount(fluids(level, below, Direction.UP)), "no eject until switched on");

        // Using the tank with an empty hand while sneaking toggles the downward eject.
        TestGame.use(player, POS, ItemStack.EMPTY, true);
        assertNull(Minecraft.getInstance().screen, "sneak-use opens nothing");
        TestGame.tick(level, 2);
        assertEquals(2 * tier.fluidTransfer, amount(fluids(level, below, Direction.UP)), "one transfer down per tick");
        TestGame.use(player, POS, ItemStack.EMPTY, true);
        TestGame.tick(level, 1);
        assertEquals(2 * tier.fluidTransfer, amount(fluids(level, below, Direction.UP)), "switched off again");
        // The upper tank lost exactly the two ejected transfers.
        assertEquals(tier.fluidCapacity - 2 * tier.fluidTransfer, amount(tank));

        Screen screen = TestGame.openScreen(player, POS);
        AbstractContainerMenu menu = player.containerMenu;
        AbstractWidget editMode = widget(screen.children(), "FluidEditModeTab");
        // Each round reads "change input output". In the default mode a water bucket empties into
        // the tank and an empty bucket is filled; the eject above left room and water for both.
        assertEquals(List.of("+1000 - bucket", "-1000 - water_bucket"), bucketRounds(level, menu, tank), "both");
        click(screen, editMode, 0);
        // After one left click the tank only fills buckets: the water bucket stays in the input
        // and the tank's amount does not change.
        assertEquals(List.of("+0 water_bucket -", "-1000 - water_bucket"), bucketRounds(level, menu, tank), "fill");
        click(screen, editMode, 0);
        // After a second left click the tank only empties buckets: the empty bucket stays in the
        // input.
        assertEquals(List.of("+1000 - bucket", "+0 bucket -"), bucketRounds(level, menu, tank), "empty");
        click(screen, editMode, 1);
        click(screen, editMode, 1);
        assertEquals(List.of("+1000 - bucket", "-1000 - water_bucket"), bucketRounds(level, menu, tank), "right clicks went back to both");
    }

    @ParameterizedTest
    @EnumSource(Tier.class)
    void theCubesDischargeAndChargeSlotsAndTheChemicalTanksFillAndDrainSlotsMoveContentsBetweenItemAndBlock(Tier tier) {
        BlockPos tank = POS.relative(Direction.EAST, 2);
        TestGame.place(player, tier.cube.get(), POS);
        TestGame.place(player, tier.chemicalTank.get(), tank);

        // Opening the screen makes the cube's menu the player's containerMenu, whose slots are set
        // directly: slot 0 discharges an item into the cube and slot 1 charges an item from it.
        TestGame.openScreen(player, POS);
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack tablet = new ItemStack(MekanismItems.ENERGY_TABLET.get());
        // setEnergy on container 0 fills the tablet before it goes into the slot.
        Capabilities.STRICT_ENERGY.getCapability(tablet).setEnergy(0, TABLET_ENERGY);
        menu.getSlot(0).set(tablet);
        // 100 ticks drain a full tablet at its rate, so the whole 1,000,000 moves into the empty
        // cube.
        TestGame.tick(level, 100);
        assertEquals(List.of(0L, TABLET_ENERGY), List.of(tabletEnergy(menu.getSlot(0).getItem()), strict(level, POS, null).getEnergy(0)), "discharged into the cube");
        // The emptied tablet moves to the charge slot as a copy, and the discharge slot is cleared
        // so that only the charge slot acts on the next ticks.
        menu.getSlot(1).set(menu.getSlot(0).getItem().copy());
        menu.getSlot(0).set(ItemStack.EMPTY);
        TestGame.tick(level, 100);
        assertEquals(List.of(TABLET_ENERGY, 0L), List.of(tabletEnergy(menu.getSlot(1).getItem()), strict(level, POS, null).getEnergy(0)), "charged from the cube");

        TestGame.openScreen(player, tank);
        menu = player.containerMenu;
        ItemStack cell = new ItemStack(ModRegistries.CELL_256K.get());
        // On the tank, slot 1 empties an item into the tank and slot 0 fills an item from it; a
        // full 256k cell goes first into slot 1, and one tick moves the whole cell each way.
        Capabilities.CHEMICAL.getCapability(cell).insertChemical(acid(CELL_CAPACITY), Action.EXECUTE);
        menu.getSlot(1).set(cell);
        TestGame.tick(level, 1);
        assertEquals(List.of(0L, CELL_CAPACITY), List.of(cellAmount(menu.getSlot(1).getItem()), stored(chemicals(level, tank, null))), "emptied into the tank");
        menu.getSlot(0).set(menu.getSlot(1).getItem().copy());
        menu.getSlot(1).set(ItemStack.EMPTY);
        TestGame.tick(level, 1);
        assertEquals(List.of(CELL_CAPACITY, 0L), List.of(cellAmount(menu.getSlot(0).getItem()), stored(chemicals(level, tank, null))), "filled from the tank");
    }

    /** Renders the block entity with the renderer registered for its type; answers the buffers it asked for. */
    @SuppressWarnings("unchecked")
    private List<RenderType> renderedBuffers(Tier tier, BlockPos pos) {
        // The renderer map is built with the client's block entity render dispatcher, and the
        // renderer found for this type must be the tier's renderer class.
        BlockEntity storage = level.getBlockEntity(pos);
        BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(Minecraft.getInstance().getBlockEntityRenderDispatcher())).get(storage.getType());
        assertEquals(tier.renderer, renderer.getClass());
        List<RenderType> requested = new ArrayList<>();
        // The buffer source only records each requested render type and returns null; rendering
        // uses partial tick 0, full-bright packed light 0xF000F0 and overlay 0.
        renderer.render(storage, 0, new PoseStack(), type -> {
            requested.add(type);
            return null;
        }, 0xF000F0, 0);
        return requested;
    }

    /** Fills by repeated calls, each taking at most the transfer limit, until one takes nothing; answers the total. */
    private static long fillInSteps(long transfer, LongSupplier step) {
        long total = 0;
        // At most 10,000 calls; the largest fill here needs 1000, so reaching the limit means the
        // block never stopped accepting.
        for (int calls = 0; calls < 10_000; calls++) {
            long taken = step.getAsLong();
            // A call that takes more than the transfer fails at once.
            assertTrue(taken <= transfer, taken + " taken in one call");
            if (taken == 0) {
                return total;
            }
            total += taken;
        }
        throw new AssertionError("never full");
    }

    private void assertShows(Tier tier, BlockPos pos, String element, String text) {
        // The expected text may be part of a longer drawn line.
        Screen screen = TestGame.openScreen(player, pos);
        assertInstanceOf(tier.screen, screen);
        AbstractWidget widget = widget(screen.children(), element);
        List<String> drawn = TestGame.render(screen, centreX(widget), centreY(widget)).drawnTexts();
        assertTrue(drawn.stream().anyMatch(t -> t.contains(text)), text + " not in " + drawn);
    }

    private static AbstractWidget widget(List<?> elements, String simpleNameEnd) {
        // Matches the end of the simple class name, so "GasModeButton" finds NuclearGasModeButton
        // or QuantumGasModeButton and one name serves both tiers.
        return elements.stream().filter(e -> e.getClass().getSimpleName().endsWith(simpleNameEnd)).map(AbstractWidget.class::cast)
                .findFirst().orElseThrow(() -> new AssertionError("no " + simpleNameEnd + " in " + elements));
    }

    private static int centreX(AbstractWidget widget) {
        // Integer centre of the widget, the point that every click and hover uses.
        return widget.getX() + widget.getWidth() / 2;
    }

    private static int centreY(AbstractWidget widget) {
        return widget.getY() + widget.getHeight() / 2;
    }

    /** Puts a water bucket, then an empty bucket, in the input slot for a tick each: "tank change, input, output". */
    private static List<String> bucketRounds(ServerLevel level, AbstractContainerMenu menu, IFluidHandler tank) {
        return Stream.of(Items.WATER_BUCKET, Items.BUCKET).map(bucket -> {
            // The output slot is emptied before each round and the input slot after it, so rounds
            // do not carry items into each other.
            menu.getSlot(1).set(ItemStack.EMPTY);
            menu.getSlot(0).set(new ItemStack(bucket));
            int before = amount(tank);
            TestGame.tick(level, 1);
            // %+d always writes the sign, so no change reads "+0"; an empty slot prints as "-" and
            // an item as its registry path.
            String round = String.format("%+d %s %s", amount(tank) - before, name(menu.getSlot(0).getItem()), name(menu.getSlot(1).getItem()));
            menu.getSlot(0).set(ItemStack.EMPTY);
            return round;
        }).toList();
    }

    private static String name(ItemStack stack) {
        return stack.isEmpty() ? "-" : BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    private static void click(Screen screen, AbstractWidget widget, int button) {
        // Button 0 is the left mouse button and 1 the right; the click must be handled by the
        // screen.
        assertTrue(screen.mouseClicked(centreX(widget), centreY(widget), button), "click not taken by " + widget.getClass().getSimpleName());
    }

    /** The lines the screen draws while the mouse is over the widget (its tooltip among the rest). */
    private static List<String> hovered(Screen screen, AbstractWidget widget) {
        // Multi-line strings are split so that a tooltip line can be matched whole.
        return TestGame.render(screen, centreX(widget), centreY(widget)).drawnTexts().stream().flatMap(String::lines).toList();
    }

    /** The window's face button for the side, found by the side name its tooltip shows. */
    private static AbstractWidget sideButton(Screen screen, GuiWindow window, RelativeSide side) {
        // The label is the translated side name followed by ": ", the start of the button's
        // tooltip line; each SideButton is hovered in turn until one shows it.
        String label = Component.translatable(side.getTranslationKey()).getString() + ": ";
        return window.children().stream().filter(e -> e.getClass().getSimpleName().equals("SideButton"))
                .filter(button -> hovered(screen, button).stream().anyMatch(t -> t.startsWith(label))).findFirst()
                .orElseThrow(() -> new AssertionError("no button for " + side));
    }

    private static void assertShowsMode(Screen screen, AbstractWidget sideButton, RelativeSide side, DataType mode) {
        // The expected line is "<side>: <mode>", both translated, and it must equal one whole
        // hovered line.
        String line = Component.translatable(side.getTranslationKey()).getString() + ": " + Component.translatable(mode.getTranslationKey()).getString();
        assertTrue(hovered(screen, sideButton).contains(line), line + " not in " + hovered(screen, sideButton));
    }

    private static long energy(ServerLevel level, BlockPos pos) {
        // Reads container 0 of the side-less strict energy handler.
        return strict(level, pos, null).getEnergy(0);
    }

    private static String format(long value) {
        // Formats as TextUtils does for the screens, so expected figures match the drawn number
        // grouping.
        return TextUtils.format(value).getString();
    }

    private static long stored(IChemicalHandler handler) {
        // Tank 0 holds the block's chemical.
        return handler.getChemicalInTank(0).getAmount();
    }

    private static int amount(IFluidHandler handler) {
        return handler.getFluidInTank(0).getAmount();
    }

    private static long tabletEnergy(ItemStack stack) {
        return Capabilities.STRICT_ENERGY.getCapability(stack).getEnergy(0);
    }

    private static long cellAmount(ItemStack stack) {
        // Sums every tank of the cell rather than assuming it has only one.
        IChemicalHandler cell = Capabilities.CHEMICAL.getCapability(stack);
        long total = 0;
        for (int i = 0; i < cell.getChemicalTanks(); i++) {
            total += cell.getChemicalInTank(i).getAmount();
        }
        return total;
    }

    /**
     * Each of the four lookups below asks the block at pos for a capability on one face; a null
     * side asks without naming a face.
     */
    private static IEnergyStorage fe(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    private static IStrictEnergyHandler strict(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.STRICT_ENERGY.block(), pos, side);
    }

    private static IChemicalHandler chemicals(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.CHEMICAL.block(), pos, side);
    }

    private static IFluidHandler fluids(ServerLevel level, BlockPos pos, Direction side) {
        return level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, pos, side);
    }

    private static ChemicalStack acid(long amount) {
        // Every chemical in these tests is sulfuric acid, built from its registry id.
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse("mekanism:sulfuric_acid")), amount);
    }
}
