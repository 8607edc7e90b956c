// Stand-in for NeoForge's RecipesUpdatedEvent: posted on the game bus when the client has received the server's recipes.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.Event;

public class RecipesUpdatedEvent extends Event {
    private final RecipeManager recipeManager;

    public RecipesUpdatedEvent(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
