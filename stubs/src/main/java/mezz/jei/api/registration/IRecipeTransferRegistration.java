// Stand-in for JEI's IRecipeTransferRegistration: plugins say which menus JEI may move recipe ingredients into.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

public interface IRecipeTransferRegistration {
    /**
     * Menu slots recipeSlotStart..+recipeSlotCount take the recipe's inputs; slots
     * inventorySlotStart..+inventorySlotCount are where they are taken from.
     */
    <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, @Nullable MenuType<C> menuType,
            RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount);

    <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> recipeTransferInfo);

    IJeiHelpers getJeiHelpers();
}
