// Stand-in part of the JEI runtime (no library class): the transfer info JEI builds from a menu class and two slot ranges.
package standin.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import org.jetbrains.annotations.Nullable;

/**
 * Answers JEI transfer queries from its fixed slot ranges: canHandle accepts any menu and recipe,
 * and each slot list holds the menu's slots from start through start+count-1.
 */
public record BasicRecipeTransferInfo<C extends AbstractContainerMenu, R>(
        Class<? extends C> containerClass, @Nullable MenuType<C> menuType, RecipeType<R> recipeType,
        int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) implements IRecipeTransferInfo<C, R> {

    @Override
    public Class<? extends C> getContainerClass() {
        return containerClass;
    }

    @Override
    public Optional<MenuType<C>> getMenuType() {
        return Optional.ofNullable(menuType);
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return recipeType;
    }

    @Override
    public boolean canHandle(C container, R recipe) {
        return true;
    }

    @Override
    public List<Slot> getRecipeSlots(C container, R recipe) {
        return range(container, recipeSlotStart, recipeSlotCount);
    }

    @Override
    public List<Slot> getInventorySlots(C container, R recipe) {
        return range(container, inventorySlotStart, inventorySlotCount);
    }

    private static List<Slot> range(AbstractContainerMenu container, int start, int count) {
        List<Slot> slots = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) slots.add(container.getSlot(i));
        return slots;
    }
}
