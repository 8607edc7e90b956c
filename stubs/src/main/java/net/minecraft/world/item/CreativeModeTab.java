// Stand-in for Minecraft's CreativeModeTab: a titled tab whose generator lists its items in order.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Component displayName, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** Runs the generator; like the game, an empty stack, a count other than 1 or the same stack twice is an error. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (stack.isEmpty() || stack.getCount() != 1) {
                throw new IllegalArgumentException("The stack count must be 1");
            }
            for (ItemStack existing : items) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice "
                            + stack.getHoverName().getString() + " to a Creative Mode Tab: " + displayName.getString());
                }
            }
            items.add(stack);
        });
        displayItems = Collections.unmodifiableList(items);
    }

    /** The items of the last buildContents, in the order the generator listed them. */
    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        /** The icon is not kept (nothing draws the tab here). */
        public Builder icon(Supplier<ItemStack> iconGenerator) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, displayItemsGenerator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What the generator may consult (no feature flags here). */
    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
