// Stand-in for Minecraft's RecipeManager: the loaded recipes by type and id; finds the first match.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Recipes come only from replaceRecipes here; Minecraft's manager also loads them from data-pack
 * JSON on reload.
 */
public class RecipeManager {
    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType = Map.of();
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /** Replaces every recipe with the given ones, keeping their order within each type. */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
        Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (names.put(holder.id(), holder) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + holder.id());
            }
            types.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder);
        }
        this.byType = types;
        this.byName = names;
    }

    /** The first recipe of the type that matches the input; nothing for an empty input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<T> holder : getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<?>> holders = byType.getOrDefault(type, List.of());
        List<RecipeHolder<T>> result = new ArrayList<>(holders.size());
        for (RecipeHolder<?> holder : holders) {
            result.add((RecipeHolder<T>) holder);
        }
        return Collections.unmodifiableList(result);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
