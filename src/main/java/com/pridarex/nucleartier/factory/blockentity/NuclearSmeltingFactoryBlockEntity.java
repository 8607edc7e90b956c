/*
 * Runs an eleven-lane smelting machine. Each server tick it refuels from an energy item, reads
 * redstone, optionally pushes outputs to neighbours and rebalances inputs, then advances every
 * lane whose input matches a smelting recipe, paying energy per lane and writing results into that
 * lane's own output slot. Upgrade items left in an intake slot are absorbed after a delay, and
 * recalculateUpgrades turns the upgrade counts into ticks per operation, operations per
 * completion, energy cost and capacity. Per-side item and energy modes decide which wrapper
 * handlers neighbours get. A ContainerData view packs progress, machine state and side modes into
 * ints for the menu, and NBT load restores upgrade counts before energy so capacity is already
 * right.
 */
package com.pridarex.nucleartier.factory.blockentity;

import com.pridarex.nucleartier.factory.block.NuclearSmeltingFactoryBlock;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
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
 * Owns one process inventory of 23 slots. Slots 0..10 are lane inputs and slots 11..21 are lane
 * outputs, with lane i writing to slot 11 + i. Slot 22 holds an energy item.
 */
public final class NuclearSmeltingFactoryBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl {
    /**
     * Number of parallel lanes; sizes the progress and recipe arrays and drives all slot index
     * arithmetic.
     */
    public static final int PROCESSES = 11;
    /**
     * Ticks per operation with no speed upgrades; recalculateUpgrades scales ticksRequired down
     * from this value.
     */
    public static int BASE_TICKS_REQUIRED = 200;
    /**
     * Energy one lane pays per operation per tick before getEffectiveEnergyPerTick scales it by
     * upgrades.
     */
    public static long BASE_ENERGY_PER_TICK = 50L;
    /**
     * Capacity with no energy upgrades; MekanismUtils.getMaxEnergy derives the upgraded capacity
     * from it.
     */
    public static long BASE_ENERGY_CAPACITY = 110_000L;
    /**
     * Ticks an upgrade stack must stay in upgrade slot 0 before tickUpgrades installs it.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;

    /**
     * Evaluates to 22, the slot right after the 22 lane slots; the process handler has
     * PROCESS_SLOT_COUNT + 1 slots so this index exists.
     */
    public static int ENERGY_ITEM_SLOT = PROCESSES * 2;
    public static final int PROCESS_SLOT_COUNT = PROCESSES * 2;
    /**
     * Order matters: side-mode data indices are encoded as transmission position * 6 + side
     * ordinal, so ITEM uses indices 23..28 and ENERGY uses 29..34.
     */
    public static final TransmissionType[] CONFIG_TRANSMISSIONS = {TransmissionType.ITEM, TransmissionType.ENERGY};

    // Container data layout: 0..10 progress, 11..22 machine state, 23..34 side modes (6 per transmission), 35..36 extras
    private static final int DATA_TICKS_REQUIRED = 11;
    private static final int DATA_ENERGY_STORED = 12;
    private static final int DATA_ENERGY_CAPACITY = 13;
    private static final int DATA_ENERGY_USAGE = 14;
    private static final int DATA_ENERGY_USING = 15;
    private static final int DATA_SPEED_UPGRADES = 16;
    private static final int DATA_ENERGY_UPGRADES = 17;
    private static final int DATA_UPGRADE_TICKS = 18;
    private static final int DATA_SORTING = 19;
    private static final int DATA_AUTO_EJECT = 20;
    private static final int DATA_REDSTONE_CONTROL = 21;
    private static final int DATA_REDSTONE_POWERED = 22;
    private static final int DATA_SIDE_CONFIG_BASE = 23;
    private static final int DATA_OPERATIONS_PER_TICK = 35;
    private static final int DATA_ACTIVE_PROCESSES = 36;
    /**
     * 11 progress entries, 12 state entries, 12 side modes and 2 extras give 37, so the menu sees
     * indices 0..36.
     */
    private static final int DATA_COUNT = 37;

    /**
     * Ticks each lane has accumulated toward ticksRequired. It is reset to 0 on completion, when
     * the input empties, or when the input has no recipe.
     */
    private final int[] progress = new int[PROCESSES];
    /**
     * Recipe each lane ran on its last tick. It is not saved, so after load every entry starts
     * null and the first tick keeps the loaded progress.
     */
    private final ItemStackToItemStackRecipe[] activeRecipes = new ItemStackToItemStackRecipe[PROCESSES];

    /**
     * Derived by recalculateUpgrades; never below 1.
     */
    private int ticksRequired = BASE_TICKS_REQUIRED;
    /**
     * Results produced per completion. It exceeds 1 only when the scaled tick count falls below
     * one tick.
     */
    private int operationsPerTick = 1;

    /**
     * Installed upgrade counts, kept within each Upgrade type's maximum by every setter and by
     * load.
     */
    private int speedUpgrades;
    private int energyUpgrades;
    /**
     * Install delay counter for upgrade slot 0; it is reset whenever that slot changes.
     */
    private int upgradeTicks;

    /**
     * Total energy extracted across all lanes during the last tick, reported to the menu.
     */
    private long energyUsingPerTick;
    /**
     * Per-lane, per-operation cost; refreshed at the start of every tick and by
     * recalculateUpgrades.
     */
    private long energyNeededPerProcessTick = BASE_ENERGY_PER_TICK;

    /**
     * Counts down the ticks on which tickServer notifies adjacent blocks. Starting at 3 makes
     * neighbours re-query capabilities for the first ticks after creation or load.
     */
    private int externalConnectionRefreshTicks = 3;

    private boolean sorting;
    /**
     * Dirty flag for input rebalancing. It starts true so the first sorting tick runs a pass.
     */
    private boolean sortingNeeded = true;
    /**
     * Set only while sortInventory runs, so its own slot writes do not mark the inventory dirty
     * again.
     */
    private boolean sortingInProgress;
    private boolean autoEject;
    /**
     * Lanes that paid energy this tick; drives the block's ACTIVE state and is shown in the menu.
     */
    private int activeProcesses;

    private IRedstoneControl.RedstoneControl redstoneControl = IRedstoneControl.RedstoneControl.DISABLED;
    private boolean redstonePowered;
    /**
     * Powered state from the tick before, so wasPowered lags isPowered by one tick.
     */
    private boolean redstoneWasPowered;
    /**
     * Armed by a rising redstone edge in PULSE mode and cleared once a lane completes.
     */
    private boolean pulseRun;

    private final EnergyBuffer energy = new EnergyBuffer(BASE_ENERGY_CAPACITY);

    /**
     * Lane inputs accept only items the smelting recipe cache knows. Output slots accept nothing
     * through isItemValid, so complete and ejectOutputs write them with setStackInSlot.
     */
    private final ItemStackHandler processHandler = new ItemStackHandler(PROCESS_SLOT_COUNT + 1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot >= 0 && slot < PROCESSES) {
                return isValidInputItem(stack);
            }
            if (slot == ENERGY_ITEM_SLOT) {
                // Accepts items that can fill an energy container, or items with a positive
                // conversion value. The conversion check needs a level, so before the level is set
                // only the first test counts.
                if (EnergyInventorySlot.fillInsertCheck(stack)) {
                    return true;
                }
                return level != null && EnergyInventorySlot.getPotentialConversion(level, stack) > 0L;
            }
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Only input slot changes schedule a rebalance. Writes made by sortInventory itself
            // are skipped, otherwise every sort would schedule another one.
            if (slot < PROCESSES && !sortingInProgress) {
                sortingNeeded = true;
            }
            setChanged();
        }
    };

    /**
     * Slot 0 is the intake for the two supported upgrade items. Slot 1 receives upgrades that
     * removeUpgrade hands back and rejects everything through isItemValid.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && getSupportedUpgrade(stack) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any change to the intake slot restarts the install delay, so swapping stacks never
            // installs early.
            if (slot == 0) {
                upgradeTicks = 0;
            }
            setChanged();
        }
    };

    /**
     * One ConfigInfo per supported transmission. Only ITEM and ENERGY are registered, and other
     * types fall back to NONE in getSideMode.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    /**
     * Per-side wrappers built once and reused by capability lookups. Each wrapper reads its side
     * mode at call time.
     */
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index >= 0 && index < PROCESSES) {
                return progress[index];
            }
            // Side-mode decode example: index 30 gives encoded 7, so the transmission is
            // CONFIG_TRANSMISSIONS[1], ENERGY, and the side is RelativeSide.values()[1]. The value
            // returned is the DataType ordinal.
            if (index >= DATA_SIDE_CONFIG_BASE && index < DATA_SIDE_CONFIG_BASE + CONFIG_TRANSMISSIONS.length * 6) {
                int encoded = index - DATA_SIDE_CONFIG_BASE;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                RelativeSide side = RelativeSide.values()[encoded % 6];
                return getSideMode(transmission, side).ordinal();
            }
            // Long energy figures pass through clampInt so values above the int range reach the
            // menu as Integer.MAX_VALUE.
            return switch (index) {
                case DATA_TICKS_REQUIRED -> ticksRequired;
                case DATA_ENERGY_STORED -> clampInt(energy.getEnergy());
                case DATA_ENERGY_CAPACITY -> clampInt(energy.getMaxEnergy());
                case DATA_ENERGY_USAGE -> clampInt(energyNeededPerProcessTick);
                case DATA_ENERGY_USING -> clampInt(energyUsingPerTick);
                case DATA_SPEED_UPGRADES -> speedUpgrades;
                case DATA_ENERGY_UPGRADES -> energyUpgrades;
                case DATA_UPGRADE_TICKS -> upgradeTicks;
                case DATA_SORTING -> sorting ? 1 : 0;
                case DATA_AUTO_EJECT -> autoEject ? 1 : 0;
                case DATA_REDSTONE_CONTROL -> redstoneControl.ordinal();
                case DATA_REDSTONE_POWERED -> redstonePowered ? 1 : 0;
                case DATA_OPERATIONS_PER_TICK -> operationsPerTick;
                case DATA_ACTIVE_PROCESSES -> activeProcesses;
                default -> 0;
            };
        }

        // Only progress, side modes, sorting and auto-eject are writable through this view; writes
        // to any other index are ignored.
        @Override
        public void set(int index, int value) {
            if (index >= 0 && index < PROCESSES) {
                progress[index] = Math.max(0, value);
                return;
            }
            if (index >= DATA_SIDE_CONFIG_BASE && index < DATA_SIDE_CONFIG_BASE + CONFIG_TRANSMISSIONS.length * 6) {
                int encoded = index - DATA_SIDE_CONFIG_BASE;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                ConfigInfo info = sideConfigs.get(transmission);
                if (info != null) {
                    DataType[] values = DataType.values();
                    // floorMod wraps any int onto a DataType ordinal, so -1 selects the last mode
                    // instead of throwing.
                    info.setDataType(values[Math.floorMod(value, values.length)], RelativeSide.values()[encoded % 6]);
                }
                return;
            }
            if (index == DATA_SORTING) {
                sorting = value != 0;
            } else if (index == DATA_AUTO_EJECT) {
                autoEject = value != 0;
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    /**
     * Side configuration and wrappers must exist before anything queries capabilities.
     * recalculateUpgrades then sets ticksRequired, operationsPerTick, energy cost and capacity for
     * zero upgrades.
     */
    public NuclearSmeltingFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY.get(), pos, state);
        initializeSideConfiguration();
        recalculateUpgrades();
    }

    /**
     * Saturates instead of wrapping: 3_000_000_000 becomes 2_147_483_647 rather than a negative
     * number.
     */
    private static int clampInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * Registers which DataTypes each transmission supports, with emptiness computed live from the
     * inventory or energy buffer. Every side of both transmissions then defaults to INPUT_OUTPUT,
     * and one wrapper of each kind is built per relative side.
     */
    private void initializeSideConfiguration() {
        ConfigInfo item = new ConfigInfo();
        item.setCanEject(true);
        item.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return allInputsEmpty();
            }
        });
        item.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true) {
            @Override
            public boolean isEmpty() {
                return allOutputsEmpty();
            }
        });
        item.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true) {
            @Override
            public boolean isEmpty() {
                return allInputsEmpty() && allOutputsEmpty();
            }
        });
        // Energy mode on the item transmission exposes only the energy item slot, through
        // SidedItemHandler.
        item.addSlotInfo(DataType.ENERGY, new SimpleSlotInfo(true, true) {
            @Override
            public boolean isEmpty() {
                return processHandler.getStackInSlot(ENERGY_ITEM_SLOT).isEmpty();
            }
        });
        for (RelativeSide side : RelativeSide.values()) {
            item.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ITEM, item);

        ConfigInfo energyConfig = new ConfigInfo();
        // Energy is never pushed out, and only the INPUT and INPUT_OUTPUT modes are registered for
        // it.
        energyConfig.setCanEject(false);
        energyConfig.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return energy.getEnergy() == 0L;
            }
        });
        energyConfig.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true) {
            @Override
            public boolean isEmpty() {
                return energy.getEnergy() == 0L;
            }
        });
        for (RelativeSide side : RelativeSide.values()) {
            energyConfig.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ENERGY, energyConfig);

        // Wrappers hold only their side and look up the mode on each call, so changing a side mode
        // needs no rebuild.
        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedItemHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
        }
    }

    /**
     * Static adapter for the block's ticker; the level, position and state arguments are unused
     * because the entity holds its own.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, NuclearSmeltingFactoryBlockEntity factory) {
        factory.tickServer();
    }

    /**
     * Order of steps: install upgrades so the counts are current, refuel, sample redstone, eject,
     * rebalance inputs, then run the lanes. Sorting before the lane loop lets newly split lanes
     * work on the same tick.
     */
    private void tickServer() {
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            // A new neighbour notification is sent on each tick while the counter is positive.
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        tickUpgrades();
        fillEnergyFromItem();
        updateRedstoneState();
        if (autoEject) {
            ejectOutputs();
        }
        if (sorting && sortingNeeded) {
            sortInventory();
        }

        activeProcesses = 0;
        energyUsingPerTick = 0L;
        // Recomputed every tick so a config change to the upgrade multiplier applies without
        // reloading.
        energyNeededPerProcessTick = getEffectiveEnergyPerTick();
        // Redstone is evaluated once, so either all lanes may run this tick or none may.
        boolean redstoneAllows = canRunByRedstone();
        boolean completedDuringPulse = false;

        for (int process = 0; process < PROCESSES; process++) {
            ItemStack input = processHandler.getStackInSlot(process);
            if (input.isEmpty()) {
                progress[process] = 0;
                activeRecipes[process] = null;
                continue;
            }

            ItemStackToItemStackRecipe recipe = findRecipe(input);
            if (recipe == null) {
                progress[process] = 0;
                activeRecipes[process] = null;
                continue;
            }
            // A lane coming from no recipe keeps its progress, which covers freshly loaded lanes.
            // A lane whose item now matches a different recipe restarts from 0.
            if (activeRecipes[process] != recipe) {
                progress[process] = activeRecipes[process] == null ? progress[process] : 0;
            }
            activeRecipes[process] = recipe;

            int operations = getAvailableOperations(process, recipe);
            // A lane blocked by output room, too little input or redstone keeps its progress and
            // waits.
            if (operations <= 0 || !redstoneAllows) {
                continue;
            }
            // Cost scales with the operations done, e.g. 50 per operation times 3 operations
            // charges 150 this tick.
            long required = saturatedMultiply(energyNeededPerProcessTick, operations);
            // The charge is all or nothing. Lanes are served in index order, so low lanes take
            // priority when energy is scarce, and a later lane needing fewer operations may still
            // run.
            if (energy.getEnergy() < required) {
                continue;
            }
            energy.extract(required);
            energyUsingPerTick = saturatedAdd(energyUsingPerTick, required);
            activeProcesses++;
            // Progress advances by one tick even when several operations are pending; the
            // operations multiply output at completion, not speed.
            progress[process]++;
            if (progress[process] >= ticksRequired) {
                complete(process, recipe, operations);
                progress[process] = 0;
                activeRecipes[process] = null;
                // A completion changes input counts, so the next sorting tick rebalances the
                // lanes.
                sortingNeeded = true;
                if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE) {
                    completedDuringPulse = true;
                }
            }
        }

        // pulseRun is cleared only after the loop, so every lane that could run on the completing
        // tick still ran. Another rising edge is then needed.
        if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE && completedDuringPulse) {
            pulseRun = false;
        }
        // Calling setMachineActive every tick is cheap because it writes the block state only when
        // ACTIVE changes.
        setMachineActive(activeProcesses > 0);
        setChanged();
    }

    /**
     * Non-positive inputs give 0. A product that would overflow is capped, e.g. Long.MAX_VALUE / 2
     * + 1 times 2 returns Long.MAX_VALUE.
     */
    private long saturatedMultiply(long a, int b) {
        if (a <= 0L || b <= 0) {
            return 0L;
        }
        if (a > Long.MAX_VALUE / b) {
            return Long.MAX_VALUE;
        }
        return a * b;
    }

    /**
     * Only positive overflow is capped; callers here add non-negative amounts.
     */
    private long saturatedAdd(long a, long b) {
        if (b > 0L && a > Long.MAX_VALUE - b) {
            return Long.MAX_VALUE;
        }
        return a + b;
    }

    /**
     * Uses Mekanism's smelting input cache and takes the first match. It returns null before the
     * entity has a level.
     */
    @Nullable
    private ItemStackToItemStackRecipe findRecipe(ItemStack input) {
        if (level == null || input.isEmpty()) {
            return null;
        }
        return MekanismRecipeType.SMELTING.getInputCache().findFirstRecipe(level, input);
    }

    /**
     * Used by the process handler's slot check; returns false until the level is set.
     */
    public boolean isValidInputItem(ItemStack stack) {
        return level != null && !stack.isEmpty() && MekanismRecipeType.SMELTING.getInputCache().containsInput(level, stack);
    }

    /**
     * Result is the smallest of operationsPerTick, whole recipe inputs present, and results that
     * fit the paired output slot. Example: input 10 needing 1 each, output 62 of a 64 stack,
     * result count 1, operationsPerTick 4 gives min(4, 10, 2) = 2.
     */
    private int getAvailableOperations(int process, ItemStackToItemStackRecipe recipe) {
        ItemStack input = processHandler.getStackInSlot(process);
        if (input.isEmpty()) {
            return 0;
        }
        long neededLong = recipe.getInput().getNeededAmount(input);
        // A needed amount outside 1..Integer.MAX_VALUE cannot be cast to a count, so the lane does
        // nothing.
        if (neededLong <= 0L || neededLong > Integer.MAX_VALUE) {
            return 0;
        }
        int needed = (int) neededLong;
        int byInput = input.getCount() / needed;
        if (byInput <= 0) {
            return 0;
        }

        ItemStack result = recipe.getOutput(input);
        if (result.isEmpty()) {
            return 0;
        }
        ItemStack output = processHandler.getStackInSlot(PROCESSES + process);
        int room;
        if (output.isEmpty()) {
            room = result.getMaxStackSize();
        } else if (ItemStack.isSameItemSameComponents(output, result)) {
            room = output.getMaxStackSize() - output.getCount();
        } else {
            return 0;
        }
        // Room is measured against the item's max stack size. E.g. a result count of 2 with 5 free
        // leaves room for 2 operations.
        int byOutput = result.getCount() <= 0 ? 0 : room / result.getCount();
        return Math.max(0, Math.min(operationsPerTick, Math.min(byInput, byOutput)));
    }

    /**
     * Consumes needed × operations inputs and adds result count × operations to the paired output.
     * It uses the room checked by getAvailableOperations earlier in the same tick and does not
     * check room again.
     */
    private void complete(int process, ItemStackToItemStackRecipe recipe, int operations) {
        ItemStack input = processHandler.getStackInSlot(process);
        long neededLong = recipe.getInput().getNeededAmount(input);
        if (neededLong <= 0L || neededLong > Integer.MAX_VALUE) {
            return;
        }
        int consume = (int) neededLong * operations;
        // The result is taken before extraction, while the input slot still holds the stack that
        // matched the recipe.
        ItemStack result = recipe.getOutput(input);
        if (result.isEmpty()) {
            return;
        }
        processHandler.extractItem(process, consume, false);
        // A fresh copy, so setCount changes only the stack placed into the slot.
        ItemStack produced = result.copy();
        produced.setCount(result.getCount() * operations);
        int outSlot = PROCESSES + process;
        ItemStack output = processHandler.getStackInSlot(outSlot);
        if (output.isEmpty()) {
            processHandler.setStackInSlot(outSlot, produced);
        } else {
            // The grown copy is written back with setStackInSlot, which also fires
            // onContentsChanged.
            ItemStack grown = output.copy();
            grown.grow(produced.getCount());
            processHandler.setStackInSlot(outSlot, grown);
        }
    }

    /**
     * Groups identical input stacks, widens each group into empty lanes while it can give each
     * lane at least one recipe input, then evens the counts. Example with needed 1: 30 items in
     * one lane and 10 usable empty lanes become 11 lanes, 8 with 3 and 3 with 2.
     */
    private void sortInventory() {
        sortingInProgress = true;
        // The finally block clears both flags even on the early return when every lane is empty,
        // so an empty machine does not retry each tick.
        try {
            List<SortGroup> groups = new ArrayList<>();
            List<Integer> emptySlots = new ArrayList<>();
            for (int process = 0; process < PROCESSES; process++) {
                ItemStack stack = processHandler.getStackInSlot(process);
                if (stack.isEmpty()) {
                    emptySlots.add(process);
                    continue;
                }
                SortGroup group = findSortGroup(groups, stack);
                if (group == null) {
                    group = new SortGroup(stack.copy());
                    groups.add(group);
                }
                group.processes.add(process);
                group.totalCount += stack.getCount();
            }
            if (groups.isEmpty()) {
                return;
            }

            // minPerSlot is the recipe's needed amount; groups without a recipe or with an
            // out-of-range amount keep 1.
            for (SortGroup group : groups) {
                group.recipe = findRecipe(group.prototype);
                if (group.recipe == null) {
                    continue;
                }
                long needed = group.recipe.getInput().getNeededAmount(group.prototype);
                if (needed > 0L && needed <= Integer.MAX_VALUE) {
                    group.minPerSlot = (int) needed;
                }
            }

            // Groups are handled in order of their first lane index, so earlier groups claim empty
            // lanes first.
            for (SortGroup group : groups) {
                if (emptySlots.isEmpty()) {
                    break;
                }
                // Lanes the group could fill with at least one full recipe input each, e.g. 10
                // items needing 4 gives 2 lanes.
                int maxTargets = group.totalCount / Math.max(1, group.minPerSlot);
                if (maxTargets <= group.processes.size()) {
                    continue;
                }
                int wanted = maxTargets - group.processes.size();
                List<Integer> claimed = new ArrayList<>();
                for (int process : emptySlots) {
                    // An empty lane is usable only if its output slot is empty or can take one
                    // more result of this group's recipe.
                    if (!canAssignSortTarget(process, group.prototype, group.recipe)) {
                        continue;
                    }
                    group.processes.add(process);
                    claimed.add(process);
                    if (claimed.size() >= wanted) {
                        break;
                    }
                }
                // Claimed lanes leave the pool so no later group takes them.
                emptySlots.removeAll(claimed);
            }

            for (SortGroup group : groups) {
                distributeSortGroup(group);
            }
        } finally {
            sortingInProgress = false;
            sortingNeeded = false;
        }
    }

    @Nullable
    private static SortGroup findSortGroup(List<SortGroup> groups, ItemStack stack) {
        for (SortGroup group : groups) {
            if (ItemStack.isSameItemSameComponents(group.prototype, stack)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Checks that the lane's output slot could receive one result of this input; an empty output
     * always qualifies. A missing cached recipe falls back to a fresh lookup.
     */
    private boolean canAssignSortTarget(int process, ItemStack input, @Nullable ItemStackToItemStackRecipe cachedRecipe) {
        ItemStack output = processHandler.getStackInSlot(PROCESSES + process);
        if (output.isEmpty()) {
            return true;
        }
        ItemStackToItemStackRecipe recipe = cachedRecipe != null ? cachedRecipe : findRecipe(input);
        if (recipe == null) {
            return false;
        }
        ItemStack result = recipe.getOutput(input);
        return !result.isEmpty()
                && ItemStack.isSameItemSameComponents(output, result)
                && output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    /**
     * Rewrites every lane in the group with an even share. A group with one lane is left alone, as
     * is one whose lanes would all be full stacks.
     */
    private void distributeSortGroup(SortGroup group) {
        int processCount = group.processes.size();
        if (processCount <= 1) {
            return;
        }
        int maxStack = group.prototype.getMaxStackSize();
        int perSlot = group.totalCount / processCount;
        if (perSlot == maxStack) {
            return;
        }
        int remainder = group.totalCount % processCount;
        int step = Math.max(1, group.minPerSlot);
        // Example with step 4, total 22, 3 lanes: perSlot 7 has misalignment 3, so perSlot becomes
        // 4 and remainder becomes 1 + 9 = 10. The lanes get 8, 8 and 6, which sums to 22.
        if (step > 1) {
            // keep each slot a multiple of the recipe's input amount
            int misalignment = perSlot % step;
            if (misalignment > 0) {
                perSlot -= misalignment;
                remainder += misalignment * processCount;
            }
            // Caps the extra per lane so no lane exceeds the item's max stack size.
            if (perSlot + step > maxStack) {
                step = Math.max(0, maxStack - perSlot);
            }
        }
        for (int process : group.processes) {
            int targetCount = perSlot;
            if (remainder > 0) {
                int add = step <= 0 ? 0 : Math.min(remainder, step);
                targetCount += add;
                remainder -= add;
            }
            // A lane whose target is 0 is emptied rather than given a zero-count stack.
            processHandler.setStackInSlot(process, targetCount <= 0 ? ItemStack.EMPTY : group.prototype.copyWithCount(targetCount));
        }
    }

    /**
     * Working record for one distinct input: a copy used as a template, the lanes assigned to it,
     * its total count, the recipe input size, and the cached recipe.
     */
    private static final class SortGroup {
        private final ItemStack prototype;
        private final List<Integer> processes = new ArrayList<>();
        private int totalCount;
        private int minPerSlot = 1;
        @Nullable
        private ItemStackToItemStackRecipe recipe;

        private SortGroup(ItemStack prototype) {
            this.prototype = prototype;
        }
    }

    /**
     * Runs only when the buffer has free space. A strict energy handler on the item is drained
     * first. Otherwise the item is converted whole, one item per tick, and only when its full
     * conversion value fits.
     */
    private void fillEnergyFromItem() {
        if (level == null || energy.getNeeded() <= 0L) {
            return;
        }
        ItemStack stack = processHandler.getStackInSlot(ENERGY_ITEM_SLOT);
        if (stack.isEmpty()) {
            return;
        }
        IStrictEnergyHandler itemEnergy = EnergyCompatUtils.getStrictEnergyHandler(stack);
        if (itemEnergy != null) {
            // The simulated extraction first caps the request at what the item can actually give.
            long available = itemEnergy.extractEnergy(energy.getNeeded(), Action.SIMULATE);
            if (available > 0L) {
                long extracted = itemEnergy.extractEnergy(available, Action.EXECUTE);
                energy.insert(extracted);
                // The same stack is written back so onContentsChanged fires and marks the entity
                // changed after the item's stored energy changed.
                processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
                return;
            }
        }
        long conversion = EnergyInventorySlot.getPotentialConversion(level, stack);
        // Conversion is never partial: 10,000 from one item with only 5,000 free waits until
        // enough room exists.
        if (conversion > 0L && conversion <= energy.getNeeded()) {
            energy.insert(conversion);
            stack.shrink(1);
            processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
        }
    }

    /**
     * For each world direction whose item mode can output, pushes every output slot into the
     * neighbour's item handler. It simulates first, extracts what was accepted, then inserts for
     * real and puts back whatever the real insert rejected.
     */
    private void ejectOutputs() {
        if (level == null || level.isClientSide) {
            return;
        }
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            if (!getSideMode(TransmissionType.ITEM, relative).canOutput()) {
                continue;
            }
            // The neighbour is queried on its face that points back at this block.
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.relative(direction),
                    direction.getOpposite());
            if (target == null) {
                continue;
            }
            for (int process = 0; process < PROCESSES; process++) {
                int slot = PROCESSES + process;
                ItemStack source = processHandler.getStackInSlot(slot);
                if (source.isEmpty()) {
                    continue;
                }
                ItemStack remainder = insertIntoHandler(target, source.copy(), true);
                int accepted = source.getCount() - remainder.getCount();
                if (accepted <= 0) {
                    continue;
                }
                ItemStack extracted = processHandler.extractItem(slot, accepted, false);
                // The real insert may take less than the simulation did; the leftover goes back
                // into the output slot.
                ItemStack realRemainder = insertIntoHandler(target, extracted, false);
                if (!realRemainder.isEmpty()) {
                    ItemStack current = processHandler.getStackInSlot(slot);
                    if (current.isEmpty()) {
                        processHandler.setStackInSlot(slot, realRemainder);
                    } else {
                        ItemStack restored = current.copy();
                        restored.grow(realRemainder.getCount());
                        processHandler.setStackInSlot(slot, restored);
                    }
                }
            }
        }
    }

    /**
     * Tries the neighbour's slots in order until the stack is used up. The returned stack is the
     * part no slot took.
     */
    private static ItemStack insertIntoHandler(IItemHandler target, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < target.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = target.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    /**
     * Samples neighbour power once per tick. In PULSE mode an off-to-on change arms pulseRun.
     */
    private void updateRedstoneState() {
        if (level == null) {
            return;
        }
        boolean previous = redstonePowered;
        redstoneWasPowered = previous;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE && redstonePowered && !previous) {
            pulseRun = true;
        }
    }

    /**
     * HIGH runs while powered, LOW while unpowered, PULSE after an armed edge, and DISABLED always
     * runs.
     */
    private boolean canRunByRedstone() {
        return switch (redstoneControl) {
            case HIGH -> redstonePowered;
            case LOW -> !redstonePowered;
            case PULSE -> pulseRun;
            case DISABLED -> true;
        };
    }

    private void setMachineActive(boolean active) {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (state.hasProperty(NuclearSmeltingFactoryBlock.ACTIVE)
                && state.getValue(NuclearSmeltingFactoryBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(NuclearSmeltingFactoryBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * After UPGRADE_INSTALL_TICKS ticks, installs as many items from slot 0 as the type still
     * allows. With 2 places left and 5 items in the slot, 2 are installed and 3 stay.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeHandler.getStackInSlot(0);
        Upgrade type = getSupportedUpgrade(stack);
        // An unsupported item or a full type resets the counter so it does not stay at the limit.
        if (type == null || getUpgradeCount(type) >= type.getMax()) {
            upgradeTicks = 0;
            return;
        }
        if (upgradeTicks < UPGRADE_INSTALL_TICKS) {
            upgradeTicks++;
            setChanged();
            return;
        }

        int installed = getUpgradeCount(type);
        int toInstall = Math.min(stack.getCount(), type.getMax() - installed);
        if (toInstall > 0) {
            setUpgradeCount(type, installed + toInstall);
            // Extracting from slot 0 fires onContentsChanged, which also zeroes upgradeTicks.
            upgradeHandler.extractItem(0, toInstall, false);
            recalculateUpgrades();
        }
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Hands removed upgrades to upgrade slot 1, and only as many as fit there come off the
     * installed count. With 3 installed, all requested, and room for 1 in slot 1, one is removed
     * and two stay installed.
     */
    public void removeUpgrade(Upgrade type, boolean all) {
        int installed = getUpgradeCount(type);
        if (installed <= 0) {
            return;
        }
        int wanted = all ? installed : 1;
        ItemStack returned = getNuclearUpgradeStack(type, wanted);
        ItemStack output = upgradeHandler.getStackInSlot(1);
        int accepted;
        if (output.isEmpty()) {
            accepted = Math.min(wanted, returned.getMaxStackSize());
            ItemStack placed = returned.copy();
            placed.setCount(accepted);
            upgradeHandler.setStackInSlot(1, placed);
        } else if (ItemStack.isSameItemSameComponents(output, returned)) {
            accepted = Math.min(wanted, output.getMaxStackSize() - output.getCount());
            if (accepted > 0) {
                ItemStack grown = output.copy();
                grown.grow(accepted);
                upgradeHandler.setStackInSlot(1, grown);
            }
        } else {
            // A different item already in slot 1 blocks removal entirely.
            return;
        }
        if (accepted > 0) {
            setUpgradeCount(type, installed - accepted);
            recalculateUpgrades();
            upgradeTicks = 0;
            setChanged();
        }
    }

    /**
     * ticks = 200 × multiplier^(-speed/max). With a multiplier of 10, no speed upgrades gives 200,
     * half gives about 63, and full gives 20.
     */
    private void recalculateUpgrades() {
        double multiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double ticksD = BASE_TICKS_REQUIRED * Math.pow(multiplier, -speedFraction);
        ticksRequired = Math.max(1, ticksD >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticksD);
        // When ticks drop below one, the missing speed becomes extra operations: ticksD 0.25 gives
        // operationsPerTick 4 with ticksRequired 1.
        operationsPerTick = ticksD >= 1.0 ? 1 : Math.max(1, (int) (1.0 / ticksD));
        energyNeededPerProcessTick = getEffectiveEnergyPerTick();
        // setMaxEnergy trims stored energy if the new capacity is lower.
        energy.setMaxEnergy(MekanismUtils.getMaxEnergy(energyUpgrades, BASE_ENERGY_CAPACITY));
        for (int i = 0; i < PROCESSES; i++) {
            // Progress is capped just below completion, so a lane that passed the new target
            // finishes on its next running tick. E.g. 150 with a new target of 63 becomes 62.
            progress[i] = Math.min(progress[i], Math.max(0, ticksRequired - 1));
        }
    }

    /**
     * Cost = 50 × multiplier^(2 × speed fraction − energy fraction), rounded up and at least 1.
     * With a multiplier of 10: full speed alone costs 5000, full speed with full energy costs 500,
     * and full energy alone costs 5.
     */
    private long getEffectiveEnergyPerTick() {
        double multiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double energyFraction = (double) energyUpgrades / Upgrade.ENERGY.getMax();
        double scaled = BASE_ENERGY_PER_TICK * Math.pow(multiplier, (2.0 * speedFraction) - energyFraction);
        if (scaled >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(1L, (long) Math.ceil(scaled));
    }

    /**
     * Only the two upgrade items registered in ModRegistries are recognised; any other upgrade
     * item returns null.
     */
    @Nullable
    private static Upgrade getSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        if (stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get()) {
            return Upgrade.SPEED;
        }
        if (stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()) {
            return Upgrade.ENERGY;
        }
        return null;
    }

    /**
     * Builds the item stack removeUpgrade gives back; a non-positive count or another type gives
     * an empty stack.
     */
    private static ItemStack getNuclearUpgradeStack(Upgrade type, int count) {
        if (count <= 0) {
            return ItemStack.EMPTY;
        }
        if (type == Upgrade.SPEED) {
            return new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), count);
        }
        if (type == Upgrade.ENERGY) {
            return new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get(), count);
        }
        return ItemStack.EMPTY;
    }

    public boolean supportsNuclearUpgrade(Upgrade type) {
        return type == Upgrade.SPEED || type == Upgrade.ENERGY;
    }

    /**
     * Installs immediately without the slot delay. It returns how many were taken so the caller
     * can keep the rest; only SPEED and ENERGY are accepted.
     */
    public int installNuclearUpgrades(Upgrade type, int offered) {
        if (!supportsNuclearUpgrade(type) || offered <= 0) {
            return 0;
        }
        int current = getUpgradeCount(type);
        int accepted = Math.min(offered, Math.max(0, type.getMax() - current));
        if (accepted > 0) {
            setUpgradeCount(type, current + accepted);
            recalculateUpgrades();
            upgradeTicks = 0;
            setChanged();
        }
        return accepted;
    }

    private int getUpgradeCount(Upgrade type) {
        return type == Upgrade.SPEED ? speedUpgrades : type == Upgrade.ENERGY ? energyUpgrades : 0;
    }

    /**
     * Clamps into 0..the type's maximum; other types are ignored.
     */
    private void setUpgradeCount(Upgrade type, int value) {
        if (type == Upgrade.SPEED) {
            speedUpgrades = Math.max(0, Math.min(type.getMax(), value));
        } else if (type == Upgrade.ENERGY) {
            energyUpgrades = Math.max(0, Math.min(type.getMax(), value));
        }
    }

    /**
     * Copies lanes, outputs, energy item, redstone mode, sorting and energy from a Mekanism
     * MachineUpgradeData. Lane count is the smallest of 11, the progress length and the input slot
     * count. Any other data type returns false and changes nothing.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw, int importedSpeed, int importedEnergy) {
        if (!(raw instanceof MachineUpgradeData data)) {
            return false;
        }
        int lanes = Math.min(PROCESSES, Math.min(data.progress.length, data.inputSlots.size()));
        for (int i = 0; i < lanes; i++) {
            progress[i] = Math.max(0, data.progress[i]);
            processHandler.setStackInSlot(i, data.inputSlots.get(i).getStack().copy());
        }
        for (int i = 0; i < Math.min(PROCESSES, data.outputSlots.size()); i++) {
            processHandler.setStackInSlot(PROCESSES + i, data.outputSlots.get(i).getStack().copy());
        }
        processHandler.setStackInSlot(ENERGY_ITEM_SLOT, data.energySlot.getStack().copy());
        redstoneControl = data.controlType;
        sorting = data.sorting;
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), importedSpeed));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), importedEnergy));
        recalculateUpgrades();
        // Set after recalculateUpgrades so the capacity already includes the imported energy upgrades.
        energy.setEnergy(data.energyContainer.getEnergy());
        // Imported inputs may be unbalanced, so the next sorting tick rebalances them.
        sortingNeeded = true;
        setChanged();
        return true;
    }

    /**
     * Marks sorting needed in both directions, so turning it on rebalances right away.
     */
    public void toggleSorting() {
        sorting = !sorting;
        sortingNeeded = true;
        setChanged();
    }

    /**
     * Ignores null, unsupported modes and disabled sides. Unlike cycleSideMode it does not notify
     * neighbours.
     */
    public void importSideMode(TransmissionType transmission, RelativeSide side, DataType type) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.isSideEnabled(side) || type == null || !info.supports(type)) {
            return;
        }
        info.setDataType(type, side);
    }

    /**
     * Applies ejecting to every config that allows it; the energy config disallows ejecting, so
     * only items change.
     */
    public void importAutoEject(boolean ejecting) {
        autoEject = ejecting;
        for (ConfigInfo info : sideConfigs.values()) {
            if (info.canEject()) {
                info.setEjecting(ejecting);
            }
        }
        setChanged();
    }

    public void toggleAutoEject() {
        autoEject = !autoEject;
        ConfigInfo info = sideConfigs.get(TransmissionType.ITEM);
        if (info != null && info.canEject()) {
            info.setEjecting(autoEject);
        }
        setChanged();
    }

    public boolean supportsTransmission(TransmissionType transmission) {
        return sideConfigs.containsKey(transmission);
    }

    /**
     * Never returns null: unsupported transmissions and unset sides read as NONE.
     */
    public DataType getSideMode(TransmissionType transmission, RelativeSide side) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) {
            return DataType.NONE;
        }
        DataType mode = info.getDataType(side);
        return mode == null ? DataType.NONE : mode;
    }

    /**
     * clear wins over backwards. Every accepted change notifies neighbours at once and schedules
     * two more refresh ticks.
     */
    public void cycleSideMode(TransmissionType transmission, RelativeSide side, boolean backwards, boolean clear) {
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
     * Sets every enabled side of one transmission to NONE, then notifies neighbours once.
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

    // Saves without the marker tag get every enabled side reset to input/output
    private void migrateAllFacesInputOutput(CompoundTag tag) {
        // saveAdditional always writes this marker, so the reset runs only for saves without it,
        // and not again after the next save.
        if (tag.getBoolean("AllFacesIODefaultV045")) {
            return;
        }
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            ConfigInfo info = sideConfigs.get(transmission);
            if (info == null) {
                continue;
            }
            for (RelativeSide side : RelativeSide.values()) {
                if (info.isSideEnabled(side)) {
                    info.setDataType(DataType.INPUT_OUTPUT, side);
                }
            }
        }
        // Neighbours must re-query capabilities because the exposed handlers changed.
        externalConnectionRefreshTicks = 3;
        setChanged();
    }

    public void clearAllSideConfiguration() {
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            clearTransmission(transmission);
        }
    }

    /**
     * The immediate notification covers this tick, and the counter repeats it on the next two
     * ticks.
     */
    private void onSideConfigurationChanged() {
        setChanged();
        if (level != null) {
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }

    /**
     * Falls back to NORTH when the block state has no FACING property.
     */
    private RelativeSide relativeSide(Direction globalSide) {
        Direction facing = getBlockState().hasProperty(NuclearSmeltingFactoryBlock.FACING)
                ? getBlockState().getValue(NuclearSmeltingFactoryBlock.FACING)
                : Direction.NORTH;
        return RelativeSide.fromDirections(facing, globalSide);
    }

    /**
     * A null side returns the raw inventory with no side filtering. A side set to NONE returns
     * null so no capability appears on that face.
     */
    @Nullable
    public IItemHandler itemHandler(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return processHandler;
        }
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ITEM, side) == DataType.NONE ? null : sidedItemHandlers.get(side);
    }

    /**
     * A null side gets a new handler that accepts energy regardless of any side mode; the BOTTOM
     * side is not consulted because forceInput is set.
     */
    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ENERGY, side) == DataType.NONE ? null : sidedEnergyHandlers.get(side);
    }

    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.ENERGY, side) == DataType.NONE ? null : strictEnergyHandlers.get(side);
    }

    /**
     * Scans only lane inputs, slots 0..10.
     */
    private boolean allInputsEmpty() {
        for (int i = 0; i < PROCESSES; i++) {
            if (!processHandler.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans only lane outputs, slots 11..21; the energy slot is not included.
     */
    private boolean allOutputsEmpty() {
        for (int i = PROCESSES; i < PROCESS_SLOT_COUNT; i++) {
            if (!processHandler.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * INPUT_1 and INPUT_2 count as input even though this machine registers neither mode.
     */
    private static boolean modeAllowsInput(DataType mode) {
        return mode == DataType.INPUT || mode == DataType.INPUT_1 || mode == DataType.INPUT_2 || mode == DataType.INPUT_OUTPUT;
    }

    /**
     * Returns a new tag with exactly what saveAdditional writes, without touching any saved chunk
     * data.
     */
    public CompoundTag exportQuantumSnapshot(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("FactoryItems", processHandler.serializeNBT(registries));
        tag.put("UpgradeItems", upgradeHandler.serializeNBT(registries));
        tag.putLong("Energy", energy.getEnergy());
        tag.putIntArray("Progress", progress);
        tag.putInt("SpeedUpgrades", speedUpgrades);
        tag.putInt("EnergyUpgrades", energyUpgrades);
        tag.putInt("UpgradeTicks", upgradeTicks);
        tag.putBoolean("Sorting", sorting);
        tag.putBoolean("AutoEject", autoEject);
        tag.putInt("RedstoneControl", redstoneControl.ordinal());
        tag.put("SideConfig", TileComponentConfig.write(sideConfigs, true));
        tag.putBoolean("AllFacesIODefaultV045", true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("FactoryItems")) {
            processHandler.deserializeNBT(registries, tag.getCompound("FactoryItems"));
        }
        if (tag.contains("UpgradeItems")) {
            upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        }
        // A missing tag reads as an empty array and copies nothing; extra entries beyond 11 are
        // dropped.
        int[] savedProgress = tag.getIntArray("Progress");
        System.arraycopy(savedProgress, 0, progress, 0, Math.min(savedProgress.length, progress.length));
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));
        // Clamped so a loaded counter never exceeds the install delay.
        upgradeTicks = Math.max(0, Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks")));
        sorting = tag.getBoolean("Sorting");
        autoEject = tag.getBoolean("AutoEject");
        if (tag.contains("RedstoneControl")) {
            IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
            // floorMod maps any stored int onto a valid mode instead of throwing.
            redstoneControl = values[Math.floorMod(tag.getInt("RedstoneControl"), values.length)];
        }
        recalculateUpgrades();
        // Energy is restored after recalculateUpgrades so a capacity raised by energy upgrades
        // does not trim it.
        energy.setEnergy(tag.getLong("Energy"));
        if (tag.contains("SideConfig")) {
            TileComponentConfig.read(tag.getCompound("SideConfig"), sideConfigs);
        }
        // Migration runs after the saved side config so that, for saves without the marker, it
        // overrides what was read.
        migrateAllFacesInputOutput(tag);
        externalConnectionRefreshTicks = 3;
        ConfigInfo itemInfo = sideConfigs.get(TransmissionType.ITEM);
        if (itemInfo != null && itemInfo.canEject()) {
            // Keeps the item config's ejecting flag in step with the saved autoEject value.
            itemInfo.setEjecting(autoEject);
        }
    }

    @Override
    public IRedstoneControl.RedstoneControl getControlType() {
        return redstoneControl;
    }

    @Override
    public void setControlType(IRedstoneControl.RedstoneControl control) {
        // Null or unchanged modes are ignored. An actual change disarms pulseRun so a pulse armed
        // in one mode does not run in another.
        if (control == null || control == redstoneControl || !supportsMode(control)) {
            return;
        }
        redstoneControl = control;
        pulseRun = false;
        setChanged();
    }

    public void cycleRedstoneControl(boolean backwards) {
        IRedstoneControl.RedstoneControl[] modes = IRedstoneControl.RedstoneControl.values();
        // floorMod wraps at both ends, so stepping back from the first mode lands on the last.
        setControlType(modes[Math.floorMod(redstoneControl.ordinal() + (backwards ? -1 : 1), modes.length)]);
    }

    @Override
    public boolean isPowered() {
        return redstonePowered;
    }

    @Override
    public boolean wasPowered() {
        return redstoneWasPowered;
    }

    @Override
    public boolean supportsMode(IRedstoneControl.RedstoneControl control) {
        // Every non-null mode is supported.
        return control != null;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.pridarex.nuclear_smelting_factory");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu receives the live data view, so reads reflect current fields.
        return new NuclearSmeltingFactoryMenu(containerId, inventory, this, data);
    }

    public ItemStackHandler processHandler() {
        return processHandler;
    }

    public ItemStackHandler upgradeHandler() {
        return upgradeHandler;
    }

    public ContainerData data() {
        return data;
    }

    public long energyStored() {
        return energy.getEnergy();
    }

    public long maxEnergyStored() {
        return energy.getMaxEnergy();
    }

    /**
     * Fixed input and output flags; each anonymous subclass supplies isEmpty from live state.
     */
    private abstract static class SimpleSlotInfo implements ISlotInfo {
        private final boolean input;
        private final boolean output;

        private SimpleSlotInfo(boolean input, boolean output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public boolean canInput() {
            return input;
        }

        @Override
        public boolean canOutput() {
            return output;
        }
    }

    /**
     * Presents a different slot view per side depending on the side's item mode at call time.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;

        private SidedItemHandler(RelativeSide side) {
            this.side = side;
        }

        private DataType mode() {
            return getSideMode(TransmissionType.ITEM, side);
        }

        @Override
        public int getSlots() {
            if (mode() == DataType.ENERGY) {
                return 1;
            }
            // INPUT_OUTPUT exposes all 22 lane slots. Other modes, including NONE, expose 11:
            // outputs for output modes and inputs otherwise.
            return mode() == DataType.INPUT_OUTPUT ? PROCESS_SLOT_COUNT : PROCESSES;
        }

        // Maps a handler-local slot to the backing inventory slot, or -1 if not exposed
        private int mapSlot(int slot) {
            if (slot < 0) {
                return -1;
            }
            if (mode() == DataType.ENERGY) {
                return slot == 0 ? ENERGY_ITEM_SLOT : -1;
            }
            if (mode() == DataType.INPUT_OUTPUT) {
                return slot < PROCESS_SLOT_COUNT ? slot : -1;
            }
            // Output-only modes shift local slot i to output slot 11 + i, e.g. local 3 maps to 14.
            if (mode().canOutput()) {
                return slot < PROCESSES ? PROCESSES + slot : -1;
            }
            // Remaining modes, including NONE, map local slots straight onto the inputs.
            return slot < PROCESSES ? slot : -1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            int mapped = mapSlot(slot);
            return mapped < 0 ? ItemStack.EMPTY : processHandler.getStackInSlot(mapped);
        }

        /**
         * Insertion reaches only input slots. In INPUT_OUTPUT mode, local slots 11..21 map to
         * outputs and are refused.
         */
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            DataType mode = mode();
            int mapped = mapSlot(slot);
            if (mode == DataType.ENERGY) {
                return mapped == ENERGY_ITEM_SLOT ? processHandler.insertItem(mapped, stack, simulate) : stack;
            }
            if (!modeAllowsInput(mode) || mapped < 0 || mapped >= PROCESSES) {
                return stack;
            }
            return processHandler.insertItem(mapped, stack, simulate);
        }

        /**
         * Extraction reaches only output slots in output-capable modes. In INPUT_OUTPUT mode,
         * local slots 0..10 are inputs and give nothing.
         */
        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            DataType mode = mode();
            int mapped = mapSlot(slot);
            if (mode == DataType.ENERGY) {
                return mapped == ENERGY_ITEM_SLOT ? processHandler.extractItem(mapped, amount, simulate) : ItemStack.EMPTY;
            }
            if (!mode.canOutput() || mapped < PROCESSES || mapped >= PROCESS_SLOT_COUNT) {
                return ItemStack.EMPTY;
            }
            return processHandler.extractItem(mapped, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            int mapped = mapSlot(slot);
            return mapped < 0 ? 0 : processHandler.getSlotLimit(mapped);
        }

        /**
         * Valid only for the energy slot or an input slot that accepts the stack; output slots
         * always report false.
         */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            int mapped = mapSlot(slot);
            if (mapped == ENERGY_ITEM_SLOT) {
                return processHandler.isItemValid(mapped, stack);
            }
            return mapped >= 0 && mapped < PROCESSES && processHandler.isItemValid(mapped, stack);
        }
    }

    /**
     * Receive-only energy view for one side. Extraction is always refused.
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

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!canInput() || maxReceive <= 0) {
                return 0;
            }
            // Accepted energy is limited to free space and cannot exceed maxReceive, so the int
            // cast keeps the value.
            long accepted = Math.min(maxReceive, energy.getNeeded());
            if (!simulate) {
                energy.insert(accepted);
            }
            return (int) accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return clampInt(energy.getEnergy());
        }

        @Override
        public int getMaxEnergyStored() {
            return clampInt(energy.getMaxEnergy());
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return canInput();
        }
    }

    /**
     * Receive-only Mekanism energy view over the single buffer, container 0. Any other container
     * index reads as empty.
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

        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return container == 0 ? energy.getEnergy() : 0L;
        }

        @Override
        public void setEnergy(int container, long value) {
            if (container == 0) {
                // Writes the buffer directly regardless of side mode; setEnergy clamps the value
                // into range.
                energy.setEnergy(value);
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergy() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? energy.getNeeded() : 0L;
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            // Refused offers return the whole amount, because insertEnergy reports what was not
            // accepted.
            if (container != 0 || !canInput() || amount <= 0L) {
                return amount;
            }
            long accepted = Math.min(amount, energy.getNeeded());
            if (action.execute()) {
                energy.insert(accepted);
            }
            // Example: 1000 offered with 300 free stores 300 and returns 700.
            return amount - accepted;
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0L;
        }
    }

    /**
     * Holds stored energy within 0..maxEnergy with maxEnergy at least 1. Every change marks the
     * block entity changed.
     */
    private final class EnergyBuffer {
        private long stored;
        private long maxEnergy;

        private EnergyBuffer(long maxEnergy) {
            this.maxEnergy = Math.max(1L, maxEnergy);
        }

        long getEnergy() {
            return stored;
        }

        long getMaxEnergy() {
            return maxEnergy;
        }

        long getNeeded() {
            return Math.max(0L, maxEnergy - stored);
        }

        /**
         * Lowering capacity trims stored energy to the new maximum.
         */
        void setMaxEnergy(long value) {
            maxEnergy = Math.max(1L, value);
            stored = Math.min(stored, maxEnergy);
            setChanged();
        }

        void setEnergy(long value) {
            stored = Math.max(0L, Math.min(maxEnergy, value));
            setChanged();
        }

        void insert(long amount) {
            if (amount > 0L) {
                // Saturating add avoids overflow before setEnergy clamps to capacity.
                setEnergy(saturatedAdd(stored, amount));
            }
        }

        void extract(long amount) {
            if (amount > 0L) {
                // Never goes below zero, even for amounts larger than what is stored.
                setEnergy(stored - Math.min(stored, amount));
            }
        }
    }
}
