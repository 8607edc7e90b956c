// Stand-in for NeoForge's CapabilityHooks: the capabilities NeoForge itself gives vanilla content (here the buckets' fluid handler).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

public final class CapabilityHooks {
    private CapabilityHooks() {
    }

    /** Every plain bucket item gets a FluidBucketWrapper as its fluid handler. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        Items.BUCKET.asItem(); // the vanilla items are registered by Items' class initialisation
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getClass() == BucketItem.class) {
                event.registerItem(Capabilities.FluidHandler.ITEM, (stack, context) -> new FluidBucketWrapper(stack), item);
            }
        }
    }
}
