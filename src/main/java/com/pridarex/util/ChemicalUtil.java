/*
 * Identifies Mekanism chemicals by registry id, looking them up through
 * MekanismAPI.CHEMICAL_REGISTRY. It also recognises a fixed family of "pridarex" solution
 * chemicals.
 */
package com.pridarex.util;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

import net.minecraft.resources.ResourceLocation;

public final class ChemicalUtil {
    private ChemicalUtil() {}

    /**
     * The given id is the receiver of equals, so a chemical with no registry key yields false
     * rather than an error.
     */
    public static boolean is(Chemical chemical, ResourceLocation id) {
        return id.equals(MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical));
    }

    public static boolean is(ChemicalStack stack, ResourceLocation id) {
        // An empty stack returns false before its chemical is looked up.
        return !stack.isEmpty() && is(stack.getChemical(), id);
    }

    public static Chemical byId(ResourceLocation id) {
        return MekanismAPI.CHEMICAL_REGISTRY.get(id);
    }

    /**
     * Both namespace and path must match. For example, pridarex:nuclear_water gives true, while
     * mekanism:nuclear_water gives false. A null key also gives false.
     */
    public static boolean isNuclearSolution(Chemical chemical) {
        ResourceLocation id = MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical);
        return id != null
                && "pridarex".equals(id.getNamespace())
                && (
                id.getPath().equals("enriched_nuclear_solution")
                        || id.getPath().equals("heavy_nuclear_solution")
                        || id.getPath().equals("nuclear_solution")
                        || id.getPath().equals("spent_nuclear_solution")
                        || id.getPath().equals("nuclear_water")
        );
    }
}
