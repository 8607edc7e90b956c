// Stand-in for Mekanism's MekanismRecipeType: Mekanism's recipe types, each with an input lookup over the level's recipes of that type.
package mekanism.common.recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import mekanism.api.recipes.CombinerRecipe;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.SawmillRecipe;
import mekanism.api.recipes.basic.BasicItemStackToItemStackRecipe;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.common.recipe.lookup.cache.IInputRecipeCache;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.DoubleItem;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.ItemChemical;
import mekanism.common.recipe.lookup.cache.InputRecipeCache.SingleItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class MekanismRecipeType<RECIPE extends MekanismRecipe<?>, INPUT_CACHE extends IInputRecipeCache> implements RecipeType<RECIPE> {

    /**
     * Only eleven recipe types are declared here; Mekanism itself declares more, such as
     * separating and rotary recipes.
     */
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> CRUSHING =
            create("crushing", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::getInput));
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> ENRICHING =
            create("enriching", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::getInput));
    public static final MekanismRecipeType<ItemStackToItemStackRecipe, SingleItem<ItemStackToItemStackRecipe>> SMELTING =
            create("smelting", type -> new SingleItem<>(type, ItemStackToItemStackRecipe::getInput));

    public static final MekanismRecipeType<ItemStackToChemicalRecipe, SingleItem<ItemStackToChemicalRecipe>> CHEMICAL_CONVERSION =
            create("chemical_conversion", type -> new SingleItem<>(type, ItemStackToChemicalRecipe::getInput));
    public static final MekanismRecipeType<ItemStackToChemicalRecipe, SingleItem<ItemStackToChemicalRecipe>> OXIDIZING =
            create("oxidizing", type -> new SingleItem<>(type, ItemStackToChemicalRecipe::getInput));

    public static final MekanismRecipeType<CombinerRecipe, DoubleItem<CombinerRecipe>> COMBINING =
            create("combining", type -> new DoubleItem<>(type, CombinerRecipe::getMainInput, CombinerRecipe::getExtraInput));

    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> COMPRESSING =
            create("compressing", MekanismRecipeType::itemChemical);
    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> PURIFYING =
            create("purifying", MekanismRecipeType::itemChemical);
    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> INJECTING =
            create("injecting", MekanismRecipeType::itemChemical);
    public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> METALLURGIC_INFUSING =
            create("metallurgic_infusing", MekanismRecipeType::itemChemical);

    public static final MekanismRecipeType<SawmillRecipe, SingleItem<SawmillRecipe>> SAWING =
            create("sawing", type -> new SingleItem<>(type, SawmillRecipe::getInput));

    private final ResourceLocation registryName;
    private final INPUT_CACHE inputCache;
    private final Map<SmeltingRecipe, ItemStackToItemStackRecipe> vanillaSmelting = new WeakHashMap<>();

    private MekanismRecipeType(String name, Function<MekanismRecipeType<RECIPE, INPUT_CACHE>, INPUT_CACHE> inputCacheCreator) {
        this.registryName = ResourceLocation.fromNamespaceAndPath("mekanism", name);
        this.inputCache = inputCacheCreator.apply(this);
    }

    private static <RECIPE extends MekanismRecipe<?>, INPUT_CACHE extends IInputRecipeCache> MekanismRecipeType<RECIPE, INPUT_CACHE> create(
            String name, Function<MekanismRecipeType<RECIPE, INPUT_CACHE>, INPUT_CACHE> inputCacheCreator) {
        return new MekanismRecipeType<>(name, inputCacheCreator);
    }

    private static ItemChemical<ItemStackChemicalToItemStackRecipe> itemChemical(
            MekanismRecipeType<ItemStackChemicalToItemStackRecipe, ItemChemical<ItemStackChemicalToItemStackRecipe>> type) {
        return new ItemChemical<>(type, ItemStackChemicalToItemStackRecipe::getItemInput, ItemStackChemicalToItemStackRecipe::getChemicalInput);
    }

    public INPUT_CACHE getInputCache() {
        return inputCache;
    }

    /** The recipes of this type held by the level's recipe manager, in load order; none without a level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<RECIPE> getRecipes(@Nullable Level level) {
        if (level == null) {
            return List.of();
        }
        // This stub asks the recipe manager again and builds a new list on every call, while
        // Mekanism builds the list once and keeps it cached until recipes reload.
        List<RecipeHolder<?>> holders = level.getRecipeManager().getAllRecipesFor((RecipeType) this);
        List<RECIPE> recipes = new ArrayList<>(holders.size());
        for (RecipeHolder<?> holder : holders) {
            recipes.add((RECIPE) holder.value());
        }
        if (this == SMELTING) {
            // As Mekanism does: the vanilla furnace recipes count as smelting recipes too.
            for (RecipeHolder<SmeltingRecipe> holder : level.getRecipeManager().getAllRecipesFor(RecipeType.SMELTING)) {
                SmeltingRecipe smelting = holder.value();
                ItemStack output = smelting.getResultItem(level.registryAccess());
                if (!smelting.isSpecial() && !output.isEmpty() && !smelting.getIngredients().isEmpty()) {
                    // One wrapper per furnace recipe, so a recipe looked up twice is the same object (as in Mekanism's cache).
                    recipes.add((RECIPE) vanillaSmelting.computeIfAbsent(smelting, r -> new BasicItemStackToItemStackRecipe(
                            IngredientCreatorAccess.item().from(r.getIngredients().getFirst(), 1), output, SMELTING)));
                }
            }
        }
        return recipes;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}
