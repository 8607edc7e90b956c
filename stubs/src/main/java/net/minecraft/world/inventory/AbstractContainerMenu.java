// Stand-in for Minecraft's AbstractContainerMenu: slots, synced ints, the carried stack and shift-click moves and broadcastChanges sending what changed to its synchronizer.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    /** What the remote (client) side was last sent: slot stacks, carried stack, data values. */
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteDataSlots.add(0);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Server side: from now on changes go to the synchronizer; everything is sent once now. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
        }
        remoteCarried = carried.copy();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataSlots.get(i).get();
            remoteDataSlots.set(i, data[i]);
        }
        if (synchronizer != null) {
            synchronizer.sendInitialData(this, remoteSlots, remoteCarried, data);
        }
    }

    /** Sends every slot stack, the carried stack and every data value (full ints) that changed since last sent. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), stack)) {
                remoteSlots.set(i, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, stack.copy());
                }
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteDataSlots.get(i) != value) {
                remoteDataSlots.set(i, value);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, value);
                }
            }
        }
    }

    /** Client side: the contents the server sent when the menu opened. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            slots.get(i).set(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    /** Client side: one slot stack the server sent. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    /** Client side: stores a synced int. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * A player's click on a slot (server side). PICKUP: an empty hand takes the stack (right button: half),
     * a carried stack goes in (right button: one) or is swapped with a different one. Other click types are not modelled.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        if (clickType != ClickType.PICKUP) {
            throw new UnsupportedOperationException("click type not modelled: " + clickType);
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                ItemStack taken = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                carried = taken;
                slot.onTake(player, taken);
            }
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack taken = slot.remove(inSlot.getCount());
            slot.setByPlayer(carried);
            carried = taken;
        }
        slot.setChanged();
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves the stack into slots [start, end): first merging with equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (target.isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
