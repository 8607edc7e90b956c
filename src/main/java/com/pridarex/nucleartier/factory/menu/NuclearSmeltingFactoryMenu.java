/*
 * Container for the nuclear smelting factory: it lays out 11 input slots, 11 output slots, an
 * energy item slot, two upgrade slots and the player's inventory, and syncs 37 integers that the
 * screen reads through the getters at the bottom. The client builds it from the block position
 * alone, with local handlers, a zeroed data array and no factory. The server wraps the block
 * entity's own handlers and data. Numeric ids from clickMenuButton become calls on the block
 * entity, and those calls run only on the server instance. The order of addSlot calls fixes the
 * indices that the *_SLOT constants assume.
 */
package com.pridarex.nucleartier.factory.menu;

import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class NuclearSmeltingFactoryMenu extends AbstractContainerMenu {
    /**
     * Button id layout: three blocks 16 apart for side increment, decrement and clear, each taking
     * up to 12 encoded transmission and side pairs. Per-transmission clears start at 48, and
     * single actions run from 52 to 62.
     */
    public static final int SIDE_INCREMENT_BASE = 0;
    public static final int SIDE_DECREMENT_BASE = 16;
    public static final int SIDE_CLEAR_BASE = 32;
    public static final int CLEAR_TRANSMISSION_BASE = 48;
    public static final int CLEAR_ALL_TRANSMISSIONS = 52;
    public static final int TOGGLE_AUTO_EJECT = 53;
    public static final int TOGGLE_SORTING = 54;
    public static final int REMOVE_SPEED_UPGRADE = 55;
    public static final int REMOVE_ENERGY_UPGRADE = 56;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 57;
    public static final int REMOVE_ALL_ENERGY_UPGRADES = 58;
    public static final int INTERACT_UPGRADE_INPUT = 59;
    public static final int INTERACT_UPGRADE_OUTPUT = 60;
    public static final int REDSTONE_NEXT = 61;
    public static final int REDSTONE_PREVIOUS = 62;

    public static final int GUI_WIDTH = 248;
    public static final int GUI_HEIGHT = 166;
    /**
     * Process n sits at x = 27 + n * 19, so process 10 is at x 217. Its input is at y 13, its
     * progress at y 33 and its output at y 57.
     */
    public static final int PROCESS_START_X = 27;
    public static final int PROCESS_SPACING = 19;
    public static final int INPUT_Y = 13;
    public static final int PROGRESS_Y = 33;
    public static final int OUTPUT_Y = 57;
    public static final int ENERGY_ITEM_X = 7;
    public static final int ENERGY_ITEM_Y = 13;
    public static final int PLAYER_INV_X = 45;
    public static final int PLAYER_INV_Y = 85;
    public static final int HOTBAR_Y = 143;

    /**
     * The upgrade slots are placed far outside the GUI, so the screen reaches them through the
     * INTERACT_UPGRADE button ids rather than normal slot clicks.
     */
    public static final int UPGRADE_INPUT_X = -1000;
    public static final int UPGRADE_INPUT_Y = -1000;
    public static final int UPGRADE_OUTPUT_X = -1000;
    public static final int UPGRADE_OUTPUT_Y = -1000;

    /**
     * Menu slot indices as the constructor adds them: 0-10 inputs, 11-21 outputs, 22 energy, 23
     * upgrade input, 24 upgrade output, then 25-51 main inventory and 52-60 hotbar.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int OUTPUT_SLOT_START = 11;
    public static final int ENERGY_SLOT = 22;
    public static final int UPGRADE_INPUT_SLOT = ENERGY_SLOT + 1;
    public static final int UPGRADE_OUTPUT_SLOT = UPGRADE_INPUT_SLOT + 1;
    public static final int PLAYER_SLOT_START = UPGRADE_OUTPUT_SLOT + 1;

    private final BlockPos pos;
    private final ContainerData data;
    /**
     * Null on the client menu. clickMenuButton returns false at once when it is null, so the
     * private button handlers can use it without checks.
     */
    @Nullable
    private final NuclearSmeltingFactoryBlockEntity factory;

    public NuclearSmeltingFactoryMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The 37-entry data array starts at zero, so the getters see zeros until the server's
        // values arrive.
        this(containerId, inventory, createClientProcessHandler(), createClientUpgradeHandler(), new SimpleContainerData(37), pos, null);
    }

    public NuclearSmeltingFactoryMenu(int containerId, Inventory inventory, NuclearSmeltingFactoryBlockEntity factory, ContainerData data) {
        // Slots wrap the block entity's own handlers, so clicks and shift-moves change the
        // machine's real contents.
        this(containerId, inventory, factory.processHandler(), factory.upgradeHandler(), data, factory.getBlockPos(), factory);
    }

    private NuclearSmeltingFactoryMenu(int containerId, Inventory inventory, ItemStackHandler processHandler, ItemStackHandler upgradeHandler, ContainerData data, BlockPos pos, @Nullable NuclearSmeltingFactoryBlockEntity factory) {
        super(ModRegistries.NUCLEAR_SMELTING_FACTORY_MENU.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.factory = factory;

        for (int process = 0; process < 11; process++) {
            this.addSlot(new SlotItemHandler(processHandler, process, PROCESS_START_X + process * PROCESS_SPACING, INPUT_Y));
        }
        for (int process = 0; process < 11; process++) {
            // Outputs refuse placement, so items only leave them by being taken or shift-moved
            // out.
            this.addSlot(new SlotItemHandler(processHandler, OUTPUT_SLOT_START + process, PROCESS_START_X + process * PROCESS_SPACING, OUTPUT_Y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }
        this.addSlot(new SlotItemHandler(processHandler, NuclearSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT, ENERGY_ITEM_X, ENERGY_ITEM_Y));
        this.addSlot(new SlotItemHandler(upgradeHandler, 0, UPGRADE_INPUT_X, UPGRADE_INPUT_Y));
        // Upgrade slot 1 is output only; interactUpgradeOutput and shift-click take from it.
        this.addSlot(new SlotItemHandler(upgradeHandler, 1, UPGRADE_OUTPUT_X, UPGRADE_OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player container index col + row * 9 + 9 skips hotbar indices 0-8, which are
                // added next and so land at menu slots 52-60.
                this.addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registers the data entries for syncing, which is what makes the client's zeroed array
        // fill in.
        this.addDataSlots(data);
    }

    private static ItemStackHandler createClientProcessHandler() {
        // Client-side validation accepts any item in slots 0-10, lets the energy slot take only
        // what Mekanism's fill check accepts, and rejects everything else, so outputs can never be
        // filled from the client.
        return new ItemStackHandler(23) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                if (slot < 11) {
                    return true;
                }
                if (slot == NuclearSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT) {
                    return EnergyInventorySlot.fillInsertCheck(stack);
                }
                return false;
            }
        };
    }

    private static ItemStackHandler createClientUpgradeHandler() {
        return new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Only slot 0 takes items, and only the two nuclear upgrade items.
                return slot == 0 && isSupportedUpgrade(stack);
            }
        };
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client this always returns false; the same id is applied by the server's menu.
        if (this.factory == null) {
            return false;
        }
        // Each block accepts 12 ids, and cycleSide then rejects any that decode to a transmission
        // index past CONFIG_TRANSMISSIONS.
        if (id >= SIDE_INCREMENT_BASE && id < SIDE_INCREMENT_BASE + 12) {
            return this.cycleSide(id - SIDE_INCREMENT_BASE, false, false);
        }
        if (id >= SIDE_DECREMENT_BASE && id < SIDE_DECREMENT_BASE + 12) {
            return this.cycleSide(id - SIDE_DECREMENT_BASE, true, false);
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + 12) {
            return this.cycleSide(id - SIDE_CLEAR_BASE, false, true);
        }
        // An id of 48 + i clears the transmission at CONFIG_TRANSMISSIONS[i].
        if (id >= CLEAR_TRANSMISSION_BASE && id < CLEAR_TRANSMISSION_BASE + NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length) {
            this.factory.clearTransmission(NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[id - CLEAR_TRANSMISSION_BASE]);
            return true;
        }
        return switch (id) {
            case CLEAR_ALL_TRANSMISSIONS -> {
                this.factory.clearAllSideConfiguration();
                yield true;
            }
            case TOGGLE_AUTO_EJECT -> {
                this.factory.toggleAutoEject();
                yield true;
            }
            case TOGGLE_SORTING -> {
                this.factory.toggleSorting();
                yield true;
            }
            case REMOVE_SPEED_UPGRADE -> {
                this.factory.removeUpgrade(Upgrade.SPEED, false);
                yield true;
            }
            case REMOVE_ENERGY_UPGRADE -> {
                this.factory.removeUpgrade(Upgrade.ENERGY, false);
                yield true;
            }
            case REMOVE_ALL_SPEED_UPGRADES -> {
                this.factory.removeUpgrade(Upgrade.SPEED, true);
                yield true;
            }
            case REMOVE_ALL_ENERGY_UPGRADES -> {
                this.factory.removeUpgrade(Upgrade.ENERGY, true);
                yield true;
            }
            // These two report whether any item actually moved instead of always yielding true.
            case INTERACT_UPGRADE_INPUT -> this.interactUpgradeInput();
            case INTERACT_UPGRADE_OUTPUT -> this.interactUpgradeOutput();
            case REDSTONE_NEXT -> {
                this.factory.cycleRedstoneControl(false);
                yield true;
            }
            case REDSTONE_PREVIOUS -> {
                this.factory.cycleRedstoneControl(true);
                yield true;
            }
            default -> false;
        };
    }

    // Side button ids encode transmissionIndex * sideCount + sideOrdinal
    private boolean cycleSide(int encoded, boolean backwards, boolean clear) {
        // For example, with six RelativeSide values, id 23 is the decrement base 16 plus 7, which
        // gives transmission 1 and side ordinal 1.
        int transmissionIndex = encoded / RelativeSide.values().length;
        int sideIndex = encoded % RelativeSide.values().length;
        // Encoded is never negative here, so in practice only the transmission bound can fail.
        if (transmissionIndex < 0 || transmissionIndex >= NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length
                || sideIndex < 0 || sideIndex >= RelativeSide.values().length) {
            return false;
        }
        this.factory.cycleSideMode(NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[transmissionIndex], RelativeSide.values()[sideIndex], backwards, clear);
        return true;
    }

    private boolean interactUpgradeInput() {
        ItemStack carried = this.getCarried();
        ItemStack current = this.factory.upgradeHandler().getStackInSlot(0);
        // While the player is carrying something it is inserted; with an empty cursor the slot's
        // stack is picked up instead.
        if (!carried.isEmpty()) {
            if (!isSupportedUpgrade(carried)) {
                return false;
            }
            ItemStack remainder = this.factory.upgradeHandler().insertItem(0, carried, false);
            // An unchanged count means the slot was full or refused the item, so nothing changes
            // and false is returned.
            if (remainder.getCount() == carried.getCount()) {
                return false;
            }
            this.setCarried(remainder);
            return true;
        }
        if (!current.isEmpty()) {
            // Takes the whole stack from slot 0 into the cursor.
            this.setCarried(this.factory.upgradeHandler().extractItem(0, current.getCount(), false));
            return true;
        }
        return false;
    }

    private boolean interactUpgradeOutput() {
        ItemStack output = this.factory.upgradeHandler().getStackInSlot(1);
        if (output.isEmpty()) {
            return false;
        }
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) {
            this.setCarried(this.factory.upgradeHandler().extractItem(1, output.getCount(), false));
            return true;
        }
        // Output is only merged into a cursor holding the same item with the same components.
        if (!ItemStack.isSameItemSameComponents(carried, output)) {
            return false;
        }
        // Example: carrying 60 of a stack size of 64 with 10 in output gives room 4, so 4 are
        // extracted, the cursor becomes 64 and 6 stay in output.
        int room = carried.getMaxStackSize() - carried.getCount();
        if (room <= 0) {
            return false;
        }
        ItemStack extracted = this.factory.upgradeHandler().extractItem(1, Math.min(room, output.getCount()), false);
        if (extracted.isEmpty()) {
            return false;
        }
        // The merged stack is built on a copy and set with setCarried, so the cursor update goes
        // through the menu.
        ItemStack combined = carried.copy();
        combined.grow(extracted.getCount());
        this.setCarried(combined);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the block is no longer this factory or the player is over 8 blocks
        // (64 squared) from its center.
        return player.level().getBlockEntity(this.pos) instanceof NuclearSmeltingFactoryBlockEntity
                && player.distanceToSqr(this.pos.getX() + 0.5D, this.pos.getY() + 0.5D, this.pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < PLAYER_SLOT_START) {
            // Machine slots move into the player inventory, and the reverse flag fills from the
            // hotbar end first.
            if (!this.moveItemStackTo(stack, PLAYER_SLOT_START, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (isSupportedUpgrade(stack)) {
            if (!this.moveItemStackTo(stack, UPGRADE_INPUT_SLOT, UPGRADE_OUTPUT_SLOT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (isEnergyItem(stack)) {
            if (!this.moveItemStackTo(stack, ENERGY_SLOT, UPGRADE_INPUT_SLOT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (this.factory != null && this.factory.isValidInputItem(stack)) {
            if (!this.moveItemStackTo(stack, INPUT_SLOT_START, OUTPUT_SLOT_START, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrank the stack in place, and the source slot is cleared or marked
        // changed to match.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        // Returns the stack as it was before the move, or EMPTY when nothing moved.
        return copy;
    }

    private boolean isEnergyItem(ItemStack stack) {
        if (EnergyInventorySlot.fillInsertCheck(stack)) {
            return true;
        }
        // Falls back to the factory handler's own rule for the energy slot when Mekanism's fill
        // check rejects the item.
        return this.factory != null && this.factory.processHandler().isItemValid(NuclearSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT, stack);
    }

    private static boolean isSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get() || stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get();
    }

    public BlockPos machinePos() {
        return this.pos;
    }

    public int progress(int process) {
        // Data indices 0-10 hold per-process progress. Out-of-range processes read as 0 and
        // negative values are clamped.
        return process >= 0 && process < 11 ? Math.max(0, this.data.get(process)) : 0;
    }

    public int ticksRequired() {
        // Floored at 1, so while the data array is still zero this reads as 1 rather than 0.
        return Math.max(1, this.data.get(11));
    }

    public int energy() {
        return Math.max(0, this.data.get(12));
    }

    public int maxEnergy() {
        return Math.max(1, this.data.get(13));
    }

    public int energyPerProcessTick() {
        return Math.max(0, this.data.get(14));
    }

    public int energyUsingPerTick() {
        return Math.max(0, this.data.get(15));
    }

    public int speedUpgrades() {
        return Math.max(0, this.data.get(16));
    }

    public int energyUpgrades() {
        return Math.max(0, this.data.get(17));
    }

    public int upgradeTicks() {
        return Math.max(0, this.data.get(18));
    }

    public boolean sorting() {
        // Indices 19, 20 and 22 are flags where any nonzero value counts as true.
        return this.data.get(19) != 0;
    }

    public boolean autoEject() {
        return this.data.get(20) != 0;
    }

    public IRedstoneControl.RedstoneControl redstoneControl() {
        IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        // floorMod keeps any synced int in range, for example -1 maps to the last RedstoneControl
        // value.
        return values[Math.floorMod(this.data.get(21), values.length)];
    }

    public boolean redstonePowered() {
        return this.data.get(22) != 0;
    }

    public int operationsPerTick() {
        // Indices 23 to 34 hold side modes, and index 35 comes after them.
        return Math.max(1, this.data.get(35));
    }

    public int activeProcesses() {
        return Math.max(0, this.data.get(36));
    }

    public double upgradeProgress() {
        // Fraction of a 20-tick cycle, capped at 1, so 10 upgrade ticks gives 0.5.
        return Math.min(1.0D, this.upgradeTicks() / 20.0D);
    }

    public DataType sideMode(TransmissionType transmission, RelativeSide side) {
        int transmissionIndex = transmissionIndex(transmission);
        if (transmissionIndex < 0) {
            return DataType.NONE;
        }
        // Side modes start at index 23, one per transmission and side. With six sides,
        // transmission 1 and side ordinal 2 read index 23 + 6 + 2 = 31.
        int ordinal = this.data.get(23 + transmissionIndex * RelativeSide.values().length + side.ordinal());
        DataType[] values = DataType.values();
        // An ordinal outside DataType's range reads as NONE instead of throwing.
        return ordinal < 0 || ordinal >= values.length ? DataType.NONE : values[ordinal];
    }

    public boolean supportsTransmission(TransmissionType transmission) {
        return transmissionIndex(transmission) >= 0;
    }

    public boolean canAutoEject(TransmissionType transmission) {
        // Only item transport offers auto-eject, and it shares one flag, so toggleEjectButtonId
        // ignores its argument.
        return transmission == TransmissionType.ITEM;
    }

    public boolean autoEject(TransmissionType transmission) {
        return transmission == TransmissionType.ITEM && this.autoEject();
    }

    public int sideButtonId(TransmissionType transmission, RelativeSide side, boolean backwards, boolean clear) {
        int encoded = transmissionIndex(transmission) * RelativeSide.values().length + side.ordinal();
        // The inverse of the decoding in cycleSide, offset into the clear, decrement or increment
        // block.
        return clear ? SIDE_CLEAR_BASE + encoded : (backwards ? SIDE_DECREMENT_BASE : SIDE_INCREMENT_BASE) + encoded;
    }

    public int clearTransmissionButtonId(TransmissionType transmission) {
        return CLEAR_TRANSMISSION_BASE + transmissionIndex(transmission);
    }

    public int toggleEjectButtonId(TransmissionType transmission) {
        return TOGGLE_AUTO_EJECT;
    }

    /**
     * Returns the position in CONFIG_TRANSMISSIONS by identity, or -1 when the transmission is not
     * configurable.
     */
    private static int transmissionIndex(TransmissionType transmission) {
        for (int i = 0; i < NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length; i++) {
            if (NuclearSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[i] == transmission) {
                return i;
            }
        }
        return -1;
    }

    public ItemStack upgradeInputStack() {
        // The size guard returns EMPTY when the slot is not present.
        return this.slots.size() > UPGRADE_INPUT_SLOT ? this.slots.get(UPGRADE_INPUT_SLOT).getItem() : ItemStack.EMPTY;
    }

    public ItemStack upgradeOutputStack() {
        return this.slots.size() > UPGRADE_OUTPUT_SLOT ? this.slots.get(UPGRADE_OUTPUT_SLOT).getItem() : ItemStack.EMPTY;
    }
}
