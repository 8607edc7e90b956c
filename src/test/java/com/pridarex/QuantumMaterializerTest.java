/*
 * Drives one quantum materializer end to end through its block capabilities on the top face: an
 * item handler (slot 0 input, slot 1 output), a chemical handler and an FE store. The test feeds
 * one alloy, more rhodium and nuclear water than one run needs, and exactly 10,000 FE above one
 * run's cost. It then ticks the level and checks the timing, a second alloy accepted mid-run, the
 * output and what is left of each input. The two helpers build a chemical stack from its registry
 * id and print a tank as "amount id", so one assertion compares both chemical and amount.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.registry.ModRegistries;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class QuantumMaterializerTest {
    private static final BlockPos POS = TestGame.POS;

    /** data/pridarex/recipe/quantum_materializing/quantum_matrix.json: 1 alloy + 1000 nuclear water + 80 rhodium, 400 ticks at 20000 FE. */
    @Test
    void itemChemicalsAndEnergyFedThroughCapabilitiesBecomeTheRecipesResultSpendingAllThree() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        TestGame.place(player, ModRegistries.QUANTUM_MATERIALIZER.get(), POS);
        IItemHandler items = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, POS, Direction.UP);
        IChemicalHandler chemicals = level.getCapability(Capabilities.CHEMICAL.block(), POS, Direction.UP);
        IEnergyStorage energy = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, POS, Direction.UP);

        // Slot 0 takes the alloy whole; an empty remainder means nothing was refused.
        assertTrue(items.insertItem(0, new ItemStack(ModRegistries.QUANTUM_ALLOY.get()), false).isEmpty());
        // 120 rhodium and 1500 nuclear water exceed the recipe's 80 and 1000, so the leftovers
        // after one run (40 and 500) show exactly what a run spends.
        assertTrue(chemicals.insertChemical(chemical("pridarex:rhodium", 120), Action.EXECUTE).isEmpty());
        assertTrue(chemicals.insertChemical(chemical("pridarex:nuclear_water", 1500), Action.EXECUTE).isEmpty());
        int given = 0;
        // The machine may take less than offered in one call, so the loop keeps offering the rest;
        // a call taking nothing fails the assertion instead of looping forever. 8,010,000 is 400 ×
        // 20,000 plus 10,000, a remainder smaller than one tick's cost.
        while (given < 8_010_000) {
            int received = energy.receiveEnergy(8_010_000 - given, false);
            assertTrue(received > 0);
            given += received;
        }
        assertEquals(0, energy.extractEnergy(1000, false), "nothing outside can draw the machine's energy");

        TestGame.tick(level, 200);
        assertTrue(items.insertItem(0, new ItemStack(ModRegistries.QUANTUM_ALLOY.get()), false).isEmpty(), "fed while running");
        TestGame.tick(level, 199);
        assertTrue(items.getStackInSlot(1).isEmpty(), "not done before 400 ticks");
        // After 399 ticks, 8,010,000 − 7,980,000 = 30,000 FE is still stored, so energy is spent
        // tick by tick rather than all at once.
        assertEquals(8_010_000 - 399 * 20_000, energy.getEnergyStored());
        TestGame.tick(level, 1);

        ItemStack result = items.extractItem(1, 64, false);
        // One run yields two matrices.
        assertTrue(result.is(ModRegistries.QUANTUM_MATRIX.get()) && result.getCount() == 2, result.toString());
        // Two alloys went in (one at the start, one at tick 200) and one was spent, so one
        // remains.
        assertEquals(1, items.getStackInSlot(0).getCount());
        assertEquals("500 pridarex:nuclear_water", tank(chemicals, 0));
        assertEquals("40 pridarex:rhodium", tank(chemicals, 1));
        assertEquals(10_000, energy.getEnergyStored(), "400 ticks of 20000 FE spent");
        TestGame.tick(level, 1);
        assertEquals(10_000, energy.getEnergyStored(), "the second run waits: too little nuclear water and energy");
    }

    private static ChemicalStack chemical(String id, long amount) {
        return new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), amount);
    }

    private static String tank(IChemicalHandler handler, int tank) {
        ChemicalStack stack = handler.getChemicalInTank(tank);
        return stack.getAmount() + " " + MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
    }
}
