/*
 * Holds the client's list of advanced smithing recipes. It starts from two built-in recipes, is
 * replaced by whatever the server syncs when recipes update, and goes back to the built-in pair on
 * logout. Other client code reads it through recipes(), which wraps this same list, so callers see
 * each rebuild without fetching again.
 */
package com.pridarex.client;

import com.pridarex.recipe.AdvancedSmithingRecipe;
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

/** Client-side copy of the advanced smithing recipes, falling back to bundled defaults until synced. */
@EventBusSubscriber(modid = "pridarex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ClientAdvancedSmithingRecipeCache {
    /**
     * Built-in recipes, one per installer tier, each keyed by ModRegistries.id on its path. The
     * second recipe takes the first one's output, nuclear_tier_installer, as its base item, which
     * chains the tiers.
     */
    private static final List<RecipeHolder<AdvancedSmithingRecipe>> DEFAULT_RECIPES = List.of(
            holder("advanced_smithing/nuclear_tier_installer", new AdvancedSmithingRecipe(
                    id("pridarex", "nuclear_template"),
                    id("mekanism", "ultimate_tier_installer"),
                    id("pridarex", "nuclear_control_circuit"),
                    Optional.of(id("mekanism", "heavy_water")), 1_000,
                    Optional.of(id("pridarex", "palladium")), 100L,
                    id("pridarex", "nuclear_tier_installer"), 1, 200, 500)),
            holder("advanced_smithing/quantum_tier_installer", new AdvancedSmithingRecipe(
                    id("pridarex", "quantum_template"),
                    id("pridarex", "nuclear_tier_installer"),
                    id("pridarex", "quantum_control_circuit"),
                    Optional.of(id("mekanism", "heavy_water")), 1_000,
                    Optional.of(id("pridarex", "rhodium")), 100L,
                    id("pridarex", "quantum_tier_installer"), 1, 300, 2_000)));
    /**
     * Mutable working list, seeded with the defaults so recipes() has content before any sync
     * arrives.
     */
    private static final List<RecipeHolder<AdvancedSmithingRecipe>> RECIPES = new ArrayList<>(DEFAULT_RECIPES);

    private ClientAdvancedSmithingRecipeCache() {}

    @SubscribeEvent
    public static void recipesUpdated(RecipesUpdatedEvent event) {
        // Reads every recipe of the advanced smithing type from the recipe manager that the event
        // carries.
        List<RecipeHolder<AdvancedSmithingRecipe>> synced = event.getRecipeManager()
                .getAllRecipesFor(ModRecipes.ADVANCED_SMITHING_TYPE.get());
        RECIPES.clear();
        // If no recipes of this type arrive, the defaults are restored so the list is not left
        // empty.
        if (synced.isEmpty()) RECIPES.addAll(DEFAULT_RECIPES);
        else RECIPES.addAll(synced);
    }

    /**
     * On disconnect, drops the last server's recipes so they do not carry over to the next world
     * or server.
     */
    @SubscribeEvent
    public static void clientLogOut(ClientPlayerNetworkEvent.LoggingOut event) {
        RECIPES.clear();
        RECIPES.addAll(DEFAULT_RECIPES);
    }

    /**
     * Read-only view of the live list, not a copy, so it reflects later rebuilds.
     */
    public static List<RecipeHolder<AdvancedSmithingRecipe>> recipes() { return Collections.unmodifiableList(RECIPES); }

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    private static RecipeHolder<AdvancedSmithingRecipe> holder(String path, AdvancedSmithingRecipe recipe) {
        return new RecipeHolder<>(ModRegistries.id(path), recipe);
    }
}
