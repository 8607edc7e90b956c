// Stand-in for Mekanism's BinInventorySlot: a bin's single slot, holding one item type up to the tier's storage (not the item's stack size).
package mekanism.common.inventory.slot;

import mekanism.api.IContentsListener;
import mekanism.common.attachments.containers.item.ComponentBackedBinInventorySlot;
import mekanism.common.item.block.ItemBlockBin;
import mekanism.common.tier.BinTier;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class BinInventorySlot extends BasicInventorySlot {

    public static BinInventorySlot create(@Nullable IContentsListener listener, BinTier tier) {
        return new BinInventorySlot(listener, tier);
    }

    /** The slot of a bin item stack, backed by the stack's data components; null for anything but a bin item with a tier. */
    @Nullable
    public static ComponentBackedBinInventorySlot getForStack(ItemStack stack) {
        if (!stack.isEmpty() && stack.getItem() instanceof ItemBlockBin bin) {
            BinTier tier = bin.getTier();
            if (tier != null) {
                return new ComponentBackedBinInventorySlot(stack, 0, alwaysTrueBi, alwaysTrueBi, alwaysTrue, tier.getStorage());
            }
        }
        return null;
    }

    private BinInventorySlot(@Nullable IContentsListener listener, BinTier tier) {
        super(tier.getStorage(), alwaysTrueBi, alwaysTrueBi, alwaysTrue, listener, 44, 18);
        obeyStackLimit = false;
    }
}
