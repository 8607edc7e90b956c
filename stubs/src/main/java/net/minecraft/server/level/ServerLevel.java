// Stand-in for Minecraft's ServerLevel: the server's level, with its recipe manager and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final RecipeManager recipeManager;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A level with its own empty recipe manager and the built-in registries. */
    public ServerLevel() {
        this(new RecipeManager(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public ServerLevel(RecipeManager recipeManager, RegistryAccess registryAccess) {
        super(false, registryAccess);
        this.recipeManager = recipeManager;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    /** One game tick: the block entity tickers, then each player's tick (its open menu sends its changes). */
    @Override
    public void tick() {
        super.tick();
        for (ServerPlayer player : List.copyOf(players)) {
            player.tick();
        }
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
