// Stand-in for AE2's ICellHandler: recognises a kind of cell item and opens its inventory.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ICellHandler {
    boolean isCell(ItemStack stack);

    @Nullable
    StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host);
}
