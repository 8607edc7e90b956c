// Stand-in for Minecraft's RecipeType: a registered kind of recipe, named by its id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only SMELTING and SMITHING exist here; Minecraft also has crafting, blasting, smoking, campfire
 * and stonecutting.
 */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<SmithingRecipe> SMITHING = register("smithing");

    static <T extends Recipe<?>> RecipeType<T> register(String identifier) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(identifier);
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, simple(id));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String text = name.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
