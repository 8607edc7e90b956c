// Stand-in for Mekanism's IInventorySlotHolder: the inventory slots a tile exposes, per side.
package mekanism.common.capabilities.holder.slot;

import java.util.List;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IInventorySlotHolder {

    List<IInventorySlot> getInventorySlots(@Nullable Direction side);
}
