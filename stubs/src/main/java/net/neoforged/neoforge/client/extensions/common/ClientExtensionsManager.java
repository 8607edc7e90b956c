// Stand-in for NeoForge's ClientExtensionsManager: the client extensions registered per item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();
    static final BlockEntityWithoutLevelRenderer DEFAULT_ITEM_RENDERER = new BlockEntityWithoutLevelRenderer();

    private ClientExtensionsManager() {
    }

    /** Registers the extensions of each item; an item may have only one. */
    static void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            IClientItemExtensions old = ITEM_EXTENSIONS.putIfAbsent(item, extensions);
            if (old != null) {
                throw new IllegalStateException("Duplicate client extensions registration for " + item + " (old: " + old + ", new: " + extensions + ")");
            }
        }
    }
}
