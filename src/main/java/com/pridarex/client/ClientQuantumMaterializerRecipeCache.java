/*
 * Client cache of the quantum materializer recipes, built the same way as the other recipe caches.
 * It holds two built-in recipes until the server syncs, then the synced set, and the built-in pair
 * again after logout, all read through recipes().
 */
package com.pridarex.client;

import com.pridarex.recipe.QuantumMaterializingRecipe;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;

/** Client-side copy of the materializer recipes, falling back to bundled defaults until synced. */
@EventBusSubscriber(modid = "pridarex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ClientQuantumMaterializerRecipeCache {
    /**
     * Holders are built inline with ModRegistries.id. The second recipe consumes the
     * quantum_matrix that the first one produces.
     */
    private static final List<RecipeHolder<QuantumMaterializingRecipe>> DEFAULT_RECIPES = List.of(
            new RecipeHolder<>(ModRegistries.id("quantum_materializing/quantum_matrix"), new QuantumMaterializingRecipe(
                    id("pridarex", "quantum_alloy"), id("pridarex", "nuclear_water"), 1_000L,
                    id("pridarex", "rhodium"), 80L, id("pridarex", "quantum_matrix"), 2, 400, 20_000)),
            new RecipeHolder<>(ModRegistries.id("quantum_materializing/charged_quantum_core"), new QuantumMaterializingRecipe(
                    id("pridarex", "quantum_matrix"), id("pridarex", "quantum_stabilized_solution"),
                    500L, id("pridarex", "rhodium"), 80L,
                    id("pridarex", "charged_quantum_core"), 1, 600, 30_000)));
    /**
     * Mutable list seeded with the defaults; only the two event handlers change it.
     */
    private static final List<RecipeHolder<QuantumMaterializingRecipe>> RECIPES = new ArrayList<>(DEFAULT_RECIPES);

    private ClientQuantumMaterializerRecipeCache() {}

    @SubscribeEvent
    public static void recipesUpdated(RecipesUpdatedEvent event) {
        // Pulls every recipe of the materializing type from the recipe manager that the event
        // carries.
        List<RecipeHolder<QuantumMaterializingRecipe>> synced = event.getRecipeManager()
                .getAllRecipesFor(ModRecipes.QUANTUM_MATERIALIZING_TYPE.get());
        RECIPES.clear();
        // With nothing synced, the defaults go back in, so the list is not left empty.
        if (synced.isEmpty()) RECIPES.addAll(DEFAULT_RECIPES);
        else RECIPES.addAll(synced);
    }

    /**
     * Resets on disconnect so one server's recipes do not outlive the session.
     */
    @SubscribeEvent
    public static void clientLogOut(ClientPlayerNetworkEvent.LoggingOut event) {
        RECIPES.clear();
        RECIPES.addAll(DEFAULT_RECIPES);
    }

    /**
     * Unmodifiable view of the live list, reflecting each later rebuild.
     */
    public static List<RecipeHolder<QuantumMaterializingRecipe>> recipes() { return Collections.unmodifiableList(RECIPES); }

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
