// Stand-in for Minecraft's Fluids: the empty fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    /**
     * In Minecraft, EMPTY is an EmptyFluid and water and lava have their own classes; here all
     * three share one subclass that has no behaviour.
     */
    public static final Fluid EMPTY = register("empty", new SimpleFluid());
    public static final Fluid WATER = register("water", new SimpleFluid());
    public static final Fluid LAVA = register("lava", new SimpleFluid());

    private static Fluid register(String path, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(path), fluid);
    }

    private static final class SimpleFluid extends Fluid {
    }
}
