// Stand-in for Mekanism's InventoryNetwork: the connected logistical transporters (items travel transporter to transporter).
package mekanism.common.content.network;

import java.util.UUID;
import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.lib.transmitter.DynamicNetwork;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InventoryNetwork extends DynamicNetwork<IItemHandler, InventoryNetwork, LogisticalTransporterBase> {

    public InventoryNetwork(UUID networkID) {
        super(networkID);
    }

    /** Inserts the stack into the handler's slots in order; returns what did not fit. */
    public static ItemStack insert(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remainder = stack;
        for (int slot = 0; slot < handler.getSlots() && !remainder.isEmpty(); slot++) {
            remainder = handler.insertItem(slot, remainder, simulate);
        }
        return remainder;
    }
}
