/*
 * Container menu of the quantum materializer. The client constructor builds it from a position
 * alone, with an empty two-slot handler and blank data for the server's sync to fill. The server
 * constructor uses the block entity's own handler and data. Slots are added in a fixed order:
 * input, output, 27 main inventory, then 9 hotbar. quickMoveStack depends on that order. The
 * accessors read synced data slots, clamping amounts to at least zero and maxima to at least one.
 */
package com.pridarex.quantumtier.materializer.menu;

import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;
import com.pridarex.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Shared by both sides. Slot 0 is the input and slot 1 the output; the player inventory follows
 * from index 2, which the JEI transfer handler relies on.
 */
public final class QuantumMaterializerMenu extends AbstractContainerMenu {

    /**
     * Pixel positions of the slots on the screen; inventory rows and columns are 18 pixels apart.
     */
    public static final int INPUT_X = 44;
    public static final int OUTPUT_X = 156;
    public static final int SLOT_Y = 42;
    public static final int PLAYER_INV_X = 23;
    public static final int PLAYER_INV_Y = 106;
    public static final int HOTBAR_Y = 166;

    /**
     * Machine slots are indices 0 and 1. Indices 2 to 28 are the main inventory and 29 to 37 the
     * hotbar.
     */
    public static final int MACHINE_SLOT_COUNT = 2;
    public static final int PLAYER_SLOT_START = 2;

    private final BlockPos pos;
    private final ContainerData data;

    /**
     * Client side: the open request carries only the position, so the slots wrap a local empty
     * handler until the server syncs contents.
     */
    public QuantumMaterializerMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The 10 data slots must match the count the machine syncs.
        this(containerId, inventory, new ItemStackHandler(MACHINE_SLOT_COUNT), new SimpleContainerData(10), pos);
    }

    /**
     * Server side: the slots write straight into the machine's handler, and data reads the
     * machine's live values.
     */
    public QuantumMaterializerMenu(int containerId, Inventory inventory, QuantumMaterializerBlockEntity machine, ContainerData data) {
        this(containerId, inventory, machine.itemHandler(), data, machine.getBlockPos());
    }

    private QuantumMaterializerMenu(int containerId, Inventory inventory, ItemStackHandler handler, ContainerData data, BlockPos pos) {
        super(ModRegistries.QUANTUM_MATERIALIZER_MENU.get(), containerId);
        this.pos = pos;
        this.data = data;
        addSlot(new SlotItemHandler(handler, QuantumMaterializerBlockEntity.INPUT_SLOT, INPUT_X, SLOT_Y));
        // The output slot only takes what the machine makes; players cannot place into it.
        addSlot(new SlotItemHandler(handler, QuantumMaterializerBlockEntity.OUTPUT_SLOT, OUTPUT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main inventory, so row r, column c is index c
                // + 9r + 9; row 1, column 2 is index 20, drawn at (59, 124).
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar is inventory 0 to 8, drawn in its own row at HOTBAR_Y.
            addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registers the data so the server copies each value into the client's
        // SimpleContainerData.
        addDataSlots(data);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the machine is gone or the player is more than 8 blocks (64
        // squared) from the block's centre.
        return player.level().getBlockEntity(pos) instanceof QuantumMaterializerBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Out-of-range indices move nothing.
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        // The caller gets this pre-move copy when something moved, and EMPTY when nothing did.
        ItemStack copy = stack.copy();
        // From either machine slot the stack goes to the player slots, and reverse order fills the
        // hotbar end first. From a player slot it goes only to the input slot, only if that slot
        // accepts it; the output slot is never a target.
        if (index < MACHINE_SLOT_COUNT) {
            if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!slots.get(QuantumMaterializerBlockEntity.INPUT_SLOT).mayPlace(stack)
                || !moveItemStackTo(stack, QuantumMaterializerBlockEntity.INPUT_SLOT, QuantumMaterializerBlockEntity.INPUT_SLOT + 1, false)) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrinks stack in place, so an emptied source is cleared and a partly
        // moved one is marked changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return copy;
    }

    public int progress() {
        // Indices 0 to 3 are progress, max progress, energy and max energy. The maxima clamp to 1,
        // so a ratio such as progress / maxProgress never divides by zero; before the first sync
        // both read 0, giving 0/1.
        return Math.max(0, data.get(0));
    }

    public int maxProgress() {
        return Math.max(1, data.get(1));
    }

    public int energy() {
        return Math.max(0, data.get(2));
    }

    public int maxEnergy() {
        return Math.max(1, data.get(3));
    }

    public int nuclearWaterAmount() {
        return Math.max(0, data.get(4));
    }

    public int nuclearWaterId() {
        // Not clamped, because a negative id means no chemical.
        return data.get(5);
    }

    public int reagentAmount() {
        return Math.max(0, data.get(6));
    }

    public int reagentId() {
        // Left unclamped, like nuclearWaterId.
        return data.get(7);
    }
}
