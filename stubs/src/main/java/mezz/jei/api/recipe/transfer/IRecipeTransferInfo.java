// Stand-in for JEI's IRecipeTransferInfo: tells JEI which menu slots a recipe's inputs go to and which slots to take them from.
package mezz.jei.api.recipe.transfer;

import java.util.List;
import java.util.Optional;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

public interface IRecipeTransferInfo<C extends AbstractContainerMenu, R> {
    Class<? extends C> getContainerClass();

    Optional<MenuType<C>> getMenuType();

    RecipeType<R> getRecipeType();

    /** Whether this menu can take this recipe at all. */
    boolean canHandle(C container, R recipe);

    /** The slots the recipe's inputs are placed into, in the order of the recipe's input slots. */
    List<Slot> getRecipeSlots(C container, R recipe);

    /** The slots the ingredients are taken from. */
    List<Slot> getInventorySlots(C container, R recipe);
}
