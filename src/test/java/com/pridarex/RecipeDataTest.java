/*
 * Checks the mod's recipe data against its serializers. The first test counts the loaded recipes
 * per mod recipe type. It then looks up every server recipe in the client's recipe manager by id
 * and compares the two after encoding each with its own serializer's codec, so any field lost or
 * changed on the way to the client shows up as a JSON difference. The second test encodes a
 * nuclear process recipe, drops its "machine" field and expects parsing to fail.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.pridarex.registry.ModRecipes;

import java.util.Map;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class RecipeDataTest {
    @Test
    void eachRecipeTypeLoadsFromDataAndSyncsThroughItsStreamCodec() {
        Launcher game = TestGame.start();
        assertEquals(Map.of("pridarex:nuclear_process", 5, "pridarex:advanced_smithing", 2, "pridarex:quantum_materializing", 2),
                game.recipeCounts());
        for (RecipeHolder<?> server : game.recipes()) {
            // orElseThrow fails the test when a recipe never reached the client.
            RecipeHolder<?> client = game.clientRecipeManager().byKey(server.id()).orElseThrow();
            assertEquals(json(server.value()), json(client.value()), server.id().toString());
        }
    }

    @Test
    void aRecipeMissingARequiredFieldIsRefused() {
        TestGame.start();
        JsonObject json = json(TestGame.start().recipes().stream()
                .filter(holder -> holder.value().getSerializer() == ModRecipes.NUCLEAR_PROCESS_SERIALIZER.get())
                .findFirst().orElseThrow().value()).getAsJsonObject();
        // Removing one key from an otherwise valid encoded recipe makes that field the only cause
        // of the parse error.
        json.remove("machine");
        assertTrue(ModRecipes.NUCLEAR_PROCESS_SERIALIZER.get().codec().codec().parse(JsonOps.INSTANCE, json).error().isPresent());
    }

    @SuppressWarnings("unchecked")
    private static JsonElement json(Recipe<?> recipe) {
        // The unchecked cast lets a recipe of unknown type be handed to its own serializer's
        // codec; getOrThrow turns an encoding error into a test failure.
        RecipeSerializer<Recipe<?>> serializer = (RecipeSerializer<Recipe<?>>) recipe.getSerializer();
        return serializer.codec().codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow();
    }
}
