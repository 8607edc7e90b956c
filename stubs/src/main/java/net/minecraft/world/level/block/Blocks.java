// Stand-in for Minecraft's Blocks: the vanilla blocks the project and stand-ins name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    /**
     * A plain Block here; in Minecraft, air is an AirBlock that also has no collision and no loot
     * table.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable().air()));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new PoweredBlock(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).strength(5.0F, 6.0F).requiresCorrectToolForDrops()));

    private static Block register(String path, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(path), block);
    }
}
