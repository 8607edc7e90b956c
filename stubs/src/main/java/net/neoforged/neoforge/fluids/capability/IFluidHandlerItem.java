// Stand-in for NeoForge's IFluidHandlerItem: a fluid handler on an item stack, which may change the container stack.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    /** The container stack after the fills and drains done so far. */
    ItemStack getContainer();
}
