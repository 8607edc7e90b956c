/*
 * Runs a thirteen-lane smelting machine: each server tick pulls energy from the charge slot, reads
 * redstone, optionally ejects and rebalances items, then advances every lane whose input has a
 * smelting recipe and whose paired output slot has room, paying energy per lane per tick. One
 * 27-slot item handler holds inputs 0–12, outputs 13–25 and the energy item at 26. Per-side
 * wrapper handlers expose parts of it according to the item and energy side configurations, and an
 * internal energy buffer backs the receive-only energy capabilities. Upgrades from a two-slot
 * upgrade inventory or the install methods feed recalculateUpgrades, which sets lane duration,
 * operations per tick, energy cost and capacity. A ContainerData view syncs state to the menu, and
 * save and load persist everything, with migration for saves lacking a marker and imports from
 * other machine data.
 */
package com.pridarex.quantumtier.factory.blockentity;

import com.pridarex.quantumtier.factory.block.QuantumSmeltingFactoryBlock;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.common.config.MekanismConfig;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.upgrade.IUpgradeData;
import mekanism.common.upgrade.MachineUpgradeData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Quantum-tier multi-process smelting factory.
 *
 * <p>{@link #processHandler} holds the input slots, the matching output slots and the energy item
 * slot; it is the single source of truth for items.</p>
 */
public final class QuantumSmeltingFactoryBlockEntity extends BlockEntity
        implements MenuProvider, IRedstoneControl {
    /**
     * Lane count; lane i reads its input from slot i and writes to output slot PROCESSES + i, so
     * lane 0 pairs slots 0 and 13 and lane 12 pairs slots 12 and 25.
     */
    public static final int PROCESSES = 13;
    /**
     * Base values are scaled by upgrades in recalculateUpgrades and getEffectiveEnergyPerTick;
     * with no upgrades a lane takes 200 ticks and 50 energy per tick.
     */
    public static int BASE_TICKS_REQUIRED = 200;
    public static long BASE_ENERGY_PER_TICK = 50L;
    public static long BASE_ENERGY_CAPACITY = 130_000L;
    /**
     * Ticks an upgrade stack must sit in upgrade slot 0 before tickUpgrades installs it.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;

    /**
     * The charge slot sits right after the 26 lane slots, which is why the handler size is 27.
     */
    public static int ENERGY_ITEM_SLOT = 26;
    public static final int PROCESS_SLOT_COUNT = 26;
    public static final int PROCESS_HANDLER_SIZE = 27;
    public static final TransmissionType[] CONFIG_TRANSMISSIONS = {TransmissionType.ITEM, TransmissionType.ENERGY};

    /**
     * Powered ticks each lane has accumulated toward ticksRequired; reset to zero when the lane
     * empties, loses its recipe, switches recipe or completes.
     */
    private final int[] progress = new int[PROCESSES];
    /**
     * Recipe each lane last ran, compared by identity each tick to detect that a lane's input now
     * resolves to a different recipe.
     */
    private final ItemStackToItemStackRecipe[] activeRecipes = new ItemStackToItemStackRecipe[PROCESSES];
    private int ticksRequired = BASE_TICKS_REQUIRED;
    /**
     * Multiplier applied to a lane's consumption and output on completion; stays 1 unless upgrades
     * push the computed duration below one tick.
     */
    private int operationsPerTick = 1;
    private int speedUpgrades;
    private int energyUpgrades;
    private int efficiencyUpgrades;
    private int processingUpgrades;
    /**
     * Counts up toward UPGRADE_INSTALL_TICKS while an installable stack waits in slot 0; reset
     * whenever slot 0 changes or an install or removal happens.
     */
    private int upgradeTicks;
    /**
     * Sum of energy spent by all lanes in the current tick, rebuilt from zero each tick for
     * display.
     */
    private long energyUsingPerTick;
    private long energyNeededPerProcessTick = BASE_ENERGY_PER_TICK;
    /**
     * Remaining ticks during which tickServer re-notifies neighbouring blocks; set after load,
     * migration and side changes so cables see the new sides.
     */
    private int externalConnectionRefreshTicks = 3;
    /**
     * sorting is the user toggle; sortingNeeded marks that input slots changed since the last
     * pass; sortingInProgress suppresses that marking while the sorter itself writes slots.
     */
    private boolean sorting;
    private boolean sortingNeeded = true;
    private boolean sortingInProgress;
    private boolean autoEject;
    private int activeProcesses;
    private RedstoneControl redstoneControl = RedstoneControl.DISABLED;
    /**
     * Current and previous neighbour-signal state, plus the PULSE latch that lets lanes run after
     * a rising edge until one of them completes.
     */
    private boolean redstonePowered;
    private boolean redstoneWasPowered;
    private boolean pulseRun;

    private final EnergyBuffer energy = new EnergyBuffer(BASE_ENERGY_CAPACITY);

    /**
     * Single store for all lane and charge items; every side handler, the menu and the tick logic
     * read and write through it.
     */
    private final ItemStackHandler processHandler = new ItemStackHandler(PROCESS_HANDLER_SIZE) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Input slots accept only stacks that some smelting recipe takes, so lanes never hold
            // unprocessable items put in through insertItem; output slots fall to the final false
            // and accept nothing by insertion, only by setStackInSlot.
            if (slot >= 0 && slot < PROCESSES) return isValidInputItem(stack);
            if (slot == ENERGY_ITEM_SLOT) {
                if (EnergyInventorySlot.fillInsertCheck(stack)) return true;
                // Besides chargeable items, the charge slot takes items that convert to energy;
                // the conversion check needs a level, so before the entity has one only chargeable
                // items pass.
                return level != null && EnergyInventorySlot.getPotentialConversion(level, stack) > 0L;
            }
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any input change re-arms sorting, except changes made by the sorter itself, which
            // would otherwise re-trigger a sort every tick.
            if (slot < PROCESSES && !sortingInProgress) sortingNeeded = true;
            setChanged();
        }
    };

    /**
     * Slot 0 receives upgrades to install; slot 1 receives upgrades removed from the machine and,
     * since isItemValid refuses it, can't be filled by insertion.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && (getSupportedUpgrade(stack) != null || isEfficiencyUpgrade(stack) || isProcessingUpgrade(stack));
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Swapping the waiting upgrade stack restarts the install countdown.
            if (slot == 0) upgradeTicks = 0;
            setChanged();
        }
    };

    /**
     * Side configuration per transmission type; only ITEM and ENERGY are ever put in, and a
     * missing entry makes lookups report NONE.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    /**
     * One wrapper per relative side, built once in initializeSideConfiguration and handed out as
     * capabilities; each reads its side's mode live on every call.
     */
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);

    /**
     * Index layout: 0–12 lane progress, 13–24 scalar values, 25–36 side modes, 37–40 later
     * scalars; COUNT is 41.
     */
    private final ContainerData data = new ContainerData() {
        // Two transmission types times six sides.
        private static final int META = 13, TICKS_REQUIRED = 13, ENERGY = 14, MAX_ENERGY = 15,
                ENERGY_NEEDED = 16, ENERGY_USING = 17, SPEED_UPGRADES = 18,
                ENERGY_UPGRADES = 19, UPGRADE_TICKS = 20, SORTING = 21, AUTO_EJECT = 22,
                REDSTONE_CONTROL = 23, REDSTONE_POWERED = 24,
                SIDE_CONFIG_START = 25, SIDE_CONFIG_END = SIDE_CONFIG_START + 12,
                OPERATIONS_PER_TICK = SIDE_CONFIG_END, ACTIVE_PROCESSES = SIDE_CONFIG_END + 1,
                EFFICIENCY_UPGRADES = SIDE_CONFIG_END + 2, PROCESSING_UPGRADES = SIDE_CONFIG_END + 3,
                COUNT = PROCESSING_UPGRADES + 1;

        @Override
        public int get(int index) {
            // Progress indices come first, so they are checked before the switch.
            if (index >= 0 && index < PROCESSES) return progress[index];
            if (index >= SIDE_CONFIG_START && index < SIDE_CONFIG_END) {
                int encoded = index - SIDE_CONFIG_START;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                RelativeSide side = RelativeSide.values()[encoded % 6];
                // Example: index 32 gives encoded 7, so transmission ENERGY (7 / 6 = 1) and the
                // second RelativeSide (7 % 6 = 1); the value sent is that side's DataType ordinal.
                return getSideMode(transmission, side).ordinal();
            }
            return switch (index) {
                case TICKS_REQUIRED -> ticksRequired;
                // Energy values are longs, so they are clamped into int range before being synced.
                case ENERGY -> clampInt(energy.getEnergy());
                case MAX_ENERGY -> clampInt(energy.getMaxEnergy());
                case ENERGY_NEEDED -> clampInt(energyNeededPerProcessTick);
                case ENERGY_USING -> clampInt(energyUsingPerTick);
                case SPEED_UPGRADES -> speedUpgrades;
                case ENERGY_UPGRADES -> energyUpgrades;
                case UPGRADE_TICKS -> upgradeTicks;
                case SORTING -> sorting ? 1 : 0;
                case AUTO_EJECT -> autoEject ? 1 : 0;
                case REDSTONE_CONTROL -> redstoneControl.ordinal();
                case REDSTONE_POWERED -> redstonePowered ? 1 : 0;
                case OPERATIONS_PER_TICK -> operationsPerTick;
                case ACTIVE_PROCESSES -> activeProcesses;
                case EFFICIENCY_UPGRADES -> efficiencyUpgrades;
                case PROCESSING_UPGRADES -> processingUpgrades;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only progress, side modes, sorting and auto-eject can be written back through this
            // view; other indices are ignored.
            if (index >= 0 && index < PROCESSES) progress[index] = Math.max(0, value);
            else if (index >= SIDE_CONFIG_START && index < SIDE_CONFIG_END) {
                int encoded = index - SIDE_CONFIG_START;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                ConfigInfo info = sideConfigs.get(transmission);
                if (info != null) {
                    DataType[] values = DataType.values();
                    // floorMod wraps any incoming int, including negatives, into a valid DataType
                    // ordinal, so a bad value can't index out of range.
                    info.setDataType(values[Math.floorMod(value, values.length)],
                            RelativeSide.values()[encoded % 6]);
                }
            } else if (index == SORTING) sorting = value != 0;
            else if (index == AUTO_EJECT) autoEject = value != 0;
        }

        @Override
        public int getCount() { return COUNT; }
    };

    /**
     * Side configuration must exist before recalculateUpgrades so that the energy capacity is set
     * on a fully built entity.
     */
    public QuantumSmeltingFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY.get(), pos, state);
        initializeSideConfiguration();
        recalculateUpgrades();
    }

    /**
     * Saturates instead of truncating, so a stored value above Integer.MAX_VALUE reads as
     * MAX_VALUE rather than wrapping negative.
     */
    private static int clampInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * Builds both side configurations with live isEmpty callbacks, defaults every side to
     * INPUT_OUTPUT, and creates the per-side handlers that itemHandler, energyStorage and
     * strictEnergyHandler return.
     */
    private void initializeSideConfiguration() {
        ConfigInfo item = new ConfigInfo();
        item.setCanEject(true);
        // The INPUT_OUTPUT slot info counts as empty only when both lane inputs and outputs are
        // empty.
        item.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.allInputsEmpty(); }
        });
        item.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.allOutputsEmpty(); }
        });
        item.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.allInputsEmpty() && QuantumSmeltingFactoryBlockEntity.this.allOutputsEmpty(); }
        });
        // ENERGY mode on an item side exposes only the charge slot, handled by SidedItemHandler.
        item.addSlotInfo(DataType.ENERGY, new SimpleSlotInfo(true, true) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.processHandler.getStackInSlot(ENERGY_ITEM_SLOT).isEmpty(); }
        });
        for (RelativeSide side : RelativeSide.values()) item.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.ITEM, item);

        ConfigInfo energyConfig = new ConfigInfo();
        // Energy sides can't eject, so importAutoEject leaves this configuration alone; only input
        // modes are offered.
        energyConfig.setCanEject(false);
        energyConfig.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.energy.getEnergy() == 0; }
        });
        energyConfig.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true) {
            @Override public boolean isEmpty() { return QuantumSmeltingFactoryBlockEntity.this.energy.getEnergy() == 0; }
        });
        for (RelativeSide side : RelativeSide.values()) energyConfig.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.ENERGY, energyConfig);

        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedItemHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
        }
    }

    /**
     * Static entry point for the block's server ticker; all work happens in tickServer.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, QuantumSmeltingFactoryBlockEntity factory) {
        factory.tickServer();
    }

    /**
     * Order matters: upgrades and charging run first so this tick's lanes use the new rates and
     * energy, redstone is read before canRunByRedstone, and ejection and sorting run before lanes
     * so freed output room and rebalanced inputs count this tick.
     */
    private void tickServer() {
        // Neighbour notification repeats for a few ticks because adjacent cables may not be ready
        // on the first tick after load or a change.
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        tickUpgrades();
        fillEnergyFromItem();
        updateRedstoneState();
        if (autoEject) ejectOutputs();
        if (sorting && sortingNeeded) sortInventory();

        // Per-tick totals restart from zero, and the per-lane cost is recomputed so it always
        // matches current upgrades.
        activeProcesses = 0;
        energyUsingPerTick = 0L;
        energyNeededPerProcessTick = getEffectiveEnergyPerTick();
        boolean redstoneAllows = canRunByRedstone();
        boolean completedDuringPulse = false;

        for (int process = 0; process < PROCESSES; process++) {
            ItemStack input = processHandler.getStackInSlot(process);
            // An empty or unrecognised input clears the lane so a stale recipe or progress can't
            // carry over to the next item.
            if (input.isEmpty()) { progress[process] = 0; activeRecipes[process] = null; continue; }
            ItemStackToItemStackRecipe recipe = findRecipe(input);
            if (recipe == null) { progress[process] = 0; activeRecipes[process] = null; continue; }
            // A lane whose input now matches a different recipe restarts from zero instead of
            // finishing the new recipe with old progress.
            if (activeRecipes[process] != null && activeRecipes[process] != recipe) progress[process] = 0;
            activeRecipes[process] = recipe;

            // The recipe is still recorded when the lane can't run, so a lane blocked by a full
            // output or redstone keeps its progress.
            int operations = getAvailableOperations(process, recipe);
            if (operations <= 0 || !redstoneAllows) continue;

            // Cost scales with how many operations the lane would do; example: 50 per tick times 3
            // operations needs 150 energy this tick.
            long required = saturatedMultiply(energyNeededPerProcessTick, operations);
            // A lane that can't afford its cost just waits this tick; lanes are paid in index
            // order, so low lanes get energy first when the buffer runs short.
            if (energy.getEnergy() < required) continue;
            energy.extract(required);
            energyUsingPerTick = saturatedAdd(energyUsingPerTick, required);
            activeProcesses++;
            // Progress grows by one per paid tick regardless of operations; operations only
            // multiply the result on completion.
            progress[process]++;
            if (progress[process] >= ticksRequired) {
                complete(process, recipe, operations);
                progress[process] = 0;
                activeRecipes[process] = null;
                sortingNeeded = true;
                // In PULSE mode the first completion ends the pulse run after this tick, so one
                // rising edge yields one batch of completions.
                if (redstoneControl == RedstoneControl.PULSE) completedDuringPulse = true;
            }
        }
        if (redstoneControl == RedstoneControl.PULSE && completedDuringPulse) pulseRun = false;
        // setMachineActive only changes the block when the flag differs, avoiding a block update
        // every tick.
        setMachineActive(activeProcesses > 0);
        setChanged();
    }

    /**
     * Returns 0 when either factor is non-positive and Long.MAX_VALUE when a * b would overflow.
     */
    private long saturatedMultiply(long a, int b) {
        if (a <= 0L || b <= 0) return 0L;
        if (a > Long.MAX_VALUE / b) return Long.MAX_VALUE;
        return a * b;
    }

    /**
     * Caps at Long.MAX_VALUE when adding a positive b would overflow.
     */
    private long saturatedAdd(long a, long b) {
        if (b > 0L && a > Long.MAX_VALUE - b) return Long.MAX_VALUE;
        return a + b;
    }

    /**
     * Null when the level isn't set yet or the input is empty; otherwise the first smelting recipe
     * the recipe cache finds for the stack.
     */
    @Nullable
    private ItemStackToItemStackRecipe findRecipe(ItemStack input) {
        if (level == null || input.isEmpty()) return null;
        return MekanismRecipeType.SMELTING.getInputCache().findFirstRecipe(level, input);
    }

    /**
     * Also used by the item handler's validity check, so inputs are rejected until the entity is
     * in a level.
     */
    public boolean isValidInputItem(ItemStack stack) {
        return level != null && !stack.isEmpty()
                && MekanismRecipeType.SMELTING.getInputCache().containsInput(level, stack);
    }

    /**
     * Returns how many recipe executions the lane can do at once: the minimum of
     * operationsPerTick, input count divided by the amount needed, and output room divided by
     * result size. Example: 10 ore needing 1 each, empty output, result of 1 with a max stack of
     * 64, gives min(1, 10, 64) = 1; an output already holding 64 gives 0.
     */
    private int getAvailableOperations(int process, ItemStackToItemStackRecipe recipe) {
        ItemStack input = processHandler.getStackInSlot(process); if (input.isEmpty()) return 0;
        long neededLong = recipe.getInput().getNeededAmount(input);
        // A needed amount that is zero, negative or beyond int range makes the lane unusable
        // rather than risking a divide by zero or overflow.
        if (neededLong <= 0L || neededLong > Integer.MAX_VALUE) return 0;
        int needed = (int) neededLong; int byInput = input.getCount() / needed; if (byInput <= 0) return 0;
        ItemStack result = recipe.getOutput(input); if (result.isEmpty()) return 0;
        // The output slot must be empty or already hold the same item and components as the
        // result; any other item blocks the lane.
        ItemStack output = processHandler.getStackInSlot(PROCESSES + process);
        int room;
        if (output.isEmpty()) room = result.getMaxStackSize();
        else if (!ItemStack.isSameItemSameComponents(output, result)) return 0;
        else room = output.getMaxStackSize() - output.getCount();
        // A result with count zero or less gives no operations.
        int byOutput = result.getCount() <= 0 ? 0 : room / result.getCount();
        return Math.max(0, Math.min(operationsPerTick, Math.min(byInput, byOutput)));
    }

    /**
     * Moves the inputs of a finished lane into its output slot; it relies on
     * getAvailableOperations having confirmed input and output room this same tick.
     */
    private void complete(int process, ItemStackToItemStackRecipe recipe, int operations) {
        ItemStack input = processHandler.getStackInSlot(process);
        long neededLong = recipe.getInput().getNeededAmount(input);
        if (neededLong <= 0L || neededLong > Integer.MAX_VALUE) return;
        // Example: 1 input per operation and 2 operations consumes 2 items.
        int consume = (int) neededLong * operations;
        ItemStack result = recipe.getOutput(input); if (result.isEmpty()) return;
        // Extracting through the handler fires onContentsChanged, which re-arms sorting and marks
        // the entity changed.
        processHandler.extractItem(process, consume, false);
        ItemStack produced = result.copy();
        // The recipe result is copied before its count is set, since the recipe returns a stack
        // that must not be mutated; example: result of 1 with 2 operations produces 2.
        produced.setCount(result.getCount() * operations);
        int outSlot = PROCESSES + process; ItemStack output = processHandler.getStackInSlot(outSlot);
        // Setting a grown copy instead of growing in place lets the handler see the change and
        // fire its change callback.
        if (output.isEmpty()) processHandler.setStackInSlot(outSlot, produced);
        else { ItemStack grown = output.copy(); grown.grow(produced.getCount()); processHandler.setStackInSlot(outSlot, grown); }
    }

    /**
     * Spreads identical input stacks over empty lanes and evens them out. Example: 10 ore in lane
     * 0 with the other lanes and outputs empty and 1 ore per operation gives maxTargets 10, claims
     * lanes 1–9, and leaves 1 ore in each of lanes 0–9. The finally block always drops
     * sortingInProgress and clears sortingNeeded, even after an early return.
     */
    private void sortInventory() {
        sortingInProgress = true;
        try {
            List<SortGroup> groups = new ArrayList<>();
            List<Integer> emptySlots = new ArrayList<>();
            for (int process = 0; process < PROCESSES; process++) {
                ItemStack stack = processHandler.getStackInSlot(process);
                // Lanes are grouped by item plus components, and empty lanes are collected as
                // candidates.
                if (stack.isEmpty()) { emptySlots.add(process); continue; }
                SortGroup group = findSortGroup(groups, stack);
                if (group == null) { group = new SortGroup(stack.copy()); groups.add(group); }
                group.processes.add(process);
                group.totalCount += stack.getCount();
            }
            // With no inputs there is nothing to spread.
            if (groups.isEmpty()) return;
            for (SortGroup group : groups) {
                // A group without a recipe keeps a per-slot minimum of 1 and is spread like any
                // other group.
                group.recipe = findRecipe(group.prototype);
                if (group.recipe == null) continue;
                long needed = group.recipe.getInput().getNeededAmount(group.prototype);
                // minPerSlot is the recipe's input amount, so no lane gets fewer items than one
                // operation needs.
                if (needed > 0L && needed <= Integer.MAX_VALUE) group.minPerSlot = (int) needed;
            }
            // Groups claim empty lanes in the order they were first found; once the empty list
            // runs out, later groups only rebalance their own lanes.
            for (SortGroup group : groups) {
                if (emptySlots.isEmpty()) break;
                // A group never takes more lanes than it can fill with minPerSlot each; example: 7
                // items needing 2 each gives 3 lanes.
                int maxTargets = group.totalCount / Math.max(1, group.minPerSlot);
                if (maxTargets <= group.processes.size()) continue;
                int wanted = maxTargets - group.processes.size(); List<Integer> claimed = new ArrayList<>();
                for (int process : emptySlots) {
                    // Empty lanes whose output holds something incompatible are skipped so spread
                    // items wouldn't stall there.
                    if (!canAssignSortTarget(process, group.prototype, group.recipe)) continue;
                    group.processes.add(process); claimed.add(process);
                    if (claimed.size() >= wanted) break;
                }
                // Claimed lanes are removed so no two groups share a lane.
                emptySlots.removeAll(claimed);
            }
            // Redistribution happens after all claims so each group knows its final lane list.
            for (SortGroup group : groups) distributeSortGroup(group);
        } finally { sortingInProgress = false; sortingNeeded = false; }
    }

    /**
     * Linear search by item and components; null means the stack starts a new group.
     */
    @Nullable
    private static SortGroup findSortGroup(List<SortGroup> groups, ItemStack stack) {
        for (SortGroup group : groups) if (ItemStack.isSameItemSameComponents(group.prototype, stack)) return group;
        return null;
    }

    /**
     * A lane may take this input if its output slot is empty, or holds the same result with room
     * for at least one more result.
     */
    private boolean canAssignSortTarget(int process, ItemStack input, @Nullable ItemStackToItemStackRecipe cachedRecipe) {
        ItemStack output = processHandler.getStackInSlot(PROCESSES + process);
        if (output.isEmpty()) return true;
        ItemStackToItemStackRecipe recipe = cachedRecipe != null ? cachedRecipe : findRecipe(input);
        if (recipe == null) return false;
        ItemStack result = recipe.getOutput(input);
        return !result.isEmpty() && ItemStack.isSameItemSameComponents(output, result)
                && output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    /**
     * Rewrites a group's lanes with an even share, with the remainder handed out in chunks of
     * minPerSlot. Example: 10 items, 3 lanes, 4 needed per operation: perSlot 3 is trimmed to 0,
     * remainder becomes 1 + 3 × 3 = 10, and the lanes get 4, 4 and 2.
     */
    private void distributeSortGroup(SortGroup group) {
        // A group with one lane has nothing to balance.
        int processCount = group.processes.size(); if (processCount <= 1) return;
        int maxStack = group.prototype.getMaxStackSize(); int perSlot = group.totalCount / processCount;
        // When the even share already equals the max stack size, the slots are left as they are.
        if (perSlot == maxStack) return;
        int remainder = group.totalCount % processCount; int step = Math.max(1, group.minPerSlot);
        if (step > 1) {
            // Shares are rounded down to a multiple of the needed amount, and the trimmed items
            // join the remainder.
            int misalignment = perSlot % step;
            if (misalignment > 0) { perSlot -= misalignment; remainder += misalignment * processCount; }
            // The step is shrunk so adding one step never exceeds the max stack size.
            if (perSlot + step > maxStack) step = Math.max(0, maxStack - perSlot);
        }
        for (int process : group.processes) {
            int targetCount = perSlot;
            if (remainder > 0) {
                int add = step <= 0 ? 0 : Math.min(remainder, step);
                targetCount += add; remainder -= add;
            }
            // A target of zero or less clears the slot instead of writing an empty-count stack.
            processHandler.setStackInSlot(process, targetCount <= 0 ? ItemStack.EMPTY : group.prototype.copyWithCount(targetCount));
        }
    }

    /**
     * Working record for one sort pass: a copy of the first stack as the prototype, its lanes, the
     * combined count, and the recipe's needed amount.
     */
    private static final class SortGroup {
        private final ItemStack prototype;
        private final List<Integer> processes = new ArrayList<>();
        private int totalCount;
        private int minPerSlot = 1;
        @Nullable private ItemStackToItemStackRecipe recipe;
        private SortGroup(ItemStack prototype) { this.prototype = prototype; }
    }

    /**
     * Charges the buffer from the charge slot, but only when the buffer has room, so nothing is
     * drawn that can't be stored.
     */
    private void fillEnergyFromItem() {
        if (level == null || energy.getNeeded() <= 0L) return;
        ItemStack stack = processHandler.getStackInSlot(ENERGY_ITEM_SLOT); if (stack.isEmpty()) return;
        IStrictEnergyHandler itemEnergy = EnergyCompatUtils.getStrictEnergyHandler(stack);
        if (itemEnergy != null) {
            // Simulating first caps the draw at the buffer's free space; example: 1,000 needed
            // against an item holding 5,000 draws 1,000.
            long available = itemEnergy.extractEnergy(energy.getNeeded(), Action.SIMULATE);
            if (available > 0L) {
                long extracted = itemEnergy.extractEnergy(available, Action.EXECUTE);
                energy.insert(extracted);
                // Writing the same stack back fires the change callback so the drained item is
                // saved.
                processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
                return;
            }
        }
        long conversion = EnergyInventorySlot.getPotentialConversion(level, stack);
        // A converting item is consumed only when its whole value fits in the free space, so a
        // partial conversion never wastes energy.
        if (conversion <= 0L || conversion > energy.getNeeded()) return;
        energy.insert(conversion);
        stack.shrink(1);
        processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
    }

    /**
     * Pushes output slots into neighbouring item handlers on every side whose item mode can
     * output; inputs and the charge slot are never ejected.
     */
    private void ejectOutputs() {
        if (level == null || level.isClientSide) return;
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            // Global directions are mapped to relative sides so the configuration turns with the
            // block's facing.
            if (!getSideMode(TransmissionType.ITEM, relative).canOutput()) continue;
            // The neighbour is queried from its own point of view, hence the opposite face.
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    worldPosition.relative(direction), direction.getOpposite());
            if (target == null) continue;
            for (int process = 0; process < PROCESSES; process++) {
                int slot = PROCESSES + process; ItemStack source = processHandler.getStackInSlot(slot);
                if (source.isEmpty()) continue;
                // A simulated insert of a copy finds how much the target takes, so only that many
                // items leave the output slot.
                ItemStack remainder = insertIntoHandler(target, source.copy(), true);
                int accepted = source.getCount() - remainder.getCount(); if (accepted <= 0) continue;
                // The real extraction may differ from the simulation, so whatever the target then
                // refuses is put back into the same slot.
                ItemStack extracted = processHandler.extractItem(slot, accepted, false);
                ItemStack realRemainder = insertIntoHandler(target, extracted, false);
                if (!realRemainder.isEmpty()) {
                    ItemStack current = processHandler.getStackInSlot(slot);
                    if (current.isEmpty()) processHandler.setStackInSlot(slot, realRemainder);
                    else { ItemStack restored = current.copy(); restored.grow(realRemainder.getCount()); processHandler.setStackInSlot(slot, restored); }
                }
            }
        }
    }

    /**
     * Offers the stack to each target slot in order until it is used up, returning what is left;
     * empty when everything fit.
     */
    private static ItemStack insertIntoHandler(IItemHandler target, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < target.getSlots() && !remaining.isEmpty(); slot++)
            remaining = target.insertItem(slot, remaining, simulate);
        return remaining;
    }

    /**
     * Records the previous signal for wasPowered and latches a pulse run on a rising edge in PULSE
     * mode.
     */
    private void updateRedstoneState() {
        if (level == null) return;
        boolean previous = redstonePowered;
        redstoneWasPowered = previous;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        if (redstoneControl == RedstoneControl.PULSE && redstonePowered && !previous) pulseRun = true;
    }

    /**
     * DISABLED always runs, HIGH needs a signal, LOW needs no signal, and PULSE runs only while
     * latched by a rising edge.
     */
    private boolean canRunByRedstone() {
        return switch (redstoneControl) {
            case DISABLED -> true; case HIGH -> redstonePowered; case LOW -> !redstonePowered; case PULSE -> pulseRun;
        };
    }

    /**
     * Blocks without an ACTIVE property are left untouched.
     */
    private void setMachineActive(boolean active) {
        if (level == null) return;
        BlockState state = getBlockState();
        if (state.hasProperty(QuantumSmeltingFactoryBlock.ACTIVE)
                && state.getValue(QuantumSmeltingFactoryBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(QuantumSmeltingFactoryBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Installs the stack in upgrade slot 0 after it waits UPGRADE_INSTALL_TICKS. Efficiency is
     * capped at 8, processing at 4, and speed and energy at the API maximum; anything else or a
     * full upgrade type resets the countdown and waits.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeHandler.getStackInSlot(0); Upgrade type = getSupportedUpgrade(stack);
        boolean efficiency = isEfficiencyUpgrade(stack);
        boolean processing = isProcessingUpgrade(stack);
        int installed = efficiency ? efficiencyUpgrades : processing ? processingUpgrades : type == null ? 0 : getUpgradeCount(type);
        int max = efficiency ? 8 : processing ? 4 : type == null ? 0 : type.getMax();
        if ((!efficiency && !processing && type == null) || installed >= max) { upgradeTicks = 0; return; }
        // Each waiting tick marks the entity changed so the countdown is saved.
        if (upgradeTicks < UPGRADE_INSTALL_TICKS) { upgradeTicks++; setChanged(); return; }
        // Only as many items as fit under the cap are taken; example: 6 efficiency installed and 5
        // waiting installs 2 and leaves 3 in the slot.
        int toInstall = Math.min(stack.getCount(), max - installed);
        if (toInstall > 0) {
            if (efficiency) efficiencyUpgrades = Math.min(8, installed + toInstall);
            else if (processing) processingUpgrades = Math.min(4, installed + toInstall);
            else setUpgradeCount(type, installed + toInstall);
            // Extracting from slot 0 fires its callback, which also resets upgradeTicks.
            upgradeHandler.extractItem(0, toInstall, false);
            recalculateUpgrades();
        }
        upgradeTicks = 0; setChanged();
    }

    /**
     * Returns one or all installed speed or energy upgrades to upgrade slot 1, removing only as
     * many as that slot can hold; if the slot holds a different item nothing is removed.
     */
    public void removeUpgrade(Upgrade type, boolean all) {
        int installed = getUpgradeCount(type); if (installed <= 0) return;
        int wanted = all ? installed : 1;
        // For a type other than speed or energy this is empty, but such types already stopped at
        // the installed-count check.
        ItemStack returned = getQuantumUpgradeStack(type, wanted);
        ItemStack output = upgradeHandler.getStackInSlot(1);
        int accepted;
        // Example: removing all 8 into a slot already holding 60 of the same item with a max stack
        // of 64 accepts 4, leaving 4 installed.
        if (output.isEmpty()) {
            accepted = Math.min(wanted, returned.getMaxStackSize());
            ItemStack placed = returned.copy(); placed.setCount(accepted);
            upgradeHandler.setStackInSlot(1, placed);
        } else {
            if (!ItemStack.isSameItemSameComponents(output, returned)) return;
            accepted = Math.min(wanted, output.getMaxStackSize() - output.getCount());
            if (accepted > 0) { ItemStack grown = output.copy(); grown.grow(accepted); upgradeHandler.setStackInSlot(1, grown); }
        }
        if (accepted <= 0) return;
        // Only the accepted count is uninstalled, so items are never lost when slot 1 is nearly
        // full.
        setUpgradeCount(type, installed - accepted);
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();
    }


    /**
     * Same return-to-slot-1 logic as removeUpgrade, for efficiency upgrades, which are counted
     * outside the API upgrade types.
     */
    public void removeEfficiencyUpgrade(boolean all) {
        if (efficiencyUpgrades <= 0) return;

        int wanted = all ? efficiencyUpgrades : 1;
        ItemStack returned = new ItemStack(
                ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get(),
                wanted
        );

        ItemStack output = upgradeHandler.getStackInSlot(1);
        int accepted;

        if (output.isEmpty()) {
            accepted = Math.min(wanted, returned.getMaxStackSize());
            upgradeHandler.setStackInSlot(1, returned.copyWithCount(accepted));
        } else {
            if (!ItemStack.isSameItemSameComponents(output, returned)) return;

            accepted = Math.min(
                    wanted,
                    output.getMaxStackSize() - output.getCount()
            );

            if (accepted > 0) {
                ItemStack grown = output.copy();
                grown.grow(accepted);
                upgradeHandler.setStackInSlot(1, grown);
            }
        }

        // Nothing changes when slot 1 can't take any item.
        if (accepted <= 0) return;

        efficiencyUpgrades = Math.max(0, efficiencyUpgrades - accepted);
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Same return-to-slot-1 logic as removeEfficiencyUpgrade, for processing upgrades.
     */
    public void removeProcessingUpgrade(boolean all) {
        if (processingUpgrades <= 0) return;

        int wanted = all ? processingUpgrades : 1;
        ItemStack returned = new ItemStack(
                ModRegistries.QUANTUM_PROCESSING_UPGRADE.get(),
                wanted
        );

        ItemStack output = upgradeHandler.getStackInSlot(1);
        int accepted;

        if (output.isEmpty()) {
            accepted = Math.min(wanted, returned.getMaxStackSize());
            upgradeHandler.setStackInSlot(1, returned.copyWithCount(accepted));
        } else {
            if (!ItemStack.isSameItemSameComponents(output, returned)) return;

            accepted = Math.min(
                    wanted,
                    output.getMaxStackSize() - output.getCount()
            );

            if (accepted > 0) {
                ItemStack grown = output.copy();
                grown.grow(accepted);
                upgradeHandler.setStackInSlot(1, grown);
            }
        }

        if (accepted <= 0) return;

        processingUpgrades = Math.max(0, processingUpgrades - accepted);
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Derives lane duration, operations per tick, per-tick energy and buffer capacity from the
     * four upgrade counts and the configured multiplier; callers run it after every count change.
     */
    private void recalculateUpgrades() {
        double multiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());

        // Upgrade counts become fractions of their maximums, so a full set counts as 1.0.
        double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double processingFraction = (double) processingUpgrades / 4.0D;

        // Processing Upgrades shorten every process; all 4 installed cut its duration by 25 percent.
        double processingMultiplier = 1.0D - (0.25D * processingFraction);

        // Duration shrinks exponentially with speed: with a multiplier of 10 and all speed
        // upgrades, 200 × 10^-1 = 20 ticks; adding all 4 processing upgrades makes it 15.
        double ticksD = BASE_TICKS_REQUIRED
                * Math.pow(multiplier, -speedFraction)
                * processingMultiplier;

        // Duration never goes below 1 tick, and huge values are capped before the int cast.
        ticksRequired = Math.max(
                1,
                ticksD >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticksD
        );

        // Only when the ideal duration drops below one tick do lanes do several operations per
        // completion; example: 0.25 ticks gives 4 operations.
        operationsPerTick = ticksD >= 1.0D
                ? 1
                : Math.max(1, (int) (1.0D / ticksD));

        energyNeededPerProcessTick = getEffectiveEnergyPerTick();

        // Capacity changes can trim stored energy through setMaxEnergy.
        energy.setMaxEnergy(MekanismUtils.getMaxEnergy(energyUpgrades, BASE_ENERGY_CAPACITY));

        // Keeps each lane's progress below the new duration, so a lane that was further along
        // completes on its next paid tick.
        for (int i = 0; i < PROCESSES; i++) {
            progress[i] = Math.min(progress[i], Math.max(0, ticksRequired - 1));
        }
    }

    /**
     * Per-lane energy per tick: speed raises it at twice the rate energy upgrades lower it,
     * processing raises it by the inverse of its duration cut, and efficiency halves it at full
     * count. Example with no speed or energy upgrades, 4 processing and 8 efficiency: 50 × (1 /
     * 0.75) × 0.5 ≈ 33.3, rounded up to 34.
     */
    private long getEffectiveEnergyPerTick() {
        double multiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());

        double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double energyFraction = (double) energyUpgrades / Upgrade.ENERGY.getMax();
        double efficiencyFraction = (double) efficiencyUpgrades / 8.0D;
        double efficiencyMultiplier = 1.0D - (0.5D * efficiencyFraction);

        double processingFraction = (double) processingUpgrades / 4.0D;
        double processingMultiplier = 1.0D - (0.25D * processingFraction);

        // Shorter processes draw proportionally more energy per tick, so energy per operation stays the same.
        double processingEnergyMultiplier = 1.0D / Math.max(0.01D, processingMultiplier);

        double scaled = BASE_ENERGY_PER_TICK
                * Math.pow(multiplier, (2.0 * speedFraction) - energyFraction)
                * processingEnergyMultiplier
                * efficiencyMultiplier;

        // Values at or beyond the long range are capped before the cast.
        if (scaled >= Long.MAX_VALUE) return Long.MAX_VALUE;

        // Rounding up and a floor of 1 mean a lane never runs for free.
        return Math.max(1L, (long) Math.ceil(scaled));
    }

    /**
     * Maps the mod's speed and energy upgrade items to API upgrade types; efficiency and
     * processing items are recognised separately.
     */
    @Nullable
    private static Upgrade getSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) return null;

        if (stack.getItem() == ModRegistries.QUANTUM_SPEED_UPGRADE.get()) return Upgrade.SPEED;

        if (stack.getItem() == ModRegistries.QUANTUM_ENERGY_UPGRADE.get()) return Upgrade.ENERGY;

        return null;
    }
    private static boolean isEfficiencyUpgrade(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() == ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get();
    }

    private static boolean isProcessingUpgrade(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() == ModRegistries.QUANTUM_PROCESSING_UPGRADE.get();
    }

    /**
     * Builds the item stack handed back when speed or energy upgrades are removed; empty for a
     * non-positive count or another type.
     */
    private static ItemStack getQuantumUpgradeStack(Upgrade type, int count) {
        if (count <= 0) return ItemStack.EMPTY;
        if (type == Upgrade.SPEED) return new ItemStack(ModRegistries.QUANTUM_SPEED_UPGRADE.get(), count);
        if (type == Upgrade.ENERGY) return new ItemStack(ModRegistries.QUANTUM_ENERGY_UPGRADE.get(), count);
        return ItemStack.EMPTY;
    }

    /**
     * Only speed and energy go through the API-typed install path; efficiency and processing have
     * their own methods.
     */
    public boolean supportsQuantumUpgrade(Upgrade type) {
        return type == Upgrade.SPEED || type == Upgrade.ENERGY;
    }

    /**
     * Installs up to the API maximum and returns how many were taken, so the caller can shrink its
     * stack by that amount; example: 5 offered with 2 slots left returns 2.
     */
    public int installQuantumUpgrades(Upgrade type, int offered) {
        if (!supportsQuantumUpgrade(type) || offered <= 0) return 0;
        int current = getUpgradeCount(type);
        int accepted = Math.min(offered, Math.max(0, type.getMax() - current));
        if (accepted <= 0) return 0;
        setUpgradeCount(type, current + accepted); recalculateUpgrades(); upgradeTicks = 0; setChanged(); return accepted;
    }

    /**
     * Same as installQuantumUpgrades with a cap of 8 for efficiency.
     */
    public int installQuantumEfficiencyUpgrades(int offered) {
        if (offered <= 0) return 0;

        int accepted = Math.min(offered, Math.max(0, 8 - efficiencyUpgrades));
        if (accepted <= 0) return 0;

        efficiencyUpgrades += accepted;
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();
        return accepted;
    }

    /**
     * Same as installQuantumUpgrades with a cap of 4 for processing.
     */
    public int installQuantumProcessingUpgrades(int offered) {
        if (offered <= 0) return 0;
        int accepted = Math.min(offered, Math.max(0, 4 - processingUpgrades));
        if (accepted <= 0) return 0;

        processingUpgrades += accepted;
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();

        return accepted;
    }

    /**
     * Unsupported types read as zero installed.
     */
    private int getUpgradeCount(Upgrade type) {
        if (type == Upgrade.SPEED) return speedUpgrades;
        if (type == Upgrade.ENERGY) return energyUpgrades;
        return 0;
    }

    /**
     * Values are clamped into 0 to the type's maximum; other types are ignored.
     */
    private void setUpgradeCount(Upgrade type, int value) {
        if (type == Upgrade.SPEED) speedUpgrades = Math.max(0, Math.min(type.getMax(), value));
        else if (type == Upgrade.ENERGY) energyUpgrades = Math.max(0, Math.min(type.getMax(), value));
    }

    /**
     * Copies lanes, outputs, charge item, redstone mode, sorting and energy from another machine's
     * upgrade data; returns false for any other data type.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw, int importedSpeed, int importedEnergy) {
        if (!(raw instanceof MachineUpgradeData data)) return false;
        // Only as many lanes as both sides have are copied; extra source lanes are dropped and
        // extra local lanes keep their contents.
        int lanes = Math.min(PROCESSES, Math.min(data.progress.length, data.inputSlots.size()));
        for (int i = 0; i < lanes; i++) {
            progress[i] = Math.max(0, data.progress[i]);
            processHandler.setStackInSlot(i, data.inputSlots.get(i).getStack().copy());
        }
        for (int i = 0; i < Math.min(PROCESSES, data.outputSlots.size()); i++)
            processHandler.setStackInSlot(PROCESSES + i, data.outputSlots.get(i).getStack().copy());
        processHandler.setStackInSlot(ENERGY_ITEM_SLOT, data.energySlot.getStack().copy());
        redstoneControl = data.controlType;
        sorting = data.sorting;
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), importedSpeed));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), importedEnergy));
        // Capacity is recalculated before energy is restored so the stored amount is clamped
        // against the imported energy upgrades, not the old capacity.
        recalculateUpgrades();
        energy.setEnergy(data.energyContainer.getEnergy());
        sortingNeeded = true; setChanged(); return true;
    }

    /**
     * Turning sorting on or off schedules a sort check on the next tick.
     */
    public void toggleSorting() { sorting = !sorting; sortingNeeded = true; setChanged(); }
    /**
     * Ignores unknown transmissions, disabled sides and modes the configuration doesn't offer.
     */
    public void importSideMode(TransmissionType transmission, RelativeSide side, DataType type) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.isSideEnabled(side) || type == null || !info.supports(type)) return;
        info.setDataType(type, side);
    }
    /**
     * Applies the eject flag to every configuration that can eject; the energy configuration
     * can't, so only items are affected.
     */
    public void importAutoEject(boolean ejecting) {
        autoEject = ejecting;
        for (ConfigInfo info : sideConfigs.values())
            if (info.canEject()) info.setEjecting(ejecting);
        setChanged();
    }
    public void toggleAutoEject() {
        autoEject = !autoEject;
        ConfigInfo info = sideConfigs.get(TransmissionType.ITEM);
        if (info != null && info.canEject()) info.setEjecting(autoEject);
        setChanged();
    }
    /**
     * True only for ITEM and ENERGY, the two types put in sideConfigs.
     */
    public boolean supportsTransmission(TransmissionType transmission) {
        return sideConfigs.containsKey(transmission);
    }
    /**
     * Unknown transmissions and unset sides both read as NONE, so callers never get null.
     */
    public DataType getSideMode(TransmissionType transmission, RelativeSide side) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) return DataType.NONE;
        DataType mode = info.getDataType(side);
        return mode == null ? DataType.NONE : mode;
    }

    /**
     * Cycles or clears one side's mode, then notifies neighbours so connected cables update.
     */
    public void cycleSideMode(
            TransmissionType transmission,
            RelativeSide side,
            boolean backwards,
            boolean clear
    ) {
        ConfigInfo info = sideConfigs.get(transmission);

        if (info == null || !info.isSideEnabled(side)) {
            return;
        }

        if (clear) {
            info.setDataType(DataType.NONE, side);
        } else if (backwards) {
            info.decrementDataType(side);
        } else {
            info.incrementDataType(side);
        }

        onSideConfigurationChanged();
    }

    /**
     * Sets every enabled side of one transmission to NONE, cutting all of its connections.
     */
    public void clearTransmission(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);

        if (info == null) {
            return;
        }

        for (RelativeSide side : RelativeSide.values()) {
            if (info.isSideEnabled(side)) {
                info.setDataType(DataType.NONE, side);
            }
        }

        onSideConfigurationChanged();
    }

    // Saves without the all-faces marker get every enabled side set to input/output; marked saves keep their config.
    private void migrateAllFacesInputOutput(CompoundTag tag) {
        // saveAdditional always writes this marker, so the reset applies only to saves written
        // without it.
        if (tag.getBoolean("AllFacesIODefaultV045")) return;
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            ConfigInfo info = sideConfigs.get(transmission); if (info == null) continue;
            for (RelativeSide side : RelativeSide.values())
                if (info.isSideEnabled(side)) info.setDataType(DataType.INPUT_OUTPUT, side);
        }
        externalConnectionRefreshTicks = 3; setChanged();
    }

    /**
     * Clears both item and energy sides, notifying neighbours once per transmission.
     */
    public void clearAllSideConfiguration() {
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS)
            clearTransmission(transmission);
    }

    /**
     * Marks the entity changed, notifies neighbours now, and keeps re-notifying for two more ticks
     * through tickServer.
     */
    private void onSideConfigurationChanged() {
        setChanged();

        if (level == null) {
            return;
        }

        externalConnectionRefreshTicks = 2;

        MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
    }

    /**
     * Relative sides are computed from FACING, falling back to NORTH for states without it.
     */
    private RelativeSide relativeSide(Direction globalSide) {
        Direction facing = getBlockState().hasProperty(QuantumSmeltingFactoryBlock.FACING) ? getBlockState().getValue(QuantumSmeltingFactoryBlock.FACING) : Direction.NORTH;
        return RelativeSide.fromDirections(facing, globalSide);
    }

    /**
     * A null side is internal access and gets the raw handler; a side set to NONE exposes no
     * capability.
     */
    @Nullable public IItemHandler itemHandler(@Nullable Direction globalSide) {
        if (globalSide == null) return processHandler;
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ITEM, side) == DataType.NONE ? null : sidedItemHandlers.get(side);
    }
    /**
     * Null-side queries get a fresh handler that always accepts input, regardless of side
     * settings.
     */
    @Nullable public IEnergyStorage energyStorage(@Nullable Direction globalSide) {
        if (globalSide == null) return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ENERGY, side) == DataType.NONE ? null : sidedEnergyHandlers.get(side);
    }
    @Nullable public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction globalSide) {
        if (globalSide == null) return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ENERGY, side) == DataType.NONE ? null : strictEnergyHandlers.get(side);
    }

    /**
     * Both scans read processHandler directly and back the isEmpty callbacks of the item side
     * configuration.
     */
    private boolean allInputsEmpty() {
        for (int i = 0; i < PROCESSES; i++)
            if (!processHandler.getStackInSlot(i).isEmpty()) return false;
        return true;
    }
    private boolean allOutputsEmpty() {
        for (int i = PROCESSES; i < PROCESS_SLOT_COUNT; i++)
            if (!processHandler.getStackInSlot(i).isEmpty()) return false;
        return true;
    }
    /**
     * Input-capable modes for both side handlers; output-only modes fall through to false.
     */
    private static boolean modeAllowsInput(DataType mode) {
        return mode == DataType.INPUT || mode == DataType.INPUT_1 || mode == DataType.INPUT_2 || mode == DataType.INPUT_OUTPUT;
    }

    /**
     * Loads a snapshot from another machine layout: entries in slots 11–21 move to the output
     * range starting at 13, slot 22 moves to the charge slot, and lower slots keep their index as
     * lane inputs.
     */
    public void importNuclearSnapshot(CompoundTag source, HolderLookup.Provider registries) {
        // The tag is copied so the slot rewrites don't alter the caller's tag.
        CompoundTag tag = source.copy();

        if (tag.contains("FactoryItems")) {
            CompoundTag items = tag.getCompound("FactoryItems");
            ListTag list = items.getList("Items", Tag.TAG_COMPOUND);

            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                int slot = entry.getInt("Slot");
                if (slot >= 11 && slot < 22) {
                    entry.putInt("Slot", PROCESSES + (slot - 11));
                } else if (slot == 22) {
                    entry.putInt("Slot", ENERGY_ITEM_SLOT);
                }
            }

            // The stored Size is forced to 27 so deserialising restores the full handler size
            // instead of the snapshot's.
            items.putInt("Size", PROCESS_HANDLER_SIZE);
        }

        loadAdditional(tag, registries);
        setChanged();
    }

    /**
     * Writes items, energy, progress, upgrade counts, flags, redstone mode and side configuration;
     * the marker tells migrateAllFacesInputOutput to keep this configuration on load.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        tag.put("FactoryItems", processHandler.serializeNBT(registries));
        tag.put("UpgradeItems", upgradeHandler.serializeNBT(registries));
        tag.putLong("Energy", energy.getEnergy());
        tag.putIntArray("Progress", progress);
        tag.putInt("SpeedUpgrades", speedUpgrades);
        tag.putInt("EnergyUpgrades", energyUpgrades);
        tag.putInt("EfficiencyUpgrades", efficiencyUpgrades);
        tag.putInt("ProcessingUpgrades", processingUpgrades);
        tag.putInt("UpgradeTicks", upgradeTicks);
        tag.putBoolean("Sorting", sorting);
        tag.putBoolean("AutoEject", autoEject);
        tag.putInt("RedstoneControl", redstoneControl.ordinal());
        tag.put("SideConfig", TileComponentConfig.write(sideConfigs, true));
        tag.putBoolean("AllFacesIODefaultV045", true);
    }

    /**
     * Missing keys fall back to zero or false; counts are clamped to their caps so bad data can't
     * exceed them.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        if (tag.contains("FactoryItems")) {
            processHandler.deserializeNBT(registries, tag.getCompound("FactoryItems"));
        }

        if (tag.contains("UpgradeItems")) {
            upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        }

        // A missing Progress key gives an empty array, leaving current progress unchanged; a
        // longer array is truncated to 13.
        int[] savedProgress = tag.getIntArray("Progress");
        System.arraycopy(savedProgress, 0, progress, 0, Math.min(savedProgress.length, progress.length));

        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));

        efficiencyUpgrades = Math.max(
                0,
                Math.min(8, tag.getInt("EfficiencyUpgrades"))
        );

        processingUpgrades = Math.max(
                0,
                Math.min(4, tag.getInt("ProcessingUpgrades"))
        );

        upgradeTicks = Math.max(
                0,
                Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks"))
        );

        sorting = tag.getBoolean("Sorting");
        autoEject = tag.getBoolean("AutoEject");

        if (tag.contains("RedstoneControl")) {
            RedstoneControl[] values = RedstoneControl.values();
            // floorMod wraps any stored int into a valid mode.
            redstoneControl = values[Math.floorMod(tag.getInt("RedstoneControl"), values.length)];
        }

        // Capacity must be recalculated from the loaded upgrades before energy is set, or the
        // stored amount would be clamped to the old capacity.
        recalculateUpgrades();
        energy.setEnergy(tag.getLong("Energy"));

        if (tag.contains("SideConfig")) {
            TileComponentConfig.read(tag.getCompound("SideConfig"), sideConfigs);
        }

        // Migration runs after the saved side config is read so it can override it for saves
        // without the marker.
        migrateAllFacesInputOutput(tag);
        externalConnectionRefreshTicks = 3;

        // The item configuration's eject flag is re-synced with the loaded autoEject value.
        ConfigInfo itemInfo = sideConfigs.get(TransmissionType.ITEM);

        if (itemInfo != null && itemInfo.canEject()) {
            itemInfo.setEjecting(autoEject);
        }
    }

    @Override public RedstoneControl getControlType() { return redstoneControl; }

    /**
     * Ignores null and no-op changes; resetting pulseRun stops a stale latch from running lanes
     * right after a mode switch.
     */
    @Override public void setControlType(RedstoneControl control) {
        if (control == null || control == redstoneControl || !supportsMode(control)) return;

        redstoneControl = control;
        pulseRun = false;
        setChanged();
    }

    /**
     * Steps through all redstone modes in either direction, wrapping at both ends.
     */
    public void cycleRedstoneControl(boolean backwards) {
        RedstoneControl[] modes = RedstoneControl.values();
        setControlType(modes[Math.floorMod(
                redstoneControl.ordinal() + (backwards ? -1 : 1),
                modes.length
        )]);
    }

    @Override public boolean isPowered() { return redstonePowered; }
    @Override public boolean wasPowered() { return redstoneWasPowered; }
    /**
     * Every non-null mode is supported.
     */
    @Override public boolean supportsMode(RedstoneControl control) { return control != null; }

    @Override public Component getDisplayName() {
        return Component.translatable("block.pridarex.quantum_smelting_factory");
    }

    /**
     * The menu gets the shared ContainerData so it can sync the values listed in its index layout.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new QuantumSmeltingFactoryMenu(containerId, inventory, this, data);
    }

    public ItemStackHandler processHandler() { return processHandler; }
    public ItemStackHandler upgradeHandler() { return upgradeHandler; }
    public ContainerData data() { return data; }
    public long energyStored() { return energy.getEnergy(); }
    public long maxEnergyStored() { return energy.getMaxEnergy(); }

    /**
     * Fixed input/output capability flags; each use supplies isEmpty to read live state.
     */
    private abstract static class SimpleSlotInfo implements ISlotInfo {
        private final boolean input; private final boolean output;
        private SimpleSlotInfo(boolean input, boolean output) { this.input = input; this.output = output; }
        @Override public boolean canInput() { return input; }
        @Override public boolean canOutput() { return output; }
    }

    /**
     * Exposes a part of processHandler for one relative side: ENERGY mode shows only the charge
     * slot, INPUT_OUTPUT shows all 26 lane slots, output-capable modes show the outputs renumbered
     * from 0, and other modes show the inputs.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;
        private SidedItemHandler(RelativeSide side) { this.side = side; }
        private DataType mode() { return getSideMode(TransmissionType.ITEM, side); }
        /**
         * Example: an output-only side reports 13 slots, and its slot 0 is handler slot 13.
         */
        @Override public int getSlots() {
            if (mode() == DataType.ENERGY) return 1;
            return mode() == DataType.INPUT_OUTPUT ? PROCESS_SLOT_COUNT : PROCESSES;
        }
        /**
         * Returns -1 for any slot outside the current mode's range so callers can treat it as
         * absent.
         */
        private int mapSlot(int slot) {
            if (slot < 0) return -1;
            if (mode() == DataType.ENERGY) return slot == 0 ? ENERGY_ITEM_SLOT : -1;
            if (mode() == DataType.INPUT_OUTPUT) return slot < PROCESS_SLOT_COUNT ? slot : -1;
            if (mode().canOutput()) return slot < PROCESSES ? PROCESSES + slot : -1;
            return slot < PROCESSES ? slot : -1;
        }
        @Override public ItemStack getStackInSlot(int slot) {
            int mapped = mapSlot(slot); return mapped < 0 ? ItemStack.EMPTY : processHandler.getStackInSlot(mapped);
        }
        /**
         * Insertion reaches only the charge slot in ENERGY mode or input slots 0–12 in
         * input-capable modes; a refused stack is returned whole.
         */
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            DataType mode = mode(); int mapped = mapSlot(slot);
            if (mode == DataType.ENERGY) return mapped == ENERGY_ITEM_SLOT ? processHandler.insertItem(mapped, stack, simulate) : stack;
            if (!modeAllowsInput(mode) || mapped < 0 || mapped >= PROCESSES) return stack;
            return processHandler.insertItem(mapped, stack, simulate);
        }
        /**
         * Extraction reaches only the charge slot in ENERGY mode or output slots 13–25 in
         * output-capable modes, so lane inputs can't be pulled out through a side.
         */
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            DataType mode = mode(); int mapped = mapSlot(slot);
            if (mode == DataType.ENERGY) return mapped == ENERGY_ITEM_SLOT ? processHandler.extractItem(mapped, amount, simulate) : ItemStack.EMPTY;
            if (!mode.canOutput() || mapped < PROCESSES || mapped >= PROCESS_SLOT_COUNT) return ItemStack.EMPTY;
            return processHandler.extractItem(mapped, amount, simulate);
        }
        @Override public int getSlotLimit(int slot) {
            int mapped = mapSlot(slot); return mapped < 0 ? 0 : processHandler.getSlotLimit(mapped);
        }
        /**
         * Outputs always report invalid because the backing handler refuses insertion there.
         */
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            int mapped = mapSlot(slot);
            if (mapped == ENERGY_ITEM_SLOT) return processHandler.isItemValid(mapped, stack);
            return mapped >= 0 && mapped < PROCESSES && processHandler.isItemValid(mapped, stack);
        }
    }

    /**
     * Receive-only energy capability for one side; forceInput makes it accept regardless of the
     * side's mode.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side;
        private final boolean forceInput;

        private SidedEnergyHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedEnergyHandler(RelativeSide side, boolean forceInput) {
            this.side = side;
            this.forceInput = forceInput;
        }

        private boolean canInput() {
            return forceInput || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side));
        }

        /**
         * Accepts up to the buffer's free space; example: capacity 130,000 with 129,000 stored
         * takes 1,000 of a 5,000 offer.
         */
        @Override public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!canInput() || maxReceive <= 0) return 0;
            long accepted = Math.min(maxReceive, energy.getNeeded());
            if (!simulate) energy.insert(accepted); return (int) accepted;
        }

        /**
         * Energy can't be drawn out through this capability.
         */
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return clampInt(energy.getEnergy()); }
        @Override public int getMaxEnergyStored() { return clampInt(energy.getMaxEnergy()); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return canInput(); }
    }

    /**
     * Strict energy view with one container, index 0; other indices read as zero and refuse input.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private final boolean forceInput;

        private SidedStrictEnergyHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedStrictEnergyHandler(RelativeSide side, boolean forceInput) {
            this.side = side;
            this.forceInput = forceInput;
        }

        private boolean canInput() {
            return forceInput || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side));
        }

        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int container) { return container == 0 ? energy.getEnergy() : 0L; }
        @Override public void setEnergy(int container, long value) { if (container == 0) energy.setEnergy(value); }
        @Override public long getMaxEnergy(int container) { return container == 0 ? energy.getMaxEnergy() : 0L; }
        @Override public long getNeededEnergy(int container) { return container == 0 ? energy.getNeeded() : 0L; }

        /**
         * Returns the amount not accepted, so a refusal returns the full amount.
         */
        @Override public long insertEnergy(int container, long amount, Action action) {
            if (container != 0 || !canInput() || amount <= 0L) return amount;
            long accepted = Math.min(amount, energy.getNeeded());
            if (action.execute()) energy.insert(accepted); return amount - accepted;
        }
        /**
         * Extraction always returns 0, so the buffer never gives energy out through this
         * capability.
         */
        @Override public long extractEnergy(int container, long amount, Action action) { return 0L; }
    }

    /**
     * Holds stored energy between 0 and a capacity of at least 1; every change marks the owning
     * entity changed so it is saved.
     */
    private final class EnergyBuffer {
        private long stored, maxEnergy;
        private EnergyBuffer(long maxEnergy) { this.maxEnergy = Math.max(1L, maxEnergy); }
        long getEnergy() { return stored; }
        long getMaxEnergy() { return maxEnergy; }
        long getNeeded() { return Math.max(0L, maxEnergy - stored); }
        /**
         * Lowering capacity trims stored energy to fit.
         */
        void setMaxEnergy(long value) { maxEnergy = Math.max(1L, value); stored = Math.min(stored, maxEnergy); setChanged(); }
        void setEnergy(long value) { stored = Math.max(0L, Math.min(maxEnergy, value)); setChanged(); }
        /**
         * Non-positive amounts are ignored; overflow saturates before the capacity clamp.
         */
        void insert(long amount) { if (amount > 0L) setEnergy(saturatedAdd(stored, amount)); }
        /**
         * Extraction never takes more than is stored, so energy can't go negative.
         */
        void extract(long amount) { if (amount > 0L) setEnergy(stored - Math.min(stored, amount)); }
    }
}
