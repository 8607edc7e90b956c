/*
 * Container menu for a four-lane oxidizing machine. It lays out four input slots, four hidden
 * filter slots, an upgrade input and output pair, then the 36 player slots, and syncs a 62-value
 * ContainerData that the many small accessors read at fixed indices. Button ids from
 * clickMenuButton are decoded by numeric range into lane, transmission or side actions on the
 * block entity. When the menu is built from a position alone, tile is null: every button returns
 * false and shift-click into the lanes does nothing, but the accessors still read the synced data.
 */
package com.pridarex.parallel;

import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismItems;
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

public final class ParallelChemicalOxidizerMenu extends AbstractContainerMenu {
    /**
     * Button id map: the lane bases are used through laneFrom, so each one covers base to base+3
     * (for example 100-103 lock lanes 0-3). SIDE_LANE_MASK_BASE covers 160-183 and the three side
     * bases cover 18 ids each (200-217, 220-237, 240-257), so no two ranges overlap.
     */
    public static final int LOCK_BASE = 100;
    public static final int AUTO_EJECT_BASE = 110;
    public static final int PRIORITY_BASE = 120;
    public static final int SET_FILTER_BASE = 130;
    public static final int CLEAR_FILTER_BASE = 140;
    public static final int TOGGLE_BALANCED = 150;
    public static final int FILTER_MODE_BASE = 151;
    public static final int TOGGLE_FINISH_NEAREST = 155;
    public static final int SIDE_LANE_MASK_BASE = 160;
    public static final int REMOVE_SPEED_UPGRADE = 184;
    public static final int REMOVE_ENERGY_UPGRADE = 185;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 186;
    public static final int REMOVE_ALL_ENERGY_UPGRADES = 187;
    public static final int REDSTONE_NEXT = 188;
    public static final int REDSTONE_PREVIOUS = 189;
    public static final int TOGGLE_GLOBAL_EJECT = 190;
    public static final int INTERACT_UPGRADE_INPUT = 191;
    public static final int INTERACT_UPGRADE_OUTPUT = 192;
    public static final int SIDE_CYCLE_BASE = 200;
    public static final int SIDE_DECREMENT_BASE = 220;
    public static final int SIDE_CLEAR_BASE = 240;
    public static final int CLEAR_TRANSMISSION_BASE = 260;
    public static final int CLEAR_ALL_TRANSMISSIONS = 263;
    public static final int DUMP_LANE_BASE = 280;
    /**
     * Screen layout in pixels; input lane x is PROCESS_START_X + lane * PROCESS_SPACING, giving
     * 29, 71, 113 and 155.
     */
    public static final int GUI_WIDTH = 204;
    public static final int GUI_HEIGHT = 212;
    public static final int PROCESS_START_X = 29;
    public static final int PROCESS_SPACING = 42;
    public static final int INPUT_Y = 24;
    public static final int PLAYER_INV_X = 21;
    public static final int PLAYER_INV_Y = 130;
    public static final int HOTBAR_Y = 188;
    /**
     * Slot indices follow the addSlot order in the private constructor: 0-3 inputs, 4-7 filters, 8
     * upgrade input, 9 upgrade output, and 10 onward the player inventory.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int FILTER_SLOT_START = 4;
    public static final int UPGRADE_INPUT_SLOT = 8;
    public static final int UPGRADE_OUTPUT_SLOT = 9;
    public static final int PLAYER_SLOT_START = 10;
    private final BlockPos pos;
    private final ContainerData data;
    @Nullable
    private final ParallelChemicalOxidizerBlockEntity tile;

    /**
     * Builds detached handlers of 4, 4 and 2 slots and a 62-value data array with no tile, so the
     * slot and data indices match the tile-backed layout.
     */
    public ParallelChemicalOxidizerMenu(int id, Inventory inv, BlockPos pos) {
        this(id, inv, new ItemStackHandler(4), new ItemStackHandler(4),
                new ItemStackHandler(2), new SimpleContainerData(62), pos, null);
    }

    public ParallelChemicalOxidizerMenu(
        int id,
        Inventory inv,
        ParallelChemicalOxidizerBlockEntity tile,
        ContainerData data
    ) {
        this(
            id,
            inv,
            tile.inputHandler(),
            tile.filterHandler(),
            tile.upgradeHandler(),
            data,
            tile.getBlockPos(),
            tile
        );
    }

    private ParallelChemicalOxidizerMenu(
        int id,
        Inventory inv,
        ItemStackHandler inputs,
        ItemStackHandler filters,
        ItemStackHandler upgrades,
        ContainerData data,
        BlockPos pos,
        @Nullable ParallelChemicalOxidizerBlockEntity tile
    ) {
        // The order of the addSlot calls fixes the slot indices that the constants above and
        // quickMoveStack depend on.
        super(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_MENU.get(), id);
        this.pos = pos;
        this.data = data;
        this.tile = tile;
        for (int i = 0; i < 4; i++) {
            this.addSlot(new SlotItemHandler(inputs, i, PROCESS_START_X + i * PROCESS_SPACING, INPUT_Y));
        }
        for (int i = 0; i < 4; i++) {
            // Filter slots are placed off-screen and refuse both placing and pickup, so filters
            // change only through the set-filter and clear-filter buttons; filterStack still reads
            // them.
            this.addSlot(new SlotItemHandler(filters, i, -1000, -1000) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }
            });
        }
        this.addSlot(new SlotItemHandler(upgrades, 0, -1000, -1000));
        // The upgrade output slot only allows taking items out; the screen goes through the
        // INTERACT_UPGRADE_* buttons instead, because both upgrade slots sit off-screen.
        this.addSlot(new SlotItemHandler(upgrades, 1, -1000, -1000) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory index skips the hotbar's 0-8; for example row 1, col 2 is index
                // 20, drawn at x 57, y 148.
                this.addSlot(new Slot(inv, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inv, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registers the 62 values for syncing; the accessors below depend on this exact index
        // layout.
        this.addDataSlots(data);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (tile == null) {
            return false;
        }
        int lane;
        // Lane-indexed actions are tried first; for example id 102 gives lane 2 and toggles that
        // lane's lock.
        if ((lane = laneFrom(id, LOCK_BASE)) >= 0) {
            tile.toggleLaneLock(lane);
            return true;
        }
        if ((lane = laneFrom(id, AUTO_EJECT_BASE)) >= 0) {
            tile.toggleLaneAutoEject(lane);
            return true;
        }
        if ((lane = laneFrom(id, PRIORITY_BASE)) >= 0) {
            tile.cycleLanePriority(lane);
            return true;
        }
        if ((lane = laneFrom(id, SET_FILTER_BASE)) >= 0) {
            tile.setFilterFromInput(lane);
            return true;
        }
        if ((lane = laneFrom(id, CLEAR_FILTER_BASE)) >= 0) {
            tile.clearFilter(lane);
            return true;
        }
        if ((lane = laneFrom(id, FILTER_MODE_BASE)) >= 0) {
            tile.toggleLaneFilterMode(lane);
            return true;
        }
        if ((lane = laneFrom(id, DUMP_LANE_BASE)) >= 0) {
            tile.dumpLane(lane);
            return true;
        }
        if (id == TOGGLE_BALANCED) {
            tile.toggleBalancedInput();
            return true;
        }
        if (id == TOGGLE_FINISH_NEAREST) {
            tile.toggleFinishNearestFirst();
            return true;
        }
        if (id == REMOVE_SPEED_UPGRADE) {
            tile.removeUpgrade(Upgrade.SPEED, false);
            return true;
        }
        if (id == REMOVE_ENERGY_UPGRADE) {
            tile.removeUpgrade(Upgrade.ENERGY, false);
            return true;
        }
        if (id == REMOVE_ALL_SPEED_UPGRADES) {
            tile.removeUpgrade(Upgrade.SPEED, true);
            return true;
        }
        if (id == REMOVE_ALL_ENERGY_UPGRADES) {
            tile.removeUpgrade(Upgrade.ENERGY, true);
            return true;
        }
        if (id == REDSTONE_NEXT) {
            tile.cycleRedstoneControl(false);
            return true;
        }
        if (id == REDSTONE_PREVIOUS) {
            tile.cycleRedstoneControl(true);
            return true;
        }
        if (id == TOGGLE_GLOBAL_EJECT) {
            tile.toggleGlobalChemicalAutoEject();
            return true;
        }
        if (id == INTERACT_UPGRADE_INPUT) {
            return interactUpgradeInput();
        }
        if (id == INTERACT_UPGRADE_OUTPUT) {
            return interactUpgradeOutput();
        }
        // Checked before the per-transmission range, so id 263 never clears transmission index 3
        // even if more types were configured.
        if (id == CLEAR_ALL_TRANSMISSIONS) {
            tile.clearAllSideConfiguration();
            return true;
        }
        // The range is bounded by the configured transmission count, so id 261 clears the second
        // configured type.
        int clearTransmission = id - CLEAR_TRANSMISSION_BASE;
        if (clearTransmission >= 0 && clearTransmission < configTransmissions().length) {
            tile.clearTransmission(configTransmissions()[clearTransmission]);
            return true;
        }
        int maskIndex = id - SIDE_LANE_MASK_BASE;
        // 24 ids are 6 relative sides times 4 lanes: side = index / 4, lane = index % 4. For
        // example id 167 gives index 7, which is side 1, lane 3.
        if (maskIndex >= 0 && maskIndex < 24) {
            tile.toggleLaneForRelativeSide(maskIndex / 4, maskIndex % 4);
            return true;
        }
        if (cycleSide(id, SIDE_CYCLE_BASE, false, false)) {
            return true;
        }
        if (cycleSide(id, SIDE_DECREMENT_BASE, true, false)) {
            return true;
        }
        // Any id not matched by a range above falls through each cycleSide call and returns false.
        return cycleSide(id, SIDE_CLEAR_BASE, false, true);
    }

    /**
     * Only reached after clickMenuButton's null check, so tile is set. A carried upgrade is
     * inserted into upgrade slot 0 and the leftover stays on the cursor. With an empty hand, the
     * whole slot 0 stack is taken onto the cursor.
     */
    private boolean interactUpgradeInput() {
        ItemStack carried = this.getCarried();
        ItemStack current = tile.upgradeHandler().getStackInSlot(0);
        if (!carried.isEmpty()) {
            if (!isStandardUpgrade(carried)) {
                return false;
            }
            ItemStack remainder = tile.upgradeHandler().insertItem(0, carried, false);
            // An unchanged count means the slot took nothing, so the cursor is left alone and
            // false is returned.
            if (remainder.getCount() == carried.getCount()) {
                return false;
            }
            this.setCarried(remainder);
            return true;
        }
        if (!current.isEmpty()) {
            this.setCarried(tile.upgradeHandler().extractItem(0, current.getCount(), false));
            return true;
        }
        return false;
    }

    /**
     * Takes from upgrade slot 1. An empty hand takes the whole stack. A matching carried stack is
     * topped up only to its max size; for example, carrying 60 of a max of 64 with 10 in the
     * output extracts 4.
     */
    private boolean interactUpgradeOutput() {
        ItemStack output = tile.upgradeHandler().getStackInSlot(1);
        if (output.isEmpty()) {
            return false;
        }
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) {
            this.setCarried(tile.upgradeHandler().extractItem(1, output.getCount(), false));
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(carried, output)) {
            return false;
        }
        int room = carried.getMaxStackSize() - carried.getCount();
        if (room <= 0) {
            return false;
        }
        ItemStack extracted = tile.upgradeHandler().extractItem(1, Math.min(room, output.getCount()), false);
        if (extracted.isEmpty()) {
            return false;
        }
        ItemStack combined = carried.copy();
        combined.grow(extracted.getCount());
        this.setCarried(combined);
        return true;
    }

    /**
     * Decodes a side button: transmission = encoded / 6, side = encoded % 6 as a RelativeSide
     * ordinal. For example, id 213 on SIDE_CYCLE_BASE is transmission 2, side 1. backwards and
     * clear pass straight through to cycleSideMode.
     */
    private boolean cycleSide(int id, int base, boolean backwards, boolean clear) {
        int encoded = id - base;
        // 3 transmissions x 6 sides
        if (encoded < 0 || encoded >= 18 || tile == null) {
            return false;
        }
        int transmission = encoded / 6;
        int side = encoded % 6;
        tile.cycleSideMode(configTransmissions()[transmission], RelativeSide.values()[side], backwards, clear);
        return true;
    }

    private static int laneFrom(int id, int base) {
        int lane = id - base;
        return lane >= 0 && lane < 4 ? lane : -1;
    }

    /**
     * Machine slots (0-9) move to the player slots, filled from the end. A player's speed or
     * energy upgrade goes only to slot 8, because the range end is exclusive. Any other item is
     * offered to the tile's balanced insertion. Returning EMPTY tells the caller nothing moved,
     * which stops repeated shift-click transfers.
     */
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
        if (index < PLAYER_SLOT_START) {
            if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (isStandardUpgrade(stack)) {
            if (!moveItemStackTo(stack, UPGRADE_INPUT_SLOT, UPGRADE_OUTPUT_SLOT, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            if (tile == null) {
                return ItemStack.EMPTY;
            }
            // The remainder's count becomes the slot's count; if it is unchanged, no lane accepted
            // any items.
            ItemStack remainder = tile.insertBalanced(stack, false);
            if (remainder.getCount() == stack.getCount()) {
                return ItemStack.EMPTY;
            }
            stack.setCount(remainder.getCount());
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return copy;
    }

    /**
     * Only speed and energy upgrade items count; any other upgrade is routed to the input lanes
     * instead.
     */
    private static boolean isStandardUpgrade(ItemStack stack) {
        return !stack.isEmpty()
            && (stack.getItem() == MekanismItems.SPEED_UPGRADE.get()
                || stack.getItem() == MekanismItems.ENERGY_UPGRADE.get());
    }

    /**
     * Without a tile, checks that the block entity still exists at pos and that the player is
     * within a squared distance of 64 (8 blocks) of the block centre.
     */
    @Override
    public boolean stillValid(Player player) {
        if (tile != null) {
            return tile.stillValid(player);
        }
        return player.level().getBlockEntity(pos) instanceof ParallelChemicalOxidizerBlockEntity
            && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    public BlockPos machinePos() {
        return pos;
    }

    /**
     * The order of this array is the transmission index used by the side button ids, the
     * clear-transmission ids and data indices 37-54.
     */
    public TransmissionType[] configTransmissions() {
        return ParallelChemicalOxidizerBlockEntity.CONFIG_TRANSMISSIONS;
    }

    public boolean supportsTransmission(TransmissionType transmission) {
        return transmissionIndex(transmission) >= 0;
    }

    public boolean canAutoEject(TransmissionType transmission) {
        return transmission == TransmissionType.CHEMICAL;
    }

    /**
     * Only the chemical type reports auto-eject, and it always reflects the single global flag,
     * not a per-type setting.
     */
    public boolean autoEject(TransmissionType transmission) {
        return transmission == TransmissionType.CHEMICAL && globalAutoEject();
    }

    /**
     * Every transmission maps to the one global toggle, because the argument is ignored.
     */
    public int toggleEjectButtonId(TransmissionType transmission) {
        return TOGGLE_GLOBAL_EJECT;
    }

    /**
     * A transmission that is not configured maps to the clear-all button.
     */
    public int clearTransmissionButtonId(TransmissionType transmission) {
        int index = transmissionIndex(transmission);
        return index < 0 ? CLEAR_ALL_TRANSMISSIONS : CLEAR_TRANSMISSION_BASE + index;
    }

    private static int transmissionIndex(TransmissionType transmission) {
        TransmissionType[] types = ParallelChemicalOxidizerBlockEntity.CONFIG_TRANSMISSIONS;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == transmission) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Data layout: 0-3 progress, 4 ticks required, 5-8 status, 9-12 priority, 13 lock bits, 14
     * auto-eject bits, 15 balanced, 16-17 upgrade counts, 18 energy, 19 active bits, 20 filter
     * bits, 21 strict bits, 22 finish-nearest, 23 energy per tick, 24 active processes, 25-28
     * output amounts, 29-32 chemical ids, 33 capacity, 34 redstone mode, 35 powered, 36 global
     * eject, 37-54 side modes, 55-60 lane masks, 61 upgrade progress.
     */
    public int progress(int lane) {
        return data.get(lane);
    }

    /**
     * Clamped to at least 1, so the screen can divide by it safely.
     */
    public int ticksRequired() {
        return Math.max(1, data.get(4));
    }

    public int statusOrdinal(int lane) {
        return data.get(5 + lane);
    }

    public int priority(int lane) {
        return data.get(9 + lane);
    }

    /**
     * One bit per lane; a value of 5 means lanes 0 and 2 are locked.
     */
    public boolean locked(int lane) {
        return (data.get(13) & 1 << lane) != 0;
    }

    public boolean autoEject(int lane) {
        return (data.get(14) & 1 << lane) != 0;
    }

    public boolean balancedInput() {
        return data.get(15) != 0;
    }

    public int speedUpgrades() {
        return data.get(16);
    }

    public int energyUpgrades() {
        return data.get(17);
    }

    public int energyStored() {
        return data.get(18);
    }

    public boolean active(int lane) {
        return (data.get(19) & 1 << lane) != 0;
    }

    public boolean hasFilter(int lane) {
        return (data.get(20) & 1 << lane) != 0;
    }

    public boolean strictFilter(int lane) {
        return (data.get(21) & 1 << lane) != 0;
    }

    public boolean finishNearestFirst() {
        return data.get(22) != 0;
    }

    public int currentEnergyPerTick() {
        return data.get(23);
    }

    public int activeProcesses() {
        return data.get(24);
    }

    public int outputAmount(int lane) {
        return data.get(25 + lane);
    }

    public int outputChemicalId(int lane) {
        return data.get(29 + lane);
    }

    public int energyCapacity() {
        return Math.max(1, data.get(33));
    }

    public int redstoneControlOrdinal() {
        return data.get(34);
    }

    public boolean redstonePowered() {
        return data.get(35) != 0;
    }

    public boolean globalAutoEject() {
        return data.get(36) != 0;
    }

    /**
     * Six entries per transmission; transmission 1, side 2 reads index 45.
     */
    public int sideModeOrdinal(int transmission, int side) {
        return data.get(37 + transmission * 6 + side);
    }

    public DataType sideMode(TransmissionType transmission, RelativeSide side) {
        int ti = transmissionIndex(transmission);
        if (ti < 0) {
            return DataType.NONE;
        }
        DataType[] values = DataType.values();
        int ordinal = sideModeOrdinal(ti, side.ordinal());
        // An ordinal outside the DataType range falls back to NONE instead of throwing.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DataType.NONE;
    }

    public int laneOutputMask(int side) {
        // Only the low four bits count, one per lane.
        return data.get(55 + side) & 15;
    }

    public boolean laneOutputEnabled(int side, int lane) {
        return (laneOutputMask(side) & 1 << lane) != 0;
    }

    /**
     * Clamped at 0, so progress past the requirement never shows a negative number.
     */
    public int remainingTicks(int lane) {
        return Math.max(0, ticksRequired() - progress(lane));
    }

    public double upgradeProgress() {
        // The raw value is out of 20 and clamped to 0..1; for example, 10 gives 0.5.
        return Math.max(0.0, Math.min(1.0, data.get(61) / 20.0));
    }

    public ItemStack filterStack(int lane) {
        return slots.get(FILTER_SLOT_START + lane).getItem();
    }

    public ItemStack upgradeInputStack() {
        return slots.get(UPGRADE_INPUT_SLOT).getItem();
    }

    public ItemStack upgradeOutputStack() {
        return slots.get(UPGRADE_OUTPUT_SLOT).getItem();
    }

    public IRedstoneControl.RedstoneControl redstoneControl() {
        IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        // floorMod wraps any synced int into range, so -1 maps to the last constant instead of
        // throwing.
        return values[Math.floorMod(redstoneControlOrdinal(), values.length)];
    }

    public ParallelChemicalOxidizerLogic.LaneStatus laneStatus(int lane) {
        ParallelChemicalOxidizerLogic.LaneStatus[] values = ParallelChemicalOxidizerLogic.LaneStatus.values();
        return values[Math.floorMod(statusOrdinal(lane), values.length)];
    }
}
