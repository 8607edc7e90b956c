// Stand-in for Mekanism's MekanismChemicals: the Mekanism chemicals the add-on's recipes and machines name by id.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.common.Mekanism;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismChemicals {

    /**
     * Only these four chemicals exist in this stub; Mekanism registers many more, such as hydrogen
     * and oxygen.
     */
    public static final DeferredRegister<Chemical> CHEMICALS = DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, Mekanism.MODID);

    public static final DeferredHolder<Chemical, Chemical> SULFURIC_ACID = CHEMICALS.register("sulfuric_acid",
          () -> new Chemical(ChemicalBuilder.builder().tint(0x82802B)));
    public static final DeferredHolder<Chemical, Chemical> CHLORINE = CHEMICALS.register("chlorine",
          () -> new Chemical(ChemicalBuilder.builder().tint(0xCFE800)));
    public static final DeferredHolder<Chemical, Chemical> ETHENE = CHEMICALS.register("ethene",
          () -> new Chemical(ChemicalBuilder.builder().tint(0xEACCF9)));
    public static final DeferredHolder<Chemical, Chemical> SPENT_NUCLEAR_WASTE = CHEMICALS.register("spent_nuclear_waste",
          () -> new Chemical(ChemicalBuilder.builder().tint(0x262715).with(new ChemicalAttributes.Radiation(0.01))));

    private MekanismChemicals() {
    }
}
