/*
 * Registers the mod's recipe viewer content with JEI: four categories, their recipes, catalyst
 * items, recipe transfer handlers and clickable screen areas. JEI calls each register method in
 * its own phase, and the four RecipeType constants declared here are what link recipes, catalysts,
 * transfer handlers and click areas to the categories added in registerCategories. Recipes are
 * read from client-side caches at the moment JEI calls registerRecipes, so the lists reflect
 * whatever those caches hold then. Many entries attach the mod's machines to existing Mekanism and
 * vanilla recipe types instead of defining new categories.
 */
package com.pridarex.integration.jei;

import com.pridarex.PridaRex;
import com.pridarex.advancedsmithing.client.AdvancedSmithingTableScreen;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.client.ClientAdvancedSmithingRecipeCache;
import com.pridarex.client.ClientNuclearRecipeCache;
import com.pridarex.client.ClientQuantumMaterializerRecipeCache;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
import com.pridarex.parallel.ParallelOxidizerRecipeViewerInfo;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
import com.pridarex.quantumtier.materializer.client.QuantumMaterializerScreen;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;
import com.pridarex.recipe.AdvancedSmithingRecipe;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.recipe.QuantumMaterializingRecipe;
import com.pridarex.registry.ModRegistries;

import java.util.List;

import mekanism.client.recipe_viewer.jei.MekanismJEI;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI integration for the Nuclear Tier. Nuclear Enricher / Reprocessor get a
 * custom recipe category (chemical inputs/outputs + optional item output).
 * Advanced smithing and quantum materializing recipes get their own categories,
 * the Nuclear and Quantum factories act as catalysts and transfer targets for the
 * standard Mekanism recipes, and the Advanced Smithing Table also accepts
 * vanilla smithing recipes.
 */
@JeiPlugin
public final class PridaRexJeiPlugin implements IModPlugin {

    /**
     * Identifies this plugin to JEI and has to stay unique among the loaded plugins.
     */
    public static final ResourceLocation UID = id("jei_plugin");

    /**
     * Both nuclear types use the same NuclearProcessRecipe holder type and differ only by id; the
     * category picks one of them by machine kind, so each id belongs to one kind.
     */
    public static final RecipeType<RecipeHolder<NuclearProcessRecipe>> ENRICHER_TYPE =
            RecipeType.createRecipeHolderType(id("nuclear_enricher"));
    public static final RecipeType<RecipeHolder<NuclearProcessRecipe>> REPROCESSOR_TYPE =
            RecipeType.createRecipeHolderType(id("nuclear_reprocessor"));
    public static final RecipeType<RecipeHolder<AdvancedSmithingRecipe>> ADVANCED_SMITHING_TYPE =
            RecipeType.createRecipeHolderType(id("advanced_smithing"));
    public static final RecipeType<RecipeHolder<QuantumMaterializingRecipe>> QUANTUM_MATERIALIZING_TYPE =
            RecipeType.createRecipeHolderType(id("quantum_materializing"));

    /**
     * The namespace is fixed here, so every id this plugin creates lives under "pridarex".
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("pridarex", path);
    }

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Two instances of the same category class cover the nuclear machines, each fixed to one
        // kind and its matching recipe type.
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new NuclearProcessJeiCategory(guiHelper, MachineBlockEntity.MachineKind.ENRICHER),
                new NuclearProcessJeiCategory(guiHelper, MachineBlockEntity.MachineKind.REPROCESSOR),
                new AdvancedSmithingJeiCategory(guiHelper),
                new QuantumMaterializerJeiCategory(guiHelper));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The cache holds recipes of both nuclear machines in one list; it is split by machine so
        // each category receives only its own kind, for example an enricher recipe never lands
        // under REPROCESSOR_TYPE. A recipe whose machine is neither of the two kinds is added to
        // no category.
        List<RecipeHolder<NuclearProcessRecipe>> all = ClientNuclearRecipeCache.recipes();
        List<RecipeHolder<NuclearProcessRecipe>> enricher = all.stream()
                .filter(h -> h.value().machine() == MachineBlockEntity.MachineKind.ENRICHER)
                .toList();
        List<RecipeHolder<NuclearProcessRecipe>> reprocessor = all.stream()
                .filter(h -> h.value().machine() == MachineBlockEntity.MachineKind.REPROCESSOR)
                .toList();
        registration.addRecipes(ENRICHER_TYPE, enricher);
        registration.addRecipes(REPROCESSOR_TYPE, reprocessor);
        List<RecipeHolder<AdvancedSmithingRecipe>> advancedSmithing = ClientAdvancedSmithingRecipeCache.recipes();
        registration.addRecipes(ADVANCED_SMITHING_TYPE, advancedSmithing);
        // Quantum materializing recipes go in straight from their cache without filtering and are
        // not counted in the log line below.
        registration.addRecipes(QUANTUM_MATERIALIZING_TYPE, ClientQuantumMaterializerRecipeCache.recipes());
        // The parallel oxidizer has no category of its own; its item gets an info page whose text
        // comes from a translation key, and it is made a catalyst for Mekanism's oxidizing
        // category below.
        registration.addIngredientInfo(new ItemStack(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_ITEM.get()), VanillaTypes.ITEM_STACK,
                Component.translatable(ParallelOxidizerRecipeViewerInfo.INFO_TRANSLATION_KEY));
        PridaRex.LOGGER.info("Registered {} Nuclear Enricher, {} Nuclear Reprocessor and {} Advanced Smithing recipes with JEI",
                enricher.size(), reprocessor.size(), advancedSmithing.size());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // A catalyst lists the item as a machine that runs the category, so the category can be
        // reached from that item.
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_ENRICHER_ITEM.get(), ENRICHER_TYPE);
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_REPROCESSOR_ITEM.get(), REPROCESSOR_TYPE);
        registration.addRecipeCatalyst(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.OXIDIZING));
        // The Advanced Smithing Table is registered twice, for vanilla smithing and for the mod's
        // own category, so both categories show its item.
        registration.addRecipeCatalyst(ModRegistries.ADVANCED_SMITHING_TABLE_ITEM.get(), RecipeTypes.SMITHING);
        registration.addRecipeCatalyst(ModRegistries.ADVANCED_SMITHING_TABLE_ITEM.get(), ADVANCED_SMITHING_TYPE);
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_MATERIALIZER_ITEM.get(), QUANTUM_MATERIALIZING_TYPE);
        // Each nuclear factory and, further down, the quantum factory of the same process map to
        // the same Mekanism recipe type, so one Mekanism category lists several of these machines.
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_SMELTING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SMELTING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_ENRICHING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.ENRICHING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_CRUSHING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.CRUSHING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_COMPRESSING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMPRESSING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_COMBINING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMBINING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_PURIFYING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.PURIFYING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_INJECTING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.INJECTING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_INFUSING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.METALLURGIC_INFUSING));
        registration.addRecipeCatalyst(ModRegistries.NUCLEAR_SAWING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SAWING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_SMELTING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SMELTING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_ENRICHING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.ENRICHING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_CRUSHING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.CRUSHING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_COMPRESSING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMPRESSING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_COMBINING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMBINING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_PURIFYING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.PURIFYING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_INJECTING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.INJECTING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_INFUSING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.METALLURGIC_INFUSING));
        registration.addRecipeCatalyst(ModRegistries.QUANTUM_SAWING_FACTORY_ITEM.get(), MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SAWING));
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The numbers after the recipe type are recipe slot start, recipe slot count, inventory
        // slot start and inventory slot count. Here menu slots 0 to 10 receive the recipe's items
        // and the player inventory covers slots 25 to 60 (25 + 36 - 1).
        registration.addRecipeTransferHandler(NuclearSmeltingFactoryMenu.class,
                ModRegistries.NUCLEAR_SMELTING_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SMELTING), 0, 11, 25, 36);
        // One general factory menu serves enriching, crushing and sawing, each registered
        // separately with the same ranges: recipe slots 0 to 10 and player inventory 38 to 73.
        registration.addRecipeTransferHandler(NuclearFactoryMenu.class,
                ModRegistries.NUCLEAR_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.ENRICHING), 0, 11, 38, 36);
        registration.addRecipeTransferHandler(NuclearFactoryMenu.class,
                ModRegistries.NUCLEAR_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.CRUSHING), 0, 11, 38, 36);
        registration.addRecipeTransferHandler(NuclearFactoryMenu.class,
                ModRegistries.NUCLEAR_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SAWING), 0, 11, 38, 36);
        // Combining is registered through a dedicated transfer info object rather than the fixed
        // slot range form used by the other factory entries.
        registration.addRecipeTransferHandler(new NuclearCombiningRecipeTransferInfo());
        // Quantum factories expose 13 recipe slots, 0 to 12; the smelting menu's player inventory
        // starts at slot 29 and the general menu's at slot 44.
        registration.addRecipeTransferHandler(QuantumSmeltingFactoryMenu.class,
                ModRegistries.QUANTUM_SMELTING_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SMELTING), 0, 13, 29, 36);
        registration.addRecipeTransferHandler(QuantumFactoryMenu.class,
                ModRegistries.QUANTUM_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.ENRICHING), 0, 13, 44, 36);
        registration.addRecipeTransferHandler(QuantumFactoryMenu.class,
                ModRegistries.QUANTUM_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.CRUSHING), 0, 13, 44, 36);
        registration.addRecipeTransferHandler(QuantumFactoryMenu.class,
                ModRegistries.QUANTUM_FACTORY_MENU.get(),
                MekanismJEI.holderRecipeType(RecipeViewerRecipeType.SAWING), 0, 13, 44, 36);
        registration.addRecipeTransferHandler(new QuantumCombiningRecipeTransferInfo());
        // Only menu slot 0 receives materializing inputs; the player inventory runs from slot 2 to
        // 37.
        registration.addRecipeTransferHandler(QuantumMaterializerMenu.class,
                ModRegistries.QUANTUM_MATERIALIZER_MENU.get(),
                QUANTUM_MATERIALIZING_TYPE, 0, 1, 2, 36);
        // Vanilla smithing recipes fill menu slots 0 to 2, matching smithing's three inputs, with
        // the player inventory from slot 4 to 39. Only vanilla smithing gets a transfer handler
        // here, not ADVANCED_SMITHING_TYPE.
        registration.addRecipeTransferHandler(AdvancedSmithingTableMenu.class,
                ModRegistries.ADVANCED_SMITHING_TABLE_MENU.get(),
                RecipeTypes.SMITHING, 0, 3, 4, 36);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Clicking the 32 by 8 area at x 114, y 39 of the smithing table screen shows both the
        // vanilla smithing and advanced smithing categories; the materializer gets one area at x
        // 116, y 43 for its own category only.
        registration.addRecipeClickArea(AdvancedSmithingTableScreen.class, 114, 39, 32, 8,
                RecipeTypes.SMITHING, ADVANCED_SMITHING_TYPE);
        registration.addRecipeClickArea(QuantumMaterializerScreen.class, 116, 43, 32, 8,
                QUANTUM_MATERIALIZING_TYPE);
    }
}
