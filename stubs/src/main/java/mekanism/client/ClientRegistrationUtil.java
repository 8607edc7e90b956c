// Stand-in for Mekanism's ClientRegistrationUtil: helpers for client registration events (here: item client extensions).
package mekanism.client;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class ClientRegistrationUtil {
    private ClientRegistrationUtil() {
    }

    /** Registers the same extensions for each item. */
    public static void registerItemExtensions(RegisterClientExtensionsEvent event, IClientItemExtensions extension, ItemLike... items) {
        Item[] asItems = new Item[items.length];
        for (int i = 0; i < items.length; i++) {
            asItems[i] = items[i].asItem();
        }
        event.registerItem(extension, asItems);
    }
}
