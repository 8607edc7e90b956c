/*
 * Declares deferred registers for recipe types and recipe serializers, then adds three recipe
 * kinds to them, each as a type paired with a serializer. The static holders are created when the
 * class loads, but they point at real objects only after register(bus) has attached both registers
 * to an event bus and the registry event has run. Until then the suppliers passed to each register
 * call have not been invoked.
 */
package com.pridarex.registry;

import com.pridarex.recipe.AdvancedSmithingRecipe;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.recipe.QuantumMaterializingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Recipe types and serializers under the "pridarex" namespace; each recipe class uses the
 * same path for its type and its serializer.
 */
public final class ModRecipes {
    private ModRecipes() {}

    /**
     * Both registers use the namespace "pridarex", so each entry's full id is that namespace plus
     * the path passed to register. For example, the first type becomes pridarex:nuclear_process.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "pridarex");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "pridarex");

    /**
     * The lambda runs only when the registry event fires. RecipeType.simple builds a type whose
     * string form is the given id, so keep that id's path equal to the registered path.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<NuclearProcessRecipe>> NUCLEAR_PROCESS_TYPE =
            RECIPE_TYPES.register("nuclear_process", () -> RecipeType.simple(ModRegistries.id("nuclear_process")));

    /**
     * The constructor reference serves as the supplier, so one serializer instance is created at
     * registration time. The path must match the type's path above.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<NuclearProcessRecipe>> NUCLEAR_PROCESS_SERIALIZER =
            RECIPE_SERIALIZERS.register("nuclear_process", NuclearProcessRecipe.Serializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<AdvancedSmithingRecipe>> ADVANCED_SMITHING_TYPE =
            RECIPE_TYPES.register("advanced_smithing", () -> RecipeType.simple(ModRegistries.id("advanced_smithing")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AdvancedSmithingRecipe>> ADVANCED_SMITHING_SERIALIZER =
            RECIPE_SERIALIZERS.register("advanced_smithing", AdvancedSmithingRecipe.Serializer::new);

    public static final DeferredHolder<RecipeType<?>, RecipeType<QuantumMaterializingRecipe>> QUANTUM_MATERIALIZING_TYPE =
            RECIPE_TYPES.register("quantum_materializing", () -> RecipeType.simple(ModRegistries.id("quantum_materializing")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuantumMaterializingRecipe>> QUANTUM_MATERIALIZING_SERIALIZER =
            RECIPE_SERIALIZERS.register("quantum_materializing", QuantumMaterializingRecipe.Serializer::new);

    /**
     * Both registers must be attached to the same bus during mod setup. If this method is not
     * called, none of the holders in this class are ever filled.
     */
    public static void register(IEventBus bus) {
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
    }
}
