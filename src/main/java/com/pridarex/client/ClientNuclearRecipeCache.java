/*
 * Maintains the client's list of process recipes, which JEI reads through recipes(). The list
 * starts as five built-in recipes, is rebuilt from the server's recipe manager on each recipe
 * sync, and is reset to those five on logout. The unmodifiable view from recipes() follows every
 * rebuild because it wraps the same list.
 */
package com.pridarex.client;

import com.pridarex.PridaRex;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;

/**
 * Keeps a client-side copy of this mod's process recipes for JEI, using the server-synced
 * recipe manager and falling back to bundled defaults when none are synced.
 */
@EventBusSubscriber(modid = "pridarex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ClientNuclearRecipeCache {
    /**
     * Built-in recipes forming a chain in which each output solution is the next recipe's input:
     * spent_nuclear_waste to enriched_nuclear_solution, then to heavy_nuclear_solution, then
     * nuclear_solution, then spent_nuclear_solution, then nuclear_water. The two ENRICHER recipes
     * give minecraft:air with 0 in their item slot, while the three REPROCESSOR recipes name a
     * dust with 1.
     */
    private static final List<RecipeHolder<NuclearProcessRecipe>> DEFAULT_RECIPES = List.of(
            holder("enrich_spent_nuclear_waste", new NuclearProcessRecipe(MachineBlockEntity.MachineKind.ENRICHER,
                    id("mekanism", "spent_nuclear_waste"), 1_000L,
                    Optional.of(id("mekanism", "sulfuric_acid")), 1_000L,
                    id("pridarex", "enriched_nuclear_solution"), 100L,
                    id("minecraft", "air"), 0, 200, 0)),
            holder("purify_spent_nuclear_solution", new NuclearProcessRecipe(MachineBlockEntity.MachineKind.ENRICHER,
                    id("pridarex", "spent_nuclear_solution"), 1_000L, Optional.empty(), 0L,
                    id("pridarex", "nuclear_water"), 100L, id("minecraft", "air"), 0, 200, 0)),
            holder("reprocess_enriched_to_palladium", new NuclearProcessRecipe(MachineBlockEntity.MachineKind.REPROCESSOR,
                    id("pridarex", "enriched_nuclear_solution"), 1_000L,
                    Optional.of(id("mekanism", "chlorine")), 1_000L,
                    id("pridarex", "heavy_nuclear_solution"), 100L,
                    id("pridarex", "palladium_dust"), 1, 200, 0)),
            holder("reprocess_heavy_to_iridium", new NuclearProcessRecipe(MachineBlockEntity.MachineKind.REPROCESSOR,
                    id("pridarex", "heavy_nuclear_solution"), 1_000L,
                    Optional.of(id("mekanism", "ethene")), 1_000L,
                    id("pridarex", "nuclear_solution"), 100L,
                    id("pridarex", "iridium_dust"), 1, 200, 0)),
            holder("reprocess_nuclear_to_rhodium", new NuclearProcessRecipe(MachineBlockEntity.MachineKind.REPROCESSOR,
                    id("pridarex", "nuclear_solution"), 1_000L,
                    Optional.of(id("mekanismgenerators", "tritium")), 1_000L,
                    id("pridarex", "spent_nuclear_solution"), 100L,
                    id("pridarex", "rhodium_dust"), 1, 200, 0)));
    /**
     * Working list, seeded with the defaults so JEI has recipes before the first sync.
     */
    private static final List<RecipeHolder<NuclearProcessRecipe>> RECIPES = new ArrayList<>(DEFAULT_RECIPES);

    private ClientNuclearRecipeCache() {}

    @SubscribeEvent
    public static void recipesUpdated(RecipesUpdatedEvent event) {
        // Rebuild from the synced recipes, or fall back to the bundled defaults when none arrived.
        List<RecipeHolder<NuclearProcessRecipe>> synced = event.getRecipeManager()
                .getAllRecipesFor(ModRecipes.NUCLEAR_PROCESS_TYPE.get());
        // Clearing first makes the rebuild a full replacement, so recipes removed on the server
        // disappear here too.
        RECIPES.clear();
        if (synced.isEmpty()) {
            RECIPES.addAll(DEFAULT_RECIPES);
            // The warning marks that JEI is showing the built-in set rather than server data,
            // which may not match what the server's machines accept.
            PridaRex.LOGGER.warn("No synced Nuclear Expansion process recipes found; JEI is using bundled defaults");
        } else {
            RECIPES.addAll(synced);
            PridaRex.LOGGER.info("Updated JEI cache with {} Nuclear Expansion process recipes", RECIPES.size());
        }
    }

    /**
     * Resets on disconnect so a later world or server starts from the defaults, not from the
     * previous server's recipes.
     */
    @SubscribeEvent
    public static void clientLogOut(ClientPlayerNetworkEvent.LoggingOut event) {
        RECIPES.clear();
        RECIPES.addAll(DEFAULT_RECIPES);
    }

    /**
     * Read-only view, not a copy: callers cannot modify the cache, but a list they keep across a
     * sync shows the new contents.
     */
    public static List<RecipeHolder<NuclearProcessRecipe>> recipes() { return Collections.unmodifiableList(RECIPES); }

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /**
     * Wraps a recipe in a holder whose id ModRegistries.id builds from the path, for example
     * "purify_spent_nuclear_solution".
     */
    private static RecipeHolder<NuclearProcessRecipe> holder(String path, NuclearProcessRecipe recipe) {
        return new RecipeHolder<>(ModRegistries.id(path), recipe);
    }
}
