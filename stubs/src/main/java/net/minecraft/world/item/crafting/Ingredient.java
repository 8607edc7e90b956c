// Stand-in for Minecraft's Ingredient: a recipe input that accepts stacks of any of its items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return items.length == 0 ? EMPTY : new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    /** An empty ingredient accepts only an empty stack; otherwise the stack's item must be one of the items. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        return isEmpty() ? stack.isEmpty() : !stack.isEmpty() && items.contains(stack.getItem());
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
