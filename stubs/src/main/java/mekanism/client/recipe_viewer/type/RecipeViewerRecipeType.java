// Stand-in for Mekanism's RecipeViewerRecipeType: the recipe viewer types of Mekanism's machines (those the mod names).
package mekanism.client.recipe_viewer.type;

import mekanism.api.recipes.CombinerRecipe;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.SawmillRecipe;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.recipe.lookup.cache.IInputRecipeCache;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Holds only ten recipe viewer types, nine under the mekanism namespace and smelting under the
 * vanilla smelting id, each built once as a static constant; Mekanism's own class lists many more
 * of its machines' types, so a type not named here has no constant in this stub.
 */
public final class RecipeViewerRecipeType {
    /** The energized smelter and smelting factories show under the viewer's vanilla smelting category. */
    public static final RVRecipeTypeWrapper<?, ItemStackToItemStackRecipe, ?> SMELTING =
            wrap(ResourceLocation.withDefaultNamespace("smelting"), ItemStackToItemStackRecipe.class, MekanismRecipeType.SMELTING);
    public static final RVRecipeTypeWrapper<?, ItemStackToItemStackRecipe, ?> ENRICHING =
            mekanism("enriching", ItemStackToItemStackRecipe.class, MekanismRecipeType.ENRICHING);
    public static final RVRecipeTypeWrapper<?, ItemStackToItemStackRecipe, ?> CRUSHING =
            mekanism("crushing", ItemStackToItemStackRecipe.class, MekanismRecipeType.CRUSHING);
    public static final RVRecipeTypeWrapper<?, ItemStackChemicalToItemStackRecipe, ?> COMPRESSING =
            mekanism("compressing", ItemStackChemicalToItemStackRecipe.class, MekanismRecipeType.COMPRESSING);
    public static final RVRecipeTypeWrapper<?, CombinerRecipe, ?> COMBINING =
            mekanism("combining", CombinerRecipe.class, MekanismRecipeType.COMBINING);
    public static final RVRecipeTypeWrapper<?, ItemStackChemicalToItemStackRecipe, ?> PURIFYING =
            mekanism("purifying", ItemStackChemicalToItemStackRecipe.class, MekanismRecipeType.PURIFYING);
    public static final RVRecipeTypeWrapper<?, ItemStackChemicalToItemStackRecipe, ?> INJECTING =
            mekanism("injecting", ItemStackChemicalToItemStackRecipe.class, MekanismRecipeType.INJECTING);
    public static final RVRecipeTypeWrapper<?, ItemStackChemicalToItemStackRecipe, ?> METALLURGIC_INFUSING =
            mekanism("metallurgic_infusing", ItemStackChemicalToItemStackRecipe.class, MekanismRecipeType.METALLURGIC_INFUSING);
    public static final RVRecipeTypeWrapper<?, SawmillRecipe, ?> SAWING =
            mekanism("sawing", SawmillRecipe.class, MekanismRecipeType.SAWING);
    public static final RVRecipeTypeWrapper<?, ItemStackToChemicalRecipe, ?> OXIDIZING =
            mekanism("oxidizing", ItemStackToChemicalRecipe.class, MekanismRecipeType.OXIDIZING);

    private RecipeViewerRecipeType() {
    }

    private static <RECIPE extends MekanismRecipe<RecipeInput>, CACHE extends IInputRecipeCache> RVRecipeTypeWrapper<RecipeInput, RECIPE, CACHE> mekanism(
            String path, Class<RECIPE> recipeClass, MekanismRecipeType<RECIPE, CACHE> type) {
        return wrap(ResourceLocation.fromNamespaceAndPath("mekanism", path), recipeClass, type);
    }

    private static <RECIPE extends MekanismRecipe<RecipeInput>, CACHE extends IInputRecipeCache> RVRecipeTypeWrapper<RecipeInput, RECIPE, CACHE> wrap(
            ResourceLocation id, Class<RECIPE> recipeClass, MekanismRecipeType<RECIPE, CACHE> type) {
        return new RVRecipeTypeWrapper<>(id, recipeClass, type);
    }
}
