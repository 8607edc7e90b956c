/*
 * Tests the advanced smithing table through block capabilities reached from different faces: items
 * from the top, fluid from the east, chemical from the west and energy from below. Item slots 0 to
 * 2 hold template, base and addition, and slot 3 the result. The first test runs the quantum
 * installer recipe on all four kinds of input. It then checks that, in a level that also holds a
 * vanilla netherite sword recipe, the table runs that recipe with its PROCESS_TICKS and
 * ENERGY_PER_TICK. The other tests cover waiting for fluid and energy, and which slot takes or
 * gives each item.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.registries.MekanismFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class SmithingTableTest {
    private static final BlockPos TABLE = TestGame.POS;
    /** pridarex:advanced_smithing/quantum_tier_installer: 1000 mB heavy water, 100 rhodium, 300 ticks of 2000 FE. */
    private static final int QUANTUM_TICKS = 300;
    /**
     * At 2000 FE per tick the recipe costs 300 × 2000 = 600,000 FE in all.
     */
    private static final int QUANTUM_FE_PER_TICK = 2000;

    @Test
    void theTableRunsTheAdvancedRecipeOnItemsFluidChemicalAndEnergyElseAVanillaSmithingRecipe() {
        ServerLevel level = TestGame.level();
        TestGame.place(TestGame.player(level), ModRegistries.ADVANCED_SMITHING_TABLE.get(), TABLE);
        putQuantumInputs(level);
        // The first 100,000 FE goes in before any tick and runCharged adds the rest; charged sums
        // everything put in, so the amount spent can be derived below.
        long charged = charge(level, 100_000);

        charged += runCharged(level, QUANTUM_TICKS - 1);
        // Slot 3 is the result slot; it must still be empty after 299 ticks.
        assertTrue(items(level).getStackInSlot(3).isEmpty(), "not done before the recipe's 300 ticks");
        charged += runCharged(level, 1);

        ItemStack result = items(level).getStackInSlot(3);
        assertTrue(result.is(ModRegistries.QUANTUM_TIER_INSTALLER.get()) && result.getCount() == 1, result.toString());
        for (int slot = 0; slot < 3; slot++) {
            assertTrue(items(level).getStackInSlot(slot).isEmpty(), "input " + slot + " spent");
        }
        // 1500 mB of heavy water minus the recipe's 1000 leaves 500; 150 rhodium minus 100 leaves
        // 50.
        assertEquals(500, fluids(level).getFluidInTank(0).getAmount());
        assertEquals(50, chemicals(level).getChemicalInTank(0).getAmount());
        // Everything put in minus what is still stored is what the run spent, 600,000 FE.
        assertEquals(QUANTUM_TICKS * QUANTUM_FE_PER_TICK, charged - energy(level).getEnergyStored(), "the recipe's FE per tick is spent");

        // Only a vanilla smithing recipe fits: it runs with the configured ticks and FE per tick.
        ServerLevel vanilla = levelWith(new SmithingTransformRecipe(Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                Ingredient.of(Items.DIAMOND_SWORD), Ingredient.of(Items.NETHERITE_INGOT), new ItemStack(Items.NETHERITE_SWORD)));
        TestGame.place(TestGame.player(vanilla), ModRegistries.ADVANCED_SMITHING_TABLE.get(), TABLE);
        // The stacks come in the reverse of slot order, and insert gives each to the first slot
        // that accepts it, so the table itself must sort ingot, sword and template into their
        // roles.
        for (ItemStack stack : List.of(new ItemStack(Items.NETHERITE_INGOT), new ItemStack(Items.DIAMOND_SWORD),
                new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE))) {
            assertTrue(insert(items(vanilla), stack).isEmpty(), stack.toString());
        }
        charge(vanilla, 100_000);
        TestGame.tick(vanilla, AdvancedSmithingTableBlockEntity.PROCESS_TICKS);
        assertTrue(items(vanilla).getStackInSlot(3).is(Items.NETHERITE_SWORD));
        // Slot 1 is the base slot, so an empty slot 1 means the diamond sword was used up.
        assertTrue(items(vanilla).getStackInSlot(1).isEmpty());
        assertEquals(100_000 - AdvancedSmithingTableBlockEntity.PROCESS_TICKS * AdvancedSmithingTableBlockEntity.ENERGY_PER_TICK,
                energy(vanilla).getEnergyStored());
    }

    @Test
    void aRunWaitsForTheFullFluidAndForEnergyKeepingItsProgressAndEnergyCannotBePulledOut() {
        ServerLevel level = TestGame.level();
        TestGame.place(TestGame.player(level), ModRegistries.ADVANCED_SMITHING_TABLE.get(), TABLE);
        AdvancedSmithingTableBlockEntity table = table(level);
        putQuantumInputs(level);
        // Draining 1000 of the 1500 mB leaves 500, half of what the recipe needs.
        fluids(level).drain(1000, IFluidHandler.FluidAction.EXECUTE);
        charge(level, 100_000);

        TestGame.tick(level, 5);
        // Slot 0 of data() holds the progress in ticks; it stays 0 while no recipe fits.
        assertEquals(0, table.data().get(0), "500 of the 1000 mB: no match, not even a vanilla one");
        assertEquals(0, energy(level).extractEnergy(1_000, false), "no extraction through the capability");
        // No energy is spent while nothing runs.
        assertEquals(100_000, energy(level).getEnergyStored());
        fluids(level).fill(new FluidStack(MekanismFluids.HEAVY_WATER.get(), 500), IFluidHandler.FluidAction.EXECUTE);
        // 100,000 FE pays for 100,000 / 2000 = 50 ticks, so during these 60 ticks the store
        // empties and the last 10 ticks make no progress.
        TestGame.tick(level, 60);
        assertEquals(0, energy(level).getEnergyStored());
        assertEquals(100_000 / QUANTUM_FE_PER_TICK, table.data().get(0), "out of energy: progress holds");
        // The remaining 300 − 50 = 250 ticks, each topped up, finish the run; the progress from
        // before the stall carries over.
        runCharged(level, QUANTUM_TICKS - 100_000 / QUANTUM_FE_PER_TICK);
        assertTrue(items(level).getStackInSlot(3).is(ModRegistries.QUANTUM_TIER_INSTALLER.get()));
    }

    @Test
    void eachInputGoesOnlyIntoTheSlotOfItsRoleAndOnlyTheResultCanBePulled() {
        ServerLevel level = TestGame.level();
        TestGame.place(TestGame.player(level), ModRegistries.ADVANCED_SMITHING_TABLE.get(), TABLE);
        IItemHandler items = items(level);

        ItemStack stray = new ItemStack(ModRegistries.PALLADIUM_INGOT.get());
        // insert tries every slot, so getting the whole count of 1 back means no slot took the
        // palladium ingot.
        assertEquals(1, insert(items, stray).getCount(), "an item that fits no recipe is refused");
        ItemStack template = new ItemStack(ModRegistries.QUANTUM_TEMPLATE.get());
        // Slot 1 is the base slot.
        assertEquals(1, items.insertItem(1, template, false).getCount(), "a tier template never goes into the base slot");
        putQuantumInputs(level);
        // putQuantumInputs gave circuit, installer and template in that order, yet they land in
        // slots 2, 1 and 0, the slot of each item's role.
        assertTrue(items.getStackInSlot(0).is(ModRegistries.QUANTUM_TEMPLATE.get()));
        assertTrue(items.getStackInSlot(1).is(ModRegistries.NUCLEAR_TIER_INSTALLER.get()));
        assertTrue(items.getStackInSlot(2).is(ModRegistries.QUANTUM_CONTROL_CIRCUIT.get()));
        for (int slot = 0; slot < 3; slot++) {
            // An extraction of 1 returning empty shows that the input slots give nothing out
            // through the capability.
            assertTrue(items.extractItem(slot, 1, false).isEmpty(), "input " + slot + " cannot be pulled");
        }
        runCharged(level, QUANTUM_TICKS);
        assertTrue(items.extractItem(3, 1, false).is(ModRegistries.QUANTUM_TIER_INSTALLER.get()));
    }

    /** Template, base and addition as a hopper puts them (first slot that takes each), 1500 mB heavy water and 150 rhodium. */
    private static void putQuantumInputs(ServerLevel level) {
        // Each stack goes through insert, so the assertion fails if the table refuses any of the
        // three.
        for (ItemStack stack : List.of(new ItemStack(ModRegistries.QUANTUM_CONTROL_CIRCUIT.get()),
                new ItemStack(ModRegistries.NUCLEAR_TIER_INSTALLER.get()), new ItemStack(ModRegistries.QUANTUM_TEMPLATE.get()))) {
            assertTrue(insert(items(level), stack).isEmpty(), stack.toString());
        }
        assertEquals(1500, fluids(level).fill(new FluidStack(MekanismFluids.HEAVY_WATER.get(), 1500), IFluidHandler.FluidAction.EXECUTE));
        ChemicalStack rhodium = new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse("pridarex:rhodium")), 150);
        assertTrue(chemicals(level).insertChemical(rhodium, Action.EXECUTE).isEmpty());
    }

    private static ItemStack insert(IItemHandler handler, ItemStack stack) {
        // Offers the stack to each slot in turn, carrying the remainder on and stopping once it is
        // empty; answers what no slot took.
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
            stack = handler.insertItem(slot, stack, false);
        }
        return stack;
    }

    /** Charges through the capability up to amount (as fast as the table takes it); answers what it took. */
    private static long charge(ServerLevel level, int amount) {
        long taken = 0;
        int received;
        // Stops when the amount is reached or the table takes nothing; the int cast stays in range
        // because amount − taken never exceeds amount.
        while (taken < amount && (received = energy(level).receiveEnergy((int) (amount - taken), false)) > 0) {
            taken += received;
        }
        return taken;
    }

    /** Ticks n times, topping the energy up before each tick; answers the energy put in. */
    private static long runCharged(ServerLevel level, int ticks) {
        long taken = 0;
        for (int i = 0; i < ticks; i++) {
            // Offering Integer.MAX_VALUE lets the table take whatever it accepts in one call
            // before each tick.
            taken += energy(level).receiveEnergy(Integer.MAX_VALUE, false);
            TestGame.tick(level, 1);
        }
        return taken;
    }

    /** A fresh level whose recipes are the launcher's plus the given vanilla smithing recipe. */
    private static ServerLevel levelWith(SmithingTransformRecipe recipe) {
        // Copies the launcher's recipe list and adds the vanilla recipe to the copy, then builds a
        // new RecipeManager and level from it, so the extra recipe exists only in the returned
        // level.
        List<RecipeHolder<?>> recipes = new ArrayList<>(TestGame.start().recipes());
        recipes.add(new RecipeHolder<>(ResourceLocation.parse("minecraft:netherite_sword_smithing"), recipe));
        RecipeManager manager = new RecipeManager();
        manager.replaceRecipes(recipes);
        return new ServerLevel(manager, TestGame.start().registryAccess());
    }

    private static AdvancedSmithingTableBlockEntity table(ServerLevel level) {
        // assertInstanceOf both checks the block entity's class and returns it cast.
        return assertInstanceOf(AdvancedSmithingTableBlockEntity.class, level.getBlockEntity(TABLE));
    }

    private static IItemHandler items(ServerLevel level) {
        return level.getCapability(Capabilities.ItemHandler.BLOCK, TABLE, Direction.UP);
    }

    private static IFluidHandler fluids(ServerLevel level) {
        return level.getCapability(Capabilities.FluidHandler.BLOCK, TABLE, Direction.EAST);
    }

    private static IChemicalHandler chemicals(ServerLevel level) {
        return level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), TABLE, Direction.WEST);
    }

    private static IEnergyStorage energy(ServerLevel level) {
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, TABLE, Direction.DOWN);
    }
}
