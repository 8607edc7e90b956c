/*
 * Exercises the AE2 integration: nuclear solution cells held in an MeDrive, and an advanced
 * smithing table fed by a pattern provider. The cell test checks chemical-only storage, one shared
 * capacity, simulated against real inserts, cell states, persistence through the item's attached
 * chemicals, and a 63-type limit. The table test checks three things. A pattern is taken only when
 * it matches a smithing recipe and the table is idle. Crafting waits for energy and uses
 * PROCESS_TICKS × ENERGY_PER_TICK. The result returns only to the provider that pushed.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.integration.ae2.Ae2NuclearSolutionCellItem;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import me.ramidzkh.mekae2.ae2.MekanismKey;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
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
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.ae2.MeDrive;
import standin.ae2.PatternProviderBlockEntity;
import standin.ae2.SmithingPattern;

class Ae2Test {
    /**
     * Passed to every insert and extract in these tests.
     */
    private static final IActionSource SOURCE = IActionSource.empty();
    /**
     * The smithing table is placed at TestGame's fixed position.
     */
    private static final BlockPos TABLE = TestGame.POS;

    @Test
    void aSolutionCellInAnMeDriveStoresChemicalKeysUpToItsCapacityReportsItsStateAndSavesIntoTheItem() {
        TestGame.start();
        // All four cell sizes must register as the solution cell item, though only the 256k cell
        // is filled below.
        for (var cell : List.of(ModRegistries.CELL_256K, ModRegistries.CELL_512K, ModRegistries.CELL_1024K, ModRegistries.CELL_2048K)) {
            assertInstanceOf(Ae2NuclearSolutionCellItem.class, cell.get());
        }
        // The 256k cell's capacity; every amount below is measured against it.
        long capacity = ((Ae2NuclearSolutionCellItem) ModRegistries.CELL_256K.get()).capacityMb();
        MekanismKey water = key("pridarex:nuclear_water");
        MekanismKey acid = key("mekanism:sulfuric_acid");

        MeDrive drive = new MeDrive();
        // insertCell answers the slot used, or -1 for an item that is not a cell.
        assertEquals(-1, drive.insertCell(new ItemStack(ModRegistries.PALLADIUM_DUST.get())), "not a cell");
        assertEquals(0, drive.insertCell(new ItemStack(ModRegistries.CELL_256K.get())));
        assertEquals(CellState.EMPTY, drive.getCellStatus(0));
        // An item key is refused outright, with 0 inserted.
        assertEquals(0, drive.insert(AEItemKey.of(Items.DIAMOND_SWORD), 1, Actionable.MODULATE, SOURCE), "only chemical keys");

        assertEquals(1_000, drive.insert(water, 1_000, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.NOT_EMPTY, drive.getCellStatus(0));
        // After 1,000 of water, a full-capacity acid insert fits only capacity − 1,000, so the
        // chemicals share one capacity.
        assertEquals(capacity - 1_000, drive.insert(acid, capacity, Actionable.SIMULATE, SOURCE));
        assertEquals(0, drive.getAvailableStacks().get(acid), "simulating stores nothing");
        // The real insert matches the simulation and fills the cell exactly.
        assertEquals(capacity - 1_000, drive.insert(acid, capacity, Actionable.MODULATE, SOURCE));
        assertEquals(CellState.FULL, drive.getCellStatus(0));
        // Once FULL, even 1 more of a type already stored is refused.
        assertEquals(0, drive.insert(water, 1, Actionable.MODULATE, SOURCE));

        // Taking 400 leaves 600, so a simulated 1,000 can give only 600.
        assertEquals(400, drive.extract(water, 400, Actionable.MODULATE, SOURCE));
        assertEquals(600, drive.extract(water, 1_000, Actionable.SIMULATE, SOURCE));
        assertEquals(CellState.NOT_EMPTY, drive.getCellStatus(0));
        // The water insert, acid insert and extract each changed the cell; simulations and
        // refusals need not add a save.
        assertTrue(drive.getSaveCount() >= 3, "each real change is reported to the drive");

        // The contents are saved into the cell item: taken out, it brings them into another drive.
        ItemStack removed = drive.removeCell(0);
        // Exactly two non-empty containers in the removed item: water and acid.
        assertEquals(2, removed.get(MekanismDataComponents.ATTACHED_CHEMICALS.get()).containers().stream().filter(c -> !c.isEmpty()).count());
        MeDrive other = new MeDrive();
        other.insertCell(removed);
        // The second drive reads the contents back from the item alone.
        KeyCounter stored = other.getAvailableStacks();
        assertEquals(2, stored.size());
        assertEquals(600, stored.get(water));
        assertEquals(capacity - 1_000, stored.get(acid));

        // 63 chemical types at most: with more chemicals in the game than that, the 64th is refused.
        MeDrive typesDrive = new MeDrive();
        typesDrive.insertCell(new ItemStack(ModRegistries.CELL_256K.get()));
        // Asks for 64 keys, so the registry grows if the game has fewer chemicals.
        List<MekanismKey> keys = chemicalKeys(64);
        // Each of the first 63 types takes one unit.
        for (MekanismKey key : keys.subList(0, 63)) {
            assertEquals(1, typesDrive.insert(key, 1, Actionable.MODULATE, SOURCE), key.toString());
        }
        assertEquals(CellState.TYPES_FULL, typesDrive.getCellStatus(0));
        // The 64th distinct type is refused although the cell has room by amount.
        assertEquals(0, typesDrive.insert(keys.get(63), 1, Actionable.MODULATE, SOURCE));
        assertEquals(1, typesDrive.insert(keys.get(0), 1, Actionable.MODULATE, SOURCE), "a stored type still fills");
    }

    @Test
    void aPatternProviderPushesASmithingPatternIntoTheIdleTableWhichCraftsWithEnergyAndEjectsTowardTheProvider() {
        // A level whose recipe manager also knows the netherite sword smithing recipe.
        ServerLevel level = levelWithNetheriteSwordRecipe();
        TestGame.place(TestGame.player(level), ModRegistries.ADVANCED_SMITHING_TABLE.get(), TABLE);
        // The provider is north of the table, so the table lies on its SOUTH side, which
        // getLastPushSide reports below.
        PatternProviderBlockEntity provider = PatternProviderBlockEntity.place(level, TABLE.relative(Direction.NORTH));
        // A second provider east of the table, to show that results are not handed to every
        // neighbour.
        PatternProviderBlockEntity bystander = PatternProviderBlockEntity.place(level, TABLE.relative(Direction.EAST));
        ItemStack template = new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        ItemStack ingot = new ItemStack(Items.NETHERITE_INGOT);

        // A pattern that matches no smithing recipe is refused; the inputs stay with the provider.
        SmithingPattern swapped = SmithingPattern.of(template, ingot, sword, new ItemStack(Items.NETHERITE_SWORD));
        // Template, ingot, sword: addition and base are swapped, so no recipe matches.
        KeyCounter[] swappedInputs = PatternProviderBlockEntity.inputsOf(swapped);
        assertFalse(provider.pushPattern(swapped, swappedInputs));
        // Each of the three input counters still holds its one item.
        assertEquals(List.of(1L, 1L, 1L), amounts(swappedInputs));

        SmithingPattern pattern = SmithingPattern.of(template, sword, ingot, new ItemStack(Items.NETHERITE_SWORD));
        KeyCounter[] inputs = PatternProviderBlockEntity.inputsOf(pattern);
        assertTrue(provider.pushPattern(pattern, inputs));
        assertEquals(Direction.SOUTH, provider.getLastPushSide());
        assertEquals(List.of(0L, 0L, 0L), amounts(inputs), "the table took the inputs");
        KeyCounter[] again = PatternProviderBlockEntity.inputsOf(pattern);
        assertFalse(provider.pushPattern(pattern, again), "busy with the first plan");
        assertEquals(List.of(1L, 1L, 1L), amounts(again));

        // Runs past the process time with no energy stored.
        TestGame.tick(level, AdvancedSmithingTableBlockEntity.PROCESS_TICKS + 5);
        assertTrue(provider.getReturnedItems().isEmpty(), "no energy, no result");
        // Energy goes in through the table's down-face energy capability.
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, TABLE, Direction.DOWN);
        int charged = 0;
        // Charges in a loop until 50,000 is taken or receiveEnergy refuses more, since one call
        // may accept less than offered.
        for (int received; charged < 50_000 && (received = energy.receiveEnergy(50_000 - charged, false)) > 0; ) {
            charged += received;
        }
        // With energy, PROCESS_TICKS + 1 ticks are enough to finish and eject.
        TestGame.tick(level, AdvancedSmithingTableBlockEntity.PROCESS_TICKS + 1);

        assertEquals(List.of("1 minecraft:netherite_sword"), describe(provider.getReturnedItems()));
        assertTrue(bystander.getReturnedItems().isEmpty(), "ejected toward the provider's side only");
        // Energy used is the amount charged minus what remains, and must be the full process cost.
        assertEquals(AdvancedSmithingTableBlockEntity.PROCESS_TICKS * AdvancedSmithingTableBlockEntity.ENERGY_PER_TICK,
                charged - energy.getEnergyStored());
        assertTrue(provider.pushPattern(pattern), "idle again once the result has left");
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static MekanismKey key(String id) {
        // A one-unit stack names the chemical; the amounts moved are passed separately to each
        // call.
        return MekanismKey.of(new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(id)), 1));
    }

    /**
     * Keys of n distinct chemicals: the game's own, then test chemicals added to the chemical
     * registry (as other mods would add theirs) until there are n.
     */
    private static List<MekanismKey> chemicalKeys(int n) {
        // Size minus one is compared with n because the empty chemical is counted but skipped
        // below; n = 64 needs a registry of 65.
        for (int i = 0; MekanismAPI.CHEMICAL_REGISTRY.size() - 1 < n; i++) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ae2test", "chemical_" + i);
            // An id from an earlier call may already exist; it is skipped and the next index
            // tried.
            if (!MekanismAPI.CHEMICAL_REGISTRY.containsKey(id)) {
                Registry.register(MekanismAPI.CHEMICAL_REGISTRY, id, new Chemical(ChemicalBuilder.builder()));
            }
        }
        List<MekanismKey> keys = new ArrayList<>();
        for (Chemical chemical : MekanismAPI.CHEMICAL_REGISTRY) {
            // Walks the registry in order, skipping the empty type, and stops adding at n keys.
            if (!chemical.isEmptyType() && keys.size() < n) keys.add(MekanismKey.of(new ChemicalStack(chemical.getAsHolder(), 1)));
        }
        return keys;
    }

    /** The launcher's recipes plus vanilla's netherite sword smithing recipe. */
    private static ServerLevel levelWithNetheriteSwordRecipe() {
        Launcher game = TestGame.start();
        // Copied into a new list before the smithing recipe is added, so game.recipes() itself is
        // not appended to.
        List<RecipeHolder<?>> recipes = new ArrayList<>(game.recipes());
        recipes.add(new RecipeHolder<>(ResourceLocation.parse("minecraft:netherite_sword_smithing"), new SmithingTransformRecipe(
                Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), Ingredient.of(Items.DIAMOND_SWORD), Ingredient.of(Items.NETHERITE_INGOT),
                new ItemStack(Items.NETHERITE_SWORD))));
        RecipeManager manager = new RecipeManager();
        // A fresh RecipeManager holding all of them backs the new ServerLevel.
        manager.replaceRecipes(recipes);
        return new ServerLevel(manager, game.registryAccess());
    }

    private static List<Long> amounts(KeyCounter[] counters) {
        List<Long> amounts = new ArrayList<>();
        for (KeyCounter counter : counters) {
            // Sums every amount in each counter, one number per input slot; an untouched smithing
            // input gives [1, 1, 1].
            amounts.add(counter.keySet().stream().mapToLong(counter::get).sum());
        }
        return amounts;
    }

    private static List<String> describe(List<ItemStack> stacks) {
        // Formats each stack as count then item id, such as "1 minecraft:netherite_sword".
        return stacks.stream().map(stack -> stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
    }
}
