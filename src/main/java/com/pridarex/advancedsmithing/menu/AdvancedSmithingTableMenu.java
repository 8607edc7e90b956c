/*
 * Container menu for the advanced smithing table, built on both sides. The server wraps the block
 * entity's item handler and its live ContainerData. The client builds a blank four-slot handler
 * and a 39-int SimpleContainerData, which vanilla container sync then fills. The slot order is
 * fixed: three input slots, an output slot that refuses placement, 27 inventory slots, then 9
 * hotbar slots. Screens encode side, eject and redstone actions as numeric button ids using the id
 * helpers; clickMenuButton decodes them and calls the block entity, and does so only when one is
 * attached.
 */
package com.pridarex.advancedsmithing.menu;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;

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

import org.jetbrains.annotations.Nullable;

public final class AdvancedSmithingTableMenu extends AbstractContainerMenu {

    /**
     * Button id ranges: side increment from 0, decrement from 32, clear from 64. Each range holds
     * CONFIG_TRANSMISSIONS.length * 6 ids, so five transmissions (30 ids) fit and a sixth (36)
     * would overlap the next range.
     */
    public static final int SIDE_INCREMENT_BASE = 0;
    public static final int SIDE_DECREMENT_BASE = 32;
    public static final int SIDE_CLEAR_BASE = 64;
    public static final int TOGGLE_EJECT_ITEM = 96;
    public static final int TOGGLE_EJECT_FLUID = 97;
    public static final int TOGGLE_EJECT_CHEMICAL = 98;
    public static final int CLEAR_TRANSMISSION_BASE = 100;
    public static final int CLEAR_ALL_TRANSMISSIONS = 110;
    public static final int REDSTONE_NEXT = 120;
    public static final int REDSTONE_PREVIOUS = 121;

    /**
     * Pixel layout shared with the screen, which draws its slot frames from these values.
     */
    public static final int GUI_WIDTH = 224;
    public static final int GUI_HEIGHT = 204;
    public static final int TEMPLATE_X = 34;
    public static final int BASE_X = 60;
    public static final int ADDITION_X = 86;
    public static final int INPUT_Y = 36;
    public static final int OUTPUT_X = 164;
    public static final int OUTPUT_Y = 36;
    public static final int PLAYER_INV_X = 31;
    public static final int PLAYER_INV_Y = 120;
    public static final int HOTBAR_Y = 178;

    /**
     * The machine slots are added first, so player slots are indices 4 to 39.
     */
    public static final int MACHINE_SLOT_COUNT = 4;
    public static final int PLAYER_SLOT_START = 4;

    private final BlockPos pos;
    /**
     * Int layout: 0 progress, 1 max progress, 2 energy, 3 max energy, 4 fluid amount, 5 fluid id,
     * 6 chemical amount, 7 chemical id, 8 redstone mode ordinal, 9 powered flag, 10 and 11 energy
     * per tick values, 12 to 14 auto-eject flags, and from 15 side modes. The client's 39 ints
     * give 15 + 4 * 6, room for four transmissions.
     */
    private final ContainerData data;
    /**
     * Null on the client, where there is no block entity to act on.
     */
    @Nullable
    private final AdvancedSmithingTableBlockEntity machine;

    public AdvancedSmithingTableMenu(int containerId, Inventory inventory, BlockPos pos) {
        // Client-side constructor; the handler and data start blank and are filled by sync.
        this(containerId, inventory, new ItemStackHandler(MACHINE_SLOT_COUNT), new SimpleContainerData(39), pos, null);
    }

    public AdvancedSmithingTableMenu(int containerId, Inventory inventory, AdvancedSmithingTableBlockEntity machine, ContainerData data) {
        this(containerId, inventory, machine.itemHandler(), data, machine.getBlockPos(), machine);
    }

    private AdvancedSmithingTableMenu(int containerId, Inventory inventory, ItemStackHandler handler, ContainerData data, BlockPos pos,
            @Nullable AdvancedSmithingTableBlockEntity machine) {
        super(ModRegistries.ADVANCED_SMITHING_TABLE_MENU.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.machine = machine;
        addSlot(new SlotItemHandler(handler, 0, TEMPLATE_X, INPUT_Y));
        addSlot(new SlotItemHandler(handler, 1, BASE_X, INPUT_Y));
        addSlot(new SlotItemHandler(handler, 2, ADDITION_X, INPUT_Y));
        // Output slot: players can take from it but never insert, and shift-click routing also
        // skips it.
        addSlot(new SlotItemHandler(handler, 3, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid; row 1, column 2 maps to 2 +
                // 9 + 9 = 20.
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registers every data int for server-to-client sync.
        addDataSlots(data);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client no machine exists, so every id is rejected; actions take effect only on
        // the server.
        if (machine == null) {
            return false;
        }
        int sideButtonCount = AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS.length * 6;
        // Example: id 39 falls in the decrement range, giving encoded 7, which is transmission 1,
        // side 1.
        if (id >= SIDE_INCREMENT_BASE && id < SIDE_INCREMENT_BASE + sideButtonCount) {
            return cycleSide(id - SIDE_INCREMENT_BASE, false, false);
        }
        if (id >= SIDE_DECREMENT_BASE && id < SIDE_DECREMENT_BASE + sideButtonCount) {
            return cycleSide(id - SIDE_DECREMENT_BASE, true, false);
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + sideButtonCount) {
            return cycleSide(id - SIDE_CLEAR_BASE, false, true);
        }
        if (id == TOGGLE_EJECT_ITEM) {
            machine.toggleAutoEject(TransmissionType.ITEM);
            return true;
        }
        if (id == TOGGLE_EJECT_FLUID) {
            machine.toggleAutoEject(TransmissionType.FLUID);
            return true;
        }
        if (id == TOGGLE_EJECT_CHEMICAL) {
            machine.toggleAutoEject(TransmissionType.CHEMICAL);
            return true;
        }
        // Clear ids run from 100, one per configurable transmission.
        if (id >= CLEAR_TRANSMISSION_BASE && id < CLEAR_TRANSMISSION_BASE + AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS.length) {
            machine.clearTransmission(AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS[id - CLEAR_TRANSMISSION_BASE]);
            return true;
        }
        if (id == CLEAR_ALL_TRANSMISSIONS) {
            machine.clearAllSideConfiguration();
            return true;
        }
        if (id == REDSTONE_NEXT) {
            machine.cycleRedstoneControl(false);
            return true;
        }
        if (id == REDSTONE_PREVIOUS) {
            machine.cycleRedstoneControl(true);
            return true;
        }
        return false;
    }

    private boolean cycleSide(int encoded, boolean backwards, boolean clear) {
        // Inverse of sideButtonId: encoded = transmission index * 6 + side ordinal.
        int transmissionIndex = encoded / 6;
        int sideIndex = encoded % 6;
        if (transmissionIndex < 0 || transmissionIndex >= AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS.length || sideIndex < 0 || sideIndex >= RelativeSide.values().length) {
            return false;
        }
        TransmissionType transmission = AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS[transmissionIndex];
        machine.cycleSideMode(transmission, RelativeSide.values()[sideIndex], backwards, clear);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // The block entity must still exist, and the player must be within 8 blocks of the block's
        // center (64 = 8 squared).
        return player.level().getBlockEntity(pos) instanceof AdvancedSmithingTableBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Machine slots, including the output, empty into the player slots; the reverse flag
        // starts from the end of the list, which is the hotbar.
        if (index < MACHINE_SLOT_COUNT) {
            if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Player stacks try the three input slots in order until the stack is used up; moved
            // records whether any of them took items.
            for (int machineSlot = 0; machineSlot < 3 && !stack.isEmpty(); machineSlot++) {
                if (slots.get(machineSlot).mayPlace(stack)) {
                    moved |= moveItemStackTo(stack, machineSlot, machineSlot + 1, false);
                }
            }
            if (!moved) {
                return ItemStack.EMPTY;
            }
        }
        // moveItemStackTo shrinks the stack in place, so an empty stack means the source slot must
        // be cleared.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        // Returning the pre-move copy signals that something moved; EMPTY signals the caller to
        // stop.
        return copy;
    }

    public BlockPos machinePos() {
        return pos;
    }

    public int progress() {
        return Math.max(0, data.get(0));
    }

    /**
     * Maximums are clamped to at least 1 and the other values to at least 0, so the screen's
     * ratios never divide by zero.
     */
    public int maxProgress() {
        return Math.max(1, data.get(1));
    }

    public int energy() {
        return Math.max(0, data.get(2));
    }

    public int maxEnergy() {
        return Math.max(1, data.get(3));
    }

    public int fluidAmount() {
        return Math.max(0, data.get(4));
    }

    public int fluidId() {
        // Returned unclamped, because a negative id marks an empty tank.
        return data.get(5);
    }

    public int chemicalAmount() {
        return Math.max(0, data.get(6));
    }

    public int chemicalId() {
        return data.get(7);
    }

    public IRedstoneControl.RedstoneControl redstoneControl() {
        IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        // floorMod maps any int to a valid ordinal; with n modes, -1 maps to n - 1.
        return values[Math.floorMod(data.get(8), values.length)];
    }

    public boolean redstonePowered() {
        return data.get(9) != 0;
    }

    public int energyUsingPerTick() {
        return Math.max(0, data.get(10));
    }

    public int energyPerTick() {
        return Math.max(0, data.get(11));
    }

    public int fluidCapacity() {
        // Capacities are fixed block entity constants and are not synced.
        return AdvancedSmithingTableBlockEntity.FLUID_CAPACITY;
    }

    public long chemicalCapacity() {
        return AdvancedSmithingTableBlockEntity.CHEMICAL_CAPACITY;
    }

    public boolean supportsTransmission(TransmissionType transmission) {
        return transmissionIndex(transmission) >= 0;
    }

    public DataType sideMode(TransmissionType transmission, RelativeSide side) {
        int transmissionIndex = transmissionIndex(transmission);
        if (transmissionIndex < 0) {
            return DataType.NONE;
        }
        // Side modes are stored from data slot 15 onward, six sides per transmission
        int index = 15 + transmissionIndex * 6 + side.ordinal();
        int ordinal = data.get(index);
        DataType[] values = DataType.values();
        // An ordinal outside the enum's range is shown as NONE.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DataType.NONE;
    }

    public boolean canAutoEject(TransmissionType transmission) {
        return transmission == TransmissionType.ITEM || transmission == TransmissionType.FLUID || transmission == TransmissionType.CHEMICAL;
    }

    public boolean autoEject(TransmissionType transmission) {
        return switch (transmission) {
            // Auto-eject flags sit at data indices 12 to 14.
            case ITEM -> data.get(12) != 0;
            case FLUID -> data.get(13) != 0;
            case CHEMICAL -> data.get(14) != 0;
            default -> false;
        };
    }

    /**
     * The transmission should be one that supportsTransmission accepts; otherwise its index is -1.
     * Example: the second transmission, side ordinal 3, decrementing, gives 32 + 6 + 3 = 41.
     */
    public int sideButtonId(TransmissionType transmission, RelativeSide side, boolean backwards, boolean clear) {
        int encoded = transmissionIndex(transmission) * 6 + side.ordinal();
        if (clear) {
            return SIDE_CLEAR_BASE + encoded;
        }
        return (backwards ? SIDE_DECREMENT_BASE : SIDE_INCREMENT_BASE) + encoded;
    }

    public int clearTransmissionButtonId(TransmissionType transmission) {
        return CLEAR_TRANSMISSION_BASE + transmissionIndex(transmission);
    }

    /**
     * -1 never matches an id that clickMenuButton accepts.
     */
    public int toggleEjectButtonId(TransmissionType transmission) {
        return switch (transmission) {
            case ITEM -> TOGGLE_EJECT_ITEM;
            case FLUID -> TOGGLE_EJECT_FLUID;
            case CHEMICAL -> TOGGLE_EJECT_CHEMICAL;
            default -> -1;
        };
    }

    /**
     * The position in CONFIG_TRANSMISSIONS sets both the button ids and the side-mode data slots,
     * so reordering that array moves both; -1 means the transmission is not configurable.
     */
    private static int transmissionIndex(TransmissionType transmission) {
        for (int i = 0; i < AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS.length; i++) {
            if (AdvancedSmithingTableBlockEntity.CONFIG_TRANSMISSIONS[i] == transmission) {
                return i;
            }
        }
        return -1;
    }
}
