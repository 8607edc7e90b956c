// Stand-in for Minecraft's Fluid: a kind of fluid (no flowing or world behaviour here).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;

public abstract class Fluid {
    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
