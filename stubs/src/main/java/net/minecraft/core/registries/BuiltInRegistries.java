// Stand-in for Minecraft's BuiltInRegistries: the game's registries, and REGISTRY, the registry of all registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Registries are listed in REGISTRY in the order the loader fires registration: block, item, then
 * the rest. The defaulted registries only keep their default key: Blocks.AIR, Items.AIR and
 * Fluids.EMPTY register themselves and are then answered for unknown ids.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final DefaultedRegistry<Fluid> FLUID = add(new DefaultedMappedRegistry<>("minecraft:empty", Registries.FLUID));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));

    private BuiltInRegistries() {
    }

    private static <T, R extends Registry<T>> R add(R registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }
}
