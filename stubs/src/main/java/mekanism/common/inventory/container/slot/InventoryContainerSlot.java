// Stand-in for Mekanism's InventoryContainerSlot: a menu slot that reads and writes a Mekanism inventory slot.
package mekanism.common.inventory.container.slot;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Menu slot that reads and writes a Mekanism inventory slot; the items in this menu slot come only
 * from that slot. The slotOverlay argument is dropped in this stub, unlike Mekanism, whose slot
 * keeps it so the marker can be drawn over the slot.
 */
public class InventoryContainerSlot extends net.minecraft.world.inventory.Slot {

    private final IInventorySlot slot;
    private final ContainerSlotType slotType;

    public InventoryContainerSlot(IInventorySlot slot, int x, int y, ContainerSlotType slotType, @Nullable SlotOverlay slotOverlay) {
        super(new SimpleContainer(0), 0, x, y);
        this.slot = slot;
        this.slotType = slotType;
    }

    public ContainerSlotType getSlotType() {
        return slotType;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return slot.insertItem(stack, Action.SIMULATE, AutomationType.MANUAL).getCount() < stack.getCount();
    }

    @Override
    public ItemStack getItem() {
        return slot.getStack();
    }

    @Override
    public boolean hasItem() {
        return !slot.isEmpty();
    }

    @Override
    public void set(ItemStack stack) {
        slot.setStack(stack);
        setChanged();
    }

    @Override
    public void setChanged() {
        slot.onContentsChanged();
    }

    @Override
    public int getMaxStackSize() {
        return slot.getLimit(ItemStack.EMPTY);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return slot.getLimit(stack);
    }

    @Override
    public boolean mayPickup(Player player) {
        return !slot.extractItem(1, Action.SIMULATE, AutomationType.MANUAL).isEmpty();
    }

    @Override
    public ItemStack remove(int amount) {
        return slot.extractItem(amount, Action.EXECUTE, AutomationType.MANUAL);
    }
}
