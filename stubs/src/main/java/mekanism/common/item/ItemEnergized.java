// Stand-in for Mekanism's ItemEnergized: an item that stores energy (e.g. the energy tablet), exposed as its strict energy capability.
package mekanism.common.item;

import java.util.function.LongSupplier;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.attachments.containers.energy.ComponentBackedEnergyHandler;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEnergized extends Item {

    private final LongSupplier chargeRateSupplier;
    private final LongSupplier maxEnergySupplier;

    public ItemEnergized(LongSupplier chargeRateSupplier, LongSupplier maxEnergySupplier, Item.Properties properties) {
        super(properties.stacksTo(1));
        this.chargeRateSupplier = chargeRateSupplier;
        this.maxEnergySupplier = maxEnergySupplier;
    }

    /** The handler Mekanism attaches as the item's Capabilities.STRICT_ENERGY (stand-in accessor for the registration). */
    public IStrictEnergyHandler createEnergyHandler(ItemStack stack) {
        return new ComponentBackedEnergyHandler(stack, maxEnergySupplier.getAsLong(), chargeRateSupplier.getAsLong());
    }
}
