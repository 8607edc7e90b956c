// Stand-in for Minecraft's ServerLevel: the server's level, with its recipe manager.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final RecipeManager recipeManager;

    /** A level with its own empty recipe manager and the built-in registries. */
    public ServerLevel() {
        this(new RecipeManager(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public ServerLevel(RecipeManager recipeManager, RegistryAccess registryAccess) {
        super(false, registryAccess);
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
