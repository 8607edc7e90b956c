// Stand-in for NeoForge's RegisterClientExtensionsEvent: mods register client extensions for their items (kept in ClientExtensionsManager).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        ClientExtensionsManager.registerItem(extensions, items);
    }
}
