// Stand-in for Mekanism's IInputRecipeCache: marker for the per-recipe-type input lookups.
package mekanism.common.recipe.lookup.cache;

public interface IInputRecipeCache {
}
