// Stand-in for Mekanism's MekanismAPI: the chemical registry with its empty chemical.
package mekanism.api;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {
    public static final String MEKANISM_MODID = "mekanism";

    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME = ResourceKey.createRegistryKey(rl("chemical"));
    public static final ResourceLocation EMPTY_CHEMICAL_NAME = rl("empty");

    /**
     * All chemicals, defaulted to {@link #EMPTY_CHEMICAL} (registered under mekanism:empty); the
     * registry itself is listed in BuiltInRegistries.REGISTRY so the loader fires its registration.
     */
    public static final Registry<Chemical> CHEMICAL_REGISTRY;
    public static final Chemical EMPTY_CHEMICAL;

    static {
        DefaultedMappedRegistry<Chemical> registry = new DefaultedMappedRegistry<>(EMPTY_CHEMICAL_NAME.toString(), CHEMICAL_REGISTRY_NAME);
        CHEMICAL_REGISTRY = registry;
        EMPTY_CHEMICAL = new Chemical(ChemicalBuilder.builder());
        registry.register(ResourceKey.create(CHEMICAL_REGISTRY_NAME, EMPTY_CHEMICAL_NAME), EMPTY_CHEMICAL);
        Registry.register(BuiltInRegistries.REGISTRY, CHEMICAL_REGISTRY_NAME.location(), CHEMICAL_REGISTRY);
    }

    private MekanismAPI() {
    }

    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, path);
    }
}
