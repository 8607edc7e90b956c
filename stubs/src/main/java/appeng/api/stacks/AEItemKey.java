// Stand-in for AE2's AEItemKey: an item with its data components, as an ME storage key.
package appeng.api.stacks;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    /** A one-item copy carrying the key's components; never handed out. */
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) {
        this.stack = stack;
    }

    public static AEItemKey of(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("An empty item has no AEItemKey");
        }
        return new AEItemKey(stack);
    }

    /** Null for an empty stack; the count is not part of the key. */
    @Nullable
    public static AEItemKey of(ItemStack stack) {
        return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1));
    }

    public Item getItem() {
        return stack.getItem();
    }

    public boolean is(Item item) {
        return stack.is(item);
    }

    /** True when the stack has this key's item and components (any count). */
    public boolean matches(ItemStack other) {
        return !other.isEmpty() && ItemStack.isSameItemSameComponents(stack, other);
    }

    @Nullable
    public <T> T get(DataComponentType<T> type) {
        return stack.get(type);
    }

    public ItemStack toStack() {
        return stack.copy();
    }

    public ItemStack toStack(int count) {
        return stack.copyWithCount(count);
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.ITEM.getKey(getItem());
    }

    @Override
    public Object getPrimaryKey() {
        return getItem();
    }

    @Override
    public Component getDisplayName() {
        return stack.getHoverName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemKey key && ItemStack.isSameItemSameComponents(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(getItem());
    }

    @Override
    public String toString() {
        return "AEItemKey[" + getItem() + "]";
    }
}
