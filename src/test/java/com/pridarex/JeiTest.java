/*
 * Checks the JEI integration of a started game against what the client actually synced. The first
 * test covers the registered categories and their recipe holders, slot layouts, catalysts, click
 * areas and an info page, plus the client recipe caches before any sync and after logout. The
 * other two tests place real blocks at TestGame.POS and open their menus for a server-side player.
 * They then ask the transfer handlers which slots they would fill. JeiRuntime records everything
 * the plugin registered, and the helpers turn its recorded slots and holders into ids, indices and
 * "ROLE amount id" strings for comparison.
 */
package com.pridarex;

import static com.pridarex.integration.jei.PridaRexJeiPlugin.ADVANCED_SMITHING_TYPE;
import static com.pridarex.integration.jei.PridaRexJeiPlugin.ENRICHER_TYPE;
import static com.pridarex.integration.jei.PridaRexJeiPlugin.QUANTUM_MATERIALIZING_TYPE;
import static com.pridarex.integration.jei.PridaRexJeiPlugin.REPROCESSOR_TYPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.advancedsmithing.client.AdvancedSmithingTableScreen;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;
import com.pridarex.blockentity.MachineBlockEntity.MachineKind;
import com.pridarex.client.ClientAdvancedSmithingRecipeCache;
import com.pridarex.client.ClientNuclearRecipeCache;
import com.pridarex.client.ClientQuantumMaterializerRecipeCache;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
import com.pridarex.quantumtier.materializer.client.QuantumMaterializerScreen;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.CombinerRecipe;
import mekanism.api.recipes.basic.BasicCombinerRecipe;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.client.recipe_viewer.jei.MekanismJEI;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.jei.BasicRecipeTransferInfo;
import standin.jei.JeiRuntime;
import standin.jei.RecordedSlot;
import standin.jei.RecordingLayoutBuilder;

class JeiTest {
    /**
     * Recipe ids the client caches hold before any sync, in the order recipes() returns them;
     * idsBeforeSync and assertDefaults both compare these lists in order.
     */
    private static final List<String> DEFAULT_NUCLEAR = List.of("pridarex:enrich_spent_nuclear_waste", "pridarex:purify_spent_nuclear_solution",
            "pridarex:reprocess_enriched_to_palladium", "pridarex:reprocess_heavy_to_iridium", "pridarex:reprocess_nuclear_to_rhodium");
    private static final List<String> DEFAULT_SMITHING = List.of("pridarex:advanced_smithing/nuclear_tier_installer",
            "pridarex:advanced_smithing/quantum_tier_installer");
    private static final List<String> DEFAULT_MATERIALIZING = List.of("pridarex:quantum_materializing/quantum_matrix",
            "pridarex:quantum_materializing/charged_quantum_core");

    @Test
    void jeiShowsTheFourCategoriesWithTheSyncedRecipesLaidOutWithCatalystsClickAreasAndTheOxidizerInfo() throws Exception {
        Launcher game = TestGame.start();
        JeiRuntime jei = game.jei();
        // The comparison is ordered, so it also pins the order of the categories map's keys.
        assertEquals(List.of(ENRICHER_TYPE, REPROCESSOR_TYPE, ADVANCED_SMITHING_TYPE, QUANTUM_MATERIALIZING_TYPE), List.copyOf(jei.categories().keySet()));

        // The recipes are the ones the client received (the same holders), split by machine.
        RecipeManager client = game.clientRecipeManager();
        // Nuclear process recipes serve two categories, split by machine kind. assertSameHolders
        // checks identity and order, so JEI must show the very holders the client received, not
        // copies.
        List<RecipeHolder<NuclearProcessRecipe>> nuclear = client.getAllRecipesFor(ModRecipes.NUCLEAR_PROCESS_TYPE.get());
        assertSameHolders(nuclear.stream().filter(h -> h.value().machine() == MachineKind.ENRICHER).toList(), jei.recipes(ENRICHER_TYPE));
        assertSameHolders(nuclear.stream().filter(h -> h.value().machine() == MachineKind.REPROCESSOR).toList(), jei.recipes(REPROCESSOR_TYPE));
        assertSameHolders(client.getAllRecipesFor(ModRecipes.ADVANCED_SMITHING_TYPE.get()), jei.recipes(ADVANCED_SMITHING_TYPE));
        assertSameHolders(client.getAllRecipesFor(ModRecipes.QUANTUM_MATERIALIZING_TYPE.get()), jei.recipes(QUANTUM_MATERIALIZING_TYPE));

        // Each recipe is laid out with its inputs and outputs.
        for (RecipeType<?> type : jei.categories().keySet()) {
            // Every recorded layout must have at least one input slot and at least one output
            // slot; the layout's own text is the failure message.
            for (RecordingLayoutBuilder layout : jei.layouts(type)) {
                assertFalse(layout.slots(RecipeIngredientRole.INPUT).isEmpty() || layout.slots(RecipeIngredientRole.OUTPUT).isEmpty(), layout.toString());
            }
        }
        // describe prints one line per ingredient in slot order, so a slot with several
        // alternatives would add several lines; here each slot has one.
        assertEquals(List.of("INPUT 1000 mekanism:spent_nuclear_waste", "INPUT 1000 mekanism:sulfuric_acid", "OUTPUT 100 pridarex:enriched_nuclear_solution"),
                describe(jei, ENRICHER_TYPE, "pridarex:enrich_spent_nuclear_waste"));
        assertEquals(List.of("INPUT 1000 pridarex:enriched_nuclear_solution", "INPUT 1000 mekanism:chlorine",
                "OUTPUT 100 pridarex:heavy_nuclear_solution", "OUTPUT 1 pridarex:palladium_dust"),
                describe(jei, REPROCESSOR_TYPE, "pridarex:reprocess_enriched_to_palladium"));
        assertEquals(List.of("INPUT 1 pridarex:nuclear_template", "INPUT 1 mekanism:ultimate_tier_installer", "INPUT 1 pridarex:nuclear_control_circuit",
                "INPUT 1000 mekanism:heavy_water", "INPUT 100 pridarex:palladium", "OUTPUT 1 pridarex:nuclear_tier_installer"),
                describe(jei, ADVANCED_SMITHING_TYPE, "pridarex:advanced_smithing/nuclear_tier_installer"));
        assertEquals(List.of("INPUT 1 pridarex:quantum_alloy", "INPUT 1000 pridarex:nuclear_water", "INPUT 80 pridarex:rhodium",
                "OUTPUT 2 pridarex:quantum_matrix"),
                describe(jei, QUANTUM_MATERIALIZING_TYPE, "pridarex:quantum_materializing/quantum_matrix"));

        // Catalysts: the machines for their own types, the table for both smithing types, and each
        // nuclear and quantum factory for its Mekanism type.
        assertEquals(List.of(ENRICHER_TYPE), jei.catalystTypes(new ItemStack(ModRegistries.NUCLEAR_ENRICHER_ITEM.get())));
        assertEquals(List.of(REPROCESSOR_TYPE), jei.catalystTypes(new ItemStack(ModRegistries.NUCLEAR_REPROCESSOR_ITEM.get())));
        assertEquals(List.of(RecipeTypes.SMITHING, ADVANCED_SMITHING_TYPE), jei.catalystTypes(new ItemStack(ModRegistries.ADVANCED_SMITHING_TABLE_ITEM.get())));
        assertEquals(List.of(QUANTUM_MATERIALIZING_TYPE), jei.catalystTypes(new ItemStack(ModRegistries.QUANTUM_MATERIALIZER_ITEM.get())));
        assertEquals(List.of(MekanismJEI.holderRecipeType(RecipeViewerRecipeType.OXIDIZING)),
                jei.catalystTypes(new ItemStack(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_ITEM.get())));
        // Maps the middle part of each factory id to its Mekanism holder type. For example,
        // "sawing" with tier "quantum" becomes the item id built from "quantum_sawing_factory".
        Map<String, RecipeType<?>> factories = Map.of("smelting", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SMELTING),
                "enriching", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.ENRICHING),
                "crushing", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.CRUSHING),
                "compressing", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMPRESSING),
                "combining", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMBINING),
                "purifying", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.PURIFYING),
                "injecting", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.INJECTING),
                "infusing", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.METALLURGIC_INFUSING),
                "sawing", MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SAWING));
        // Both tiers of every factory kind must be a catalyst for only their own type; the stack's
        // text names the failing item.
        factories.forEach((kind, type) -> {
            for (String tier : List.of("nuclear", "quantum")) {
                ItemStack factory = new ItemStack(BuiltInRegistries.ITEM.get(ModRegistries.id(tier + "_" + kind + "_factory")));
                assertEquals(List.of(type), jei.catalystTypes(factory), factory.toString());
            }
        });

        // Click areas, relative to the screens' GUI origin.
        assertEquals(List.of(RecipeTypes.SMITHING, ADVANCED_SMITHING_TYPE), jei.clickAreaTypes(AdvancedSmithingTableScreen.class, 114, 39));
        assertEquals(List.of(), jei.clickAreaTypes(AdvancedSmithingTableScreen.class, 146, 39));
        assertEquals(List.of(QUANTUM_MATERIALIZING_TYPE), jei.clickAreaTypes(QuantumMaterializerScreen.class, 147, 50));

        // The oxidizer's information page, in the lang file's words.
        assertEquals(List.of("Runs Mekanism oxidizing recipes in up to 4 lanes at once."),
                jei.ingredientInfo(new ItemStack(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_ITEM.get())).stream().map(c -> c.getString()).toList());

        // Before any sync (the caches as a fresh client loads them) they hold the bundled defaults.
        assertEquals(DEFAULT_NUCLEAR, idsBeforeSync(ClientNuclearRecipeCache.class));
        assertEquals(DEFAULT_SMITHING, idsBeforeSync(ClientAdvancedSmithingRecipeCache.class));
        assertEquals(DEFAULT_MATERIALIZING, idsBeforeSync(ClientQuantumMaterializerRecipeCache.class));
        // Logging out puts the defaults back (not the synced holders); the next sync replaces them again.
        try {
            // The logout event is posted with null arguments, so the cache reset may not depend on
            // its fields.
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(null, null, null));
            assertDefaults(DEFAULT_NUCLEAR, ClientNuclearRecipeCache.recipes(), nuclear);
            assertDefaults(DEFAULT_SMITHING, ClientAdvancedSmithingRecipeCache.recipes(), client.getAllRecipesFor(ModRecipes.ADVANCED_SMITHING_TYPE.get()));
            assertDefaults(DEFAULT_MATERIALIZING, ClientQuantumMaterializerRecipeCache.recipes(),
                    client.getAllRecipesFor(ModRecipes.QUANTUM_MATERIALIZING_TYPE.get()));
        } finally {
            NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(client));
        }
        // Confirms the update event restored the very synced holders in the nuclear cache.
        assertSameHolders(nuclear, ClientNuclearRecipeCache.recipes());
    }

    @Test
    void theCombiningTransferTakesOnlyACombiningFactoryAndPicksTheFirstFreeLaneWithTheSharedExtraSlot() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        JeiRuntime jei = TestGame.start().jei();
        // The recipe is built here, not synced, so the handlers are tested on a holder no category
        // has seen.
        RecipeType<RecipeHolder<CombinerRecipe>> combining = MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMBINING);
        // palladium dust + iridium dust -> 2 rhodium dust
        RecipeHolder<CombinerRecipe> recipe = new RecipeHolder<>(ModRegistries.id("test_combining"), new BasicCombinerRecipe(
                IngredientCreatorAccess.item().from(ModRegistries.PALLADIUM_DUST.get()), IngredientCreatorAccess.item().from(ModRegistries.IRIDIUM_DUST.get()),
                new ItemStack(ModRegistries.RHODIUM_DUST.get(), 2)));

        // lanes is the lane count; lane i's input is slot i and its output is slot lanes + i.
        // extra is the shared extra slot's index and inventory the index of the first player slot.
        record Factory(Supplier<? extends Block> combiner, Supplier<? extends Block> other, int lanes, int extra, int inventory) {}
        for (Factory factory : List.of(new Factory(ModRegistries.NUCLEAR_COMBINING_FACTORY, ModRegistries.NUCLEAR_ENRICHING_FACTORY, 11, 33, 38),
                new Factory(ModRegistries.QUANTUM_COMBINING_FACTORY, ModRegistries.QUANTUM_ENRICHING_FACTORY, 13, 39, 44))) {
            // The enriching factory does have a handler for the combining type, but it must return
            // no recipe slots.
            AbstractContainerMenu other = openMenu(player, factory.other().get());
            assertTrue(jei.transferHandler(other, combining).isPresent());
            assertTrue(jei.recipeSlots(other, combining, recipe).isEmpty(), "a non-combining factory refuses combining recipes");

            AbstractContainerMenu menu = openMenu(player, factory.combiner().get());
            int lanes = factory.lanes();
            // In an empty factory lane 0 is free, so the transfer fills slot 0 and the extra slot.
            assertEquals(List.of(0, factory.extra()), slotIndices(jei.recipeSlots(menu, combining, recipe).orElseThrow()));
            // Lane 0's input is now occupied, making lane 0 unusable.
            menu.getSlot(0).set(new ItemStack(ModRegistries.PALLADIUM_DUST.get()));
            // Lane 1's output holds something else, lane 2's the result but too many to take 2 more.
            menu.getSlot(lanes + 1).set(new ItemStack(ModRegistries.PALLADIUM_INGOT.get()));
            // 63 + 2 exceeds a stack of 64, so lane 2 is skipped.
            menu.getSlot(lanes + 2).set(new ItemStack(ModRegistries.RHODIUM_DUST.get(), 63));
            // 62 + 2 = 64 still fits, so lane 3 (slot 3) is the first free lane.
            menu.getSlot(lanes + 3).set(new ItemStack(ModRegistries.RHODIUM_DUST.get(), 62));
            assertEquals(List.of(3, factory.extra()), slotIndices(jei.recipeSlots(menu, combining, recipe).orElseThrow()));
            // No lane free: lane 0.
            for (int lane = 0; lane < lanes; lane++) {
                menu.getSlot(lane).set(new ItemStack(ModRegistries.PALLADIUM_DUST.get()));
            }
            // With every lane's input occupied, no lane qualifies and the handler falls back to
            // lane 0.
            assertEquals(List.of(0, factory.extra()), slotIndices(jei.recipeSlots(menu, combining, recipe).orElseThrow()));
            // The inventory slots offered for the transfer are exactly the player's 36 slots, and
            // in the same order.
            assertEquals(slotIndices(playerSlots(menu, player)), slotIndices(jei.inventorySlots(menu, combining, recipe).orElseThrow()));
            assertEquals(factory.inventory(), playerSlots(menu, player).getFirst().index);
        }
    }

    @Test
    void theBasicTransferHandlersNameTheInputSlotsAndThePlayerInventoryOfTheirMenus() {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        JeiRuntime jei = TestGame.start().jei();
        // inputs is how many slots at the start of the menu's slot list are recipe inputs.
        record Menu(Class<?> menuClass, Supplier<? extends Block> block, int inputs) {}
        List<Menu> menus = List.of(new Menu(NuclearSmeltingFactoryMenu.class, ModRegistries.NUCLEAR_SMELTING_FACTORY, 11),
                new Menu(NuclearFactoryMenu.class, ModRegistries.NUCLEAR_SAWING_FACTORY, 11),
                new Menu(QuantumSmeltingFactoryMenu.class, ModRegistries.QUANTUM_SMELTING_FACTORY, 13),
                new Menu(QuantumFactoryMenu.class, ModRegistries.QUANTUM_SAWING_FACTORY, 13),
                new Menu(QuantumMaterializerMenu.class, ModRegistries.QUANTUM_MATERIALIZER, 1),
                new Menu(AdvancedSmithingTableMenu.class, ModRegistries.ADVANCED_SMITHING_TABLE, 3));
        List<String> handled = new ArrayList<>();
        // Handlers that are not BasicRecipeTransferInfo are skipped. handled records each one
        // found so the final assertion pins both the set and the order.
        for (IRecipeTransferInfo<?, ?> info : jei.transferHandlers()) {
            if (!(info instanceof BasicRecipeTransferInfo<?, ?> basic)) continue;
            handled.add(basic.containerClass().getSimpleName() + " " + basic.recipeType().getUid());
            // Any menu class missing from the list fails here with orElseThrow.
            Menu expected = menus.stream().filter(m -> m.menuClass() == basic.containerClass()).findFirst().orElseThrow();
            // A NuclearFactoryMenu or QuantumFactoryMenu handler is opened on the sawing factory
            // whatever its recipe type, so all its types must name the same slots.
            AbstractContainerMenu menu = openMenu(player, expected.block().get());
            assertEquals(slotIndices(menu.slots.subList(0, expected.inputs())), slotIndices(slotsOf(jei, menu, basic.recipeType(), true)), handled.getLast());
            assertEquals(slotIndices(playerSlots(menu, player)), slotIndices(slotsOf(jei, menu, basic.recipeType(), false)), handled.getLast());
        }
        // NuclearFactoryMenu and QuantumFactoryMenu each appear once per Mekanism type they
        // handle.
        assertEquals(List.of("NuclearSmeltingFactoryMenu minecraft:smelting", "NuclearFactoryMenu mekanism:enriching", "NuclearFactoryMenu mekanism:crushing",
                "NuclearFactoryMenu mekanism:sawing", "QuantumSmeltingFactoryMenu minecraft:smelting", "QuantumFactoryMenu mekanism:enriching",
                "QuantumFactoryMenu mekanism:crushing", "QuantumFactoryMenu mekanism:sawing", "QuantumMaterializerMenu pridarex:quantum_materializing",
                "AdvancedSmithingTableMenu minecraft:smithing"), handled);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static void assertSameHolders(List<? extends RecipeHolder<?>> expected, List<? extends RecipeHolder<?>> actual) {
        // Compares sizes first, so a missing or extra holder fails before the per-index identity
        // check.
        assertEquals(expected.size(), actual.size(), actual.toString());
        for (int i = 0; i < expected.size(); i++) {
            // Compares by identity, not equality, with the holder's id as the failure message.
            assertSame(expected.get(i), actual.get(i), expected.get(i).id().toString());
        }
    }

    /** The defaults by id, none of them a synced holder. */
    private static void assertDefaults(List<String> ids, List<? extends RecipeHolder<?>> cache, List<? extends RecipeHolder<?>> synced) {
        // The cache must list exactly the default ids, in order.
        assertEquals(ids, cache.stream().map(h -> h.id().toString()).toList());
        for (RecipeHolder<?> holder : cache) {
            // Compared by identity: a default that happens to share an id with a synced recipe
            // must still be a different object.
            assertTrue(synced.stream().noneMatch(s -> s == holder), holder.id() + " is a synced holder");
        }
    }

    /** Each slot of the recipe's layout as "ROLE amount id" per ingredient. */
    private static <T extends Recipe<?>> List<String> describe(JeiRuntime jei, RecipeType<RecipeHolder<T>> type, String id) {
        // Finds the holder by id among the category's recipes; an unknown id throws.
        RecipeHolder<T> recipe = jei.recipes(type).stream().filter(h -> h.id().toString().equals(id)).findFirst().orElseThrow();
        List<String> out = new ArrayList<>();
        for (RecordedSlot slot : jei.layout(type, recipe).slots()) {
            for (RecordedSlot.Ingredient ingredient : slot.ingredients()) {
                // Items and fluids are keyed by the game registries and chemicals by Mekanism's
                // registry. Any other ingredient falls back to its toString.
                String what = switch (ingredient.value()) {
                    case ItemStack stack -> stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
                    case FluidStack stack -> stack.getAmount() + " " + BuiltInRegistries.FLUID.getKey(stack.getFluid());
                    case ChemicalStack stack -> stack.getAmount() + " " + MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical());
                    default -> ingredient.value().toString();
                };
                out.add(slot.role() + " " + what);
            }
        }
        return out;
    }

    /** The recipe ids the cache holds when its class is loaded afresh (on its own class loader), as on a client before any sync. */
    private static List<String> idsBeforeSync(Class<?> cache) throws Exception {
        String name = cache.getName();
        // Delegates every class to the parent except the cache class itself, which it defines
        // again from the parent's class bytes. Referenced types such as RecipeHolder therefore
        // stay shared, and the reflective cast below works.
        ClassLoader fresh = new ClassLoader(cache.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (!className.equals(name)) return super.loadClass(className, resolve);
                // The lock and the findLoadedClass check stop the class from being defined twice
                // on this loader, which defineClass would reject.
                synchronized (getClassLoadingLock(className)) {
                    Class<?> loaded = findLoadedClass(className);
                    if (loaded != null) return loaded;
                    try (InputStream in = getParent().getResourceAsStream(className.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(className, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(className, e);
                    }
                }
            }
        };
        // Passing true runs the copy's static initializer, which is what fills it with defaults.
        Class<?> copy = Class.forName(name, true, fresh);
        // Proves the copy is a separate class, not the already synced one.
        assertNotSame(cache, copy);
        // Calls the copy's static recipes() by reflection, since the copy's type is unknown at
        // compile time.
        return ((List<?>) copy.getMethod("recipes").invoke(null)).stream().map(h -> ((RecipeHolder<?>) h).id().toString()).toList();
    }

    /** The player uses the block placed at the test spot; answers the server-side menu. */
    private static AbstractContainerMenu openMenu(ServerPlayer player, Block block) {
        // Closes any open menu first, then replaces whatever block sits at TestGame.POS so each
        // call starts from a freshly placed block.
        player.closeContainer();
        player.level().removeBlock(TestGame.POS, false);
        TestGame.place(player, block, TestGame.POS);
        // Uses the block with an empty hand, which should open its menu on the server side.
        TestGame.use(player, TestGame.POS, ItemStack.EMPTY, false);
        assertTrue(player.containerMenu != null, "no menu for " + block);
        return player.containerMenu;
    }

    private static List<Slot> playerSlots(AbstractContainerMenu menu, ServerPlayer player) {
        // Player slots are picked by the container they read from, not by index, so the result is
        // independent of the menu's layout.
        List<Slot> slots = menu.slots.stream().filter(slot -> slot.container == player.getInventory()).toList();
        // Exactly 36 are expected.
        assertEquals(36, slots.size());
        return slots;
    }

    /**
     * Raw types let one RecipeType of unknown recipe class be passed; the recipe argument is null
     * because basic handlers are asked without a recipe.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Slot> slotsOf(JeiRuntime jei, AbstractContainerMenu menu, RecipeType type, boolean recipe) {
        return (List<Slot>) (recipe ? jei.recipeSlots(menu, type, null) : jei.inventorySlots(menu, type, null)).orElseThrow();
    }

    private static List<Integer> slotIndices(List<Slot> slots) {
        // Compares slots by their index in the menu.
        return slots.stream().map(slot -> slot.index).toList();
    }
}
