// Stand-in for NeoForge's IClientItemExtensions: an item's client-side rendering hooks, looked up by item.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions registered for the item, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return ClientExtensionsManager.ITEM_EXTENSIONS.getOrDefault(item, DEFAULT);
    }

    /** The renderer for items drawn like block entities; by default the game's shared one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return ClientExtensionsManager.DEFAULT_ITEM_RENDERER;
    }
}
