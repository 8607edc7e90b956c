// Stand-in for Mekanism Generators: its mod id and the one chemical the add-on names, tritium, registered on its mod bus.
package mekanism.generators.common;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismGenerators {

    public static final String MODID = "mekanismgenerators";

    public static final DeferredRegister<Chemical> CHEMICALS = DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, MODID);

    public static final DeferredHolder<Chemical, Chemical> TRITIUM = CHEMICALS.register("tritium",
          () -> new Chemical(ChemicalBuilder.builder().tint(0x7FE88F)));

    private MekanismGenerators() {
    }

    /** Attaches the chemical register to the mod bus. */
    public static void registerAll(IEventBus modBus) {
        CHEMICALS.register(modBus);
    }
}
