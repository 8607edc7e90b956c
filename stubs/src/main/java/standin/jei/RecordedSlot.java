// Stand-in part of the JEI runtime (no library class): one slot a category added to a recorded layout, with its role, position, ingredients and name.
package standin.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.api.chemical.ChemicalStack;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

/**
 * Records a category's slot calls rather than drawing them: ingredients are kept in the order
 * added, and ingredients(type) picks entries whose type is equal or has an equal uid, casting each
 * value to that type's class.
 */
public final class RecordedSlot implements IRecipeSlotBuilder {
    /** One ingredient of the slot with its type. */
    public record Ingredient(IIngredientType<?> type, Object value) {
    }

    private final RecipeIngredientRole role;
    private final int x;
    private final int y;
    private final List<Ingredient> ingredients = new ArrayList<>();
    @Nullable
    private String name;

    public RecordedSlot(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    @Override
    public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<I> list) {
        for (I ingredient : list) addIngredient(ingredientType, ingredient);
        return this;
    }

    /** Null and empty stacks are dropped, as JEI drops invalid ingredients: the slot stays, showing nothing. */
    @Override
    public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> ingredientType, I ingredient) {
        if (!isEmpty(ingredient)) ingredients.add(new Ingredient(ingredientType, ingredient));
        return this;
    }

    private static boolean isEmpty(@Nullable Object ingredient) {
        return ingredient == null
                || ingredient instanceof ItemStack stack && stack.isEmpty()
                || ingredient instanceof FluidStack stack && stack.isEmpty()
                || ingredient instanceof ChemicalStack stack && stack.isEmpty();
    }

    @Override
    public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
        return addIngredients(VanillaTypes.ITEM_STACK, itemStacks);
    }

    @Override
    public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
        return addIngredient(VanillaTypes.ITEM_STACK, itemStack);
    }

    @Override
    public IRecipeSlotBuilder setSlotName(String slotName) {
        this.name = slotName;
        return this;
    }

    public RecipeIngredientRole role() { return role; }
    public int x() { return x; }
    public int y() { return y; }
    @Nullable public String name() { return name; }
    public List<Ingredient> ingredients() { return Collections.unmodifiableList(ingredients); }

    /** The ingredients of the given type, in the order added. */
    public <T> List<T> ingredients(IIngredientType<T> type) {
        List<T> out = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            if (ingredient.type().equals(type) || ingredient.type().getUid().equals(type.getUid())) {
                out.add(type.getIngredientClass().cast(ingredient.value()));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        List<Object> values = ingredients.stream().map(Ingredient::value).toList();
        return role + (name != null ? " '" + name + "'" : "") + " at " + x + "," + y + " " + values;
    }
}
