// Stand-in for JEI's IRecipeManager: JEI's view of the registered categories and recipes (the mod only passes it along).
package mezz.jei.api.recipe;

public interface IRecipeManager {
}
