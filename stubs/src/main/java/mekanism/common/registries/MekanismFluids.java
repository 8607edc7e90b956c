// Stand-in for Mekanism's MekanismFluids: two of Mekanism's fluids (heavy water, which the add-on's recipes name, and brine).
package mekanism.common.registries;

import mekanism.common.Mekanism;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismFluids {

    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, Mekanism.MODID);

    public static final DeferredHolder<Fluid, Fluid> HEAVY_WATER = FLUIDS.register("heavy_water", () -> new Fluid() {
    });
    public static final DeferredHolder<Fluid, Fluid> BRINE = FLUIDS.register("brine", () -> new Fluid() {
    });

    private MekanismFluids() {
    }
}
