/*
 * Container menu for the mod's machine block entity: the server builds it around the machine's
 * real item handlers and data, and the client builds a matching one from a position with
 * placeholder handlers and 41 synced ints. Slot order is fixed as output, upgrade input, upgrade
 * output, then 27 inventory and 9 hotbar slots, and the index constants must follow that order.
 * The screen reads machine state through getters that map each synced data index to a value, and
 * turns actions into button ids with sideButtonId and the other id helpers. clickMenuButton
 * decodes those ids and acts on the machine, which is only present in the server-built menu.
 */
package com.pridarex.menu;

import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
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

public final class MachineMenu extends AbstractContainerMenu {
    // Button ids sent through clickMenuButton.
    public static final int SIDE_INCREMENT_BASE = 0;
    /**
     * Each side-button range starts 32 ids apart, but clickMenuButton accepts only the first 18
     * ids of each range.
     */
    public static final int SIDE_DECREMENT_BASE = 32;
    public static final int SIDE_CLEAR_BASE = 64;
    public static final int TOGGLE_EJECT_CHEMICAL = 96;
    public static final int TOGGLE_EJECT_ITEM = 97;
    public static final int CLEAR_TRANSMISSION_BASE = 100;
    public static final int CLEAR_ALL_TRANSMISSIONS = 110;
    public static final int REMOVE_SPEED_UPGRADE = 120;
    public static final int REMOVE_ENERGY_UPGRADE = 121;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 122;
    public static final int REMOVE_ALL_ENERGY_UPGRADES = 123;
    public static final int INTERACT_UPGRADE_INPUT = 124;
    public static final int INTERACT_UPGRADE_OUTPUT = 125;
    public static final int REDSTONE_NEXT = 126;
    public static final int REDSTONE_PREVIOUS = 127;

    public static final int GUI_WIDTH = 208;
    public static final int GUI_HEIGHT = 196;
    public static final int OUTPUT_SLOT_X = 156;
    public static final int OUTPUT_SLOT_Y = 44;
    /**
     * These coordinates put the upgrade slots outside the visible GUI; the player reaches them
     * through the INTERACT_UPGRADE button ids instead of clicks.
     */
    public static final int UPGRADE_INPUT_X = -1000;
    public static final int UPGRADE_INPUT_Y = -1000;
    public static final int UPGRADE_OUTPUT_X = -1000;
    public static final int UPGRADE_OUTPUT_Y = -1000;
    public static final int PLAYER_INV_X = 23;
    public static final int PLAYER_INV_Y = 106;
    public static final int HOTBAR_Y = 166;

    public static final int MACHINE_OUTPUT_SLOT = 0;
    public static final int UPGRADE_INPUT_SLOT = 1;
    public static final int UPGRADE_OUTPUT_SLOT = 2;
    /**
     * Player slots fill menu indices 3 through 38, so any slot added earlier must move this start
     * as well.
     */
    public static final int PLAYER_SLOT_START = 3;

    private final BlockPos pos;
    private final ContainerData data;
    /**
     * Null on the client side, where the menu is built from a position only.
     */
    private final @Nullable MachineBlockEntity machine;
    /**
     * Kind seen when the menu opened; kind() replaces it with REPROCESSOR when data index 7 reads
     * 1.
     */
    private final MachineBlockEntity.MachineKind initialKind;

    public MachineMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The 41 data ints cover every index from 0 to 40 read by the getters, and the local
        // handlers are filled by normal slot sync.
        this(containerId, inventory, new ItemStackHandler(1), createClientUpgradeHandler(), new SimpleContainerData(41), pos,
                null, resolveKind(inventory, pos));
    }

    /**
     * Client-side mirror of the upgrade handler: slot 0 takes only the two nuclear upgrades and
     * slot 1 accepts nothing.
     */
    private static ItemStackHandler createClientUpgradeHandler() {
        return new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return slot == 0 && isSupportedUpgrade(stack);
            }
        };
    }

    public MachineMenu(int containerId, Inventory inventory, MachineBlockEntity machine, ContainerData data) {
        this(containerId, inventory, machine.itemHandler(), machine.upgradeHandler(), data, machine.getBlockPos(),
                machine, machine.kind());
    }

    private MachineMenu(int containerId, Inventory inventory, ItemStackHandler handler, ItemStackHandler upgradeHandler,
                        ContainerData data, BlockPos pos, @Nullable MachineBlockEntity machine,
                        MachineBlockEntity.MachineKind initialKind) {
        super(ModRegistries.MACHINE_MENU.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.machine = machine;
        this.initialKind = initialKind;

        // Slots the screen does not show are placed off-screen.
        int outputX = initialKind == MachineBlockEntity.MachineKind.REPROCESSOR ? OUTPUT_SLOT_X : UPGRADE_INPUT_X;
        int outputY = initialKind == MachineBlockEntity.MachineKind.REPROCESSOR ? OUTPUT_SLOT_Y : UPGRADE_INPUT_Y;
        addSlot(new SlotItemHandler(handler, 0, outputX, outputY) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        addSlot(new SlotItemHandler(upgradeHandler, 0, UPGRADE_INPUT_X, UPGRADE_INPUT_Y));
        addSlot(new SlotItemHandler(upgradeHandler, 1, UPGRADE_OUTPUT_X, UPGRADE_OUTPUT_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 fill three rows 18 px apart; for example row 1, col 2
                // is inventory index 20, drawn at (59, 124).
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));

        // Registers the data so its values reach the client, where the getters below read them.
        addDataSlots(data);
    }

    private static MachineBlockEntity.MachineKind resolveKind(Inventory inventory, BlockPos pos) {
        // Falls back to ENRICHER when no machine block entity sits at the position.
        return inventory.player.level().getBlockEntity(pos) instanceof MachineBlockEntity machine
                ? machine.kind()
                : MachineBlockEntity.MachineKind.ENRICHER;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Without a machine every button returns false.
        if (machine == null) return false;
        if (id >= SIDE_INCREMENT_BASE && id < SIDE_INCREMENT_BASE + 18) {
            // The offset packs transmission and side; id 13 becomes cycleSide(13), that is
            // transmission index 2 and side ordinal 1.
            return cycleSide(id - SIDE_INCREMENT_BASE, false, false);
        }
        if (id >= SIDE_DECREMENT_BASE && id < SIDE_DECREMENT_BASE + 18) {
            return cycleSide(id - SIDE_DECREMENT_BASE, true, false);
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + 18) {
            return cycleSide(id - SIDE_CLEAR_BASE, false, true);
        }
        if (id == TOGGLE_EJECT_CHEMICAL) {
            machine.toggleAutoEject(TransmissionType.CHEMICAL);
            return true;
        }
        if (id == TOGGLE_EJECT_ITEM) {
            machine.toggleAutoEject(TransmissionType.ITEM);
            return true;
        }
        // Ids from 100 upward clear one transmission each, one id per entry of
        // CONFIG_TRANSMISSIONS.
        if (id >= CLEAR_TRANSMISSION_BASE && id < CLEAR_TRANSMISSION_BASE + MachineBlockEntity.CONFIG_TRANSMISSIONS.length) {
            machine.clearTransmission(MachineBlockEntity.CONFIG_TRANSMISSIONS[id - CLEAR_TRANSMISSION_BASE]);
            return true;
        }
        if (id == CLEAR_ALL_TRANSMISSIONS) {
            machine.clearAllSideConfiguration();
            return true;
        }
        if (id == REMOVE_SPEED_UPGRADE) {
            machine.removeUpgrade(Upgrade.SPEED, false);
            return true;
        }
        if (id == REMOVE_ENERGY_UPGRADE) {
            machine.removeUpgrade(Upgrade.ENERGY, false);
            return true;
        }
        if (id == REMOVE_ALL_SPEED_UPGRADES) {
            machine.removeUpgrade(Upgrade.SPEED, true);
            return true;
        }
        if (id == REMOVE_ALL_ENERGY_UPGRADES) {
            machine.removeUpgrade(Upgrade.ENERGY, true);
            return true;
        }
        if (id == INTERACT_UPGRADE_INPUT) return interactUpgradeInput();
        if (id == INTERACT_UPGRADE_OUTPUT) return interactUpgradeOutput();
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

    /**
     * With a supported stack held, inserts it into upgrade slot 0 and keeps any leftover on the
     * cursor; with an empty hand, takes the whole installed stack back.
     */
    private boolean interactUpgradeInput() {
        ItemStack carried = getCarried();
        ItemStack installed = machine.upgradeHandler().getStackInSlot(0);
        if (!carried.isEmpty()) {
            if (!isSupportedUpgrade(carried)) return false;
            ItemStack rejected = machine.upgradeHandler().insertItem(0, carried, false);
            // Nothing accepted means the click did nothing, so false is returned and the cursor
            // stays unchanged.
            if (rejected.getCount() == carried.getCount()) return false;
            setCarried(rejected);
            return true;
        }
        if (installed.isEmpty()) return false;
        setCarried(machine.upgradeHandler().extractItem(0, installed.getCount(), false));
        return true;
    }

    /**
     * Empty hand takes the whole output stack; a matching held stack is topped up to its max size
     * and the rest stays in the slot.
     */
    private boolean interactUpgradeOutput() {
        ItemStack installed = machine.upgradeHandler().getStackInSlot(1);
        if (installed.isEmpty()) return false;
        ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            setCarried(machine.upgradeHandler().extractItem(1, installed.getCount(), false));
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(carried, installed)) return false;
        // For example, 60 held of a 64-max item with 10 installed gives space 4, so 4 are
        // extracted, the cursor holds 64 and 6 remain.
        int space = carried.getMaxStackSize() - carried.getCount();
        if (space <= 0) return false;
        ItemStack removed = machine.upgradeHandler().extractItem(1, Math.min(space, installed.getCount()), false);
        if (removed.isEmpty()) return false;
        // The grown stack is built on a copy and then set as the new cursor stack.
        ItemStack result = carried.copy();
        result.grow(removed.getCount());
        setCarried(result);
        return true;
    }

    /**
     * Reverses sideButtonId: encoded is transmission index × 6 + side ordinal, so 8 means
     * transmission 1, side 2.
     */
    private boolean cycleSide(int encoded, boolean backwards, boolean clear) {
        int transmissionIndex = encoded / 6;
        int side = encoded % 6;
        if (transmissionIndex < 0 || transmissionIndex >= MachineBlockEntity.CONFIG_TRANSMISSIONS.length
                || side < 0 || side >= RelativeSide.values().length) return false;
        TransmissionType type = MachineBlockEntity.CONFIG_TRANSMISSIONS[transmissionIndex];
        // A transmission the machine does not support is refused without any change.
        if (!machine.supportsTransmission(type)) return false;
        machine.cycleSideMode(type, RelativeSide.values()[side], backwards, clear);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(pos) instanceof MachineBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves machine slots into the player slots, filling from the end, and moves
        // player stacks only into the upgrade input slot.
        if (index < 0 || index >= this.slots.size()) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack source = slot.getItem(); ItemStack copy = source.copy();
        if (index < PLAYER_SLOT_START) { if (!moveItemStackTo(source, PLAYER_SLOT_START, this.slots.size(), true)) return ItemStack.EMPTY; }
        else {
            // Non-upgrade items in the player inventory do not move at all.
            if (!isSupportedUpgrade(source)) return ItemStack.EMPTY;
            // The end index is exclusive, so only slot 1 is a target.
            if (!moveItemStackTo(source, UPGRADE_INPUT_SLOT, UPGRADE_OUTPUT_SLOT, false)) return ItemStack.EMPTY;
        }
        // Returning the original copy tells the caller something moved; EMPTY from any earlier
        // step ends the move.
        if (source.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); slot.onTake(player, source); return copy;
    }

    private static boolean isSupportedUpgrade(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get()
                || stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get());
    }

    public BlockPos machinePos() { return pos; }
    /**
     * Data layout: 0 progress, 1 max progress, 2 energy, 3 max energy, 4 to 6 the primary,
     * secondary and output amounts.
     */
    public int progress() { return data.get(0); }
    /**
     * Max values are never below 1, so a progress or energy ratio never divides by zero.
     */
    public int maxProgress() { return Math.max(1, data.get(1)); }
    public int energy() { return data.get(2); }
    public int maxEnergy() { return Math.max(1, data.get(3)); }
    public int primaryAmount() { return data.get(4); }
    public int secondaryAmount() { return data.get(5); }
    public int outputAmount() { return data.get(6); }
    public MachineBlockEntity.MachineKind kind() {
        return data.get(7) == 1 ? MachineBlockEntity.MachineKind.REPROCESSOR : initialKind;
    }
    /**
     * Index 8 is the stage; indices 9 onward hold side modes, 27 and 28 the eject flags, and 29 to
     * 31 the chemical ids.
     */
    public int processStage() { return data.get(8); }
    public int primaryChemicalId() { return data.get(29); }
    public int secondaryChemicalId() { return data.get(30); }
    public int outputChemicalId() { return data.get(31); }
    public int energyPerTick() { return Math.max(0, data.get(32)); }
    public int outputItemId() { return data.get(33); }
    public int outputItemCount() { return Math.max(0, data.get(34)); }
    public int speedUpgrades() { return Math.max(0, data.get(35)); }
    public int energyUpgrades() { return Math.max(0, data.get(36)); }
    public int upgradeTicks() { return Math.max(0, data.get(37)); }
    public int energyUsingPerTick() { return Math.max(0, data.get(38)); }
    public IRedstoneControl.RedstoneControl redstoneControl() {
        IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        // floorMod wraps any synced value into the enum range; -1 maps to the last constant.
        return values[Math.floorMod(data.get(39), values.length)];
    }
    public boolean redstonePowered() { return data.get(40) != 0; }
    /**
     * Twenty ticks count as full, so 10 ticks give 0.5 and any count above 20 stays at 1.0.
     */
    public double upgradeProgress() { return Math.min(1.0D, upgradeTicks() / 20.0D); }
    public long chemicalCapacity() { return MachineBlockEntity.CHEMICAL_CAPACITY; }
    /**
     * These guards return EMPTY instead of throwing when the slots are not there.
     */
    public ItemStack outputStack() { return slots.isEmpty() ? ItemStack.EMPTY : slots.get(MACHINE_OUTPUT_SLOT).getItem(); }
    public ItemStack upgradeInputStack() { return slots.size() <= UPGRADE_INPUT_SLOT ? ItemStack.EMPTY : slots.get(UPGRADE_INPUT_SLOT).getItem(); }
    public ItemStack upgradeOutputStack() { return slots.size() <= UPGRADE_OUTPUT_SLOT ? ItemStack.EMPTY : slots.get(UPGRADE_OUTPUT_SLOT).getItem(); }

    /**
     * Only the item transmission depends on kind, and only the reprocessor supports it; every
     * other type is reported as supported.
     */
    public boolean supportsTransmission(TransmissionType type) { return type != TransmissionType.ITEM || kind() == MachineBlockEntity.MachineKind.REPROCESSOR; }
    public DataType sideMode(TransmissionType type, RelativeSide side) {
        int transmission = transmissionIndex(type); if (transmission < 0 || !supportsTransmission(type)) return DataType.NONE;
        // Each transmission owns six consecutive ints from index 9; transmission 1, side ordinal 4
        // reads index 19.
        int value = data.get(9 + transmission * 6 + side.ordinal());
        // Values outside the enum range read as NONE.
        DataType[] values = DataType.values(); return value >= 0 && value < values.length ? values[value] : DataType.NONE;
    }
    public boolean canAutoEject(TransmissionType type) {
        return type == TransmissionType.CHEMICAL || (type == TransmissionType.ITEM && kind() == MachineBlockEntity.MachineKind.REPROCESSOR);
    }
    public boolean autoEject(TransmissionType type) {
        return switch (type) {
            case CHEMICAL -> data.get(27) != 0; case ITEM -> data.get(28) != 0; default -> false;
        };
    }

    /**
     * Transmission index 1 with side ordinal 4 encodes 10, so forward gives 10, backwards 42 and
     * clear 74.
     */
    public int sideButtonId(TransmissionType type, RelativeSide side, boolean backwards, boolean clear) {
        int encoded = transmissionIndex(type) * 6 + side.ordinal();
        return clear ? SIDE_CLEAR_BASE + encoded : (backwards ? SIDE_DECREMENT_BASE : SIDE_INCREMENT_BASE) + encoded;
    }

    public int clearTransmissionButtonId(TransmissionType type) {
        return CLEAR_TRANSMISSION_BASE + transmissionIndex(type);
    }

    public int toggleEjectButtonId(TransmissionType type) {
        // Every type other than ITEM maps to the chemical toggle.
        return type == TransmissionType.ITEM ? TOGGLE_EJECT_ITEM : TOGGLE_EJECT_CHEMICAL;
    }

    /**
     * Linear search giving the position in CONFIG_TRANSMISSIONS, or -1 when the type is not
     * listed.
     */
    private static int transmissionIndex(TransmissionType type) {
        for (int i = 0; i < MachineBlockEntity.CONFIG_TRANSMISSIONS.length; i++) {
            if (MachineBlockEntity.CONFIG_TRANSMISSIONS[i] == type) return i;
        }
        return -1;
    }
}
