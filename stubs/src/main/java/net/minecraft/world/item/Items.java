// Stand-in for Minecraft's Items: the vanilla items the project and stand-ins name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), item);
    }
}
