/*
 * Runs four independent oxidizing lanes in one block: each server tick it refreshes neighbour
 * connections while a countdown lasts, installs queued upgrades, samples redstone and auto-ejects
 * chemicals. It then checks each lane's input against its filter, a recipe, free output space and
 * redstone. The logic object decides which of the qualifying lanes get power, and each powered
 * lane draws energy and advances; a finished operation moves chemical into that lane's tank and
 * consumes its input items. Side handlers, keyed by side relative to the block's facing and
 * checked against sideConfigs and laneSideConfig, let items and energy in and chemicals out. A
 * 62-slot ContainerData mirrors the state to the menu, and NBT saves and restores it.
 */
package com.pridarex.parallel;

import com.pridarex.parallel.ParallelChemicalOxidizerLogic.FilterMode;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.common.config.MekanismConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.IHasDumpButton;
import mekanism.common.tile.interfaces.IRedstoneControl;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class ParallelChemicalOxidizerBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl, IHasDumpButton {
    /**
     * Every per-lane array and item handler is sized from this value, but activeInputFingerprints
     * is written out as a literal of exactly four entries, so the two must be changed together.
     */
    public static final int LANES = 4;
    /**
     * These are mutable statics. BASE_TICKS and BASE_ENERGY_PER_LANE are read on every tick.
     * OUTPUT_CAPACITY is read only when the tanks are built in the constructor, so a change
     * affects only block entities created afterwards.
     */
    public static int BASE_TICKS = 100;
    public static int BASE_ENERGY_PER_LANE = 200;
    public static long OUTPUT_CAPACITY = 10_000L;
    /**
     * Used as the starting capacity and receive/extract limit of the energy buffer, and as the
     * base that recalculateEnergyStorage scales by energy upgrades.
     */
    public static int BASE_ENERGY_CAPACITY = 320_000;
    /**
     * Number of consecutive ticks an upgrade item must sit in upgrade slot 0 before one is
     * installed. loadAdditional also uses it as the upper clamp for the saved timer.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;
    /**
     * Covers indices 0..61 of the menu data; index 61 carries upgradeTicks and is the highest
     * index read.
     */
    public static final int MENU_DATA_COUNT = 62;

    /**
     * Passed to the ejector for every lane, face and tick. A tank open on several faces can
     * therefore be offered this amount once per face in a single tick.
     */
    private static final long CHEMICAL_EJECT_RATE = 16_000L;

    /**
     * The order of this array fixes the menu-data layout of side modes: ITEM uses indices 37..42,
     * CHEMICAL 43..48 and ENERGY 49..54, each block being the six RelativeSide values in ordinal
     * order.
     */
    public static final TransmissionType[] CONFIG_TRANSMISSIONS = {
        TransmissionType.ITEM,
        TransmissionType.CHEMICAL,
        TransmissionType.ENERGY
    };

    private final ParallelChemicalOxidizerLogic logic = new ParallelChemicalOxidizerLogic();
    private final ParallelOxidizerLaneConfig laneSideConfig = new ParallelOxidizerLaneConfig();
    /**
     * Single-count copy of the item each lane last worked on, used to detect a change of item so
     * progress can be reset. An empty entry means nothing is recorded. It is not written to NBT,
     * so after a load the first tick records the item again without resetting the loaded progress.
     */
    private final ItemStack[] activeInputFingerprints = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    /**
     * Holds the four lane inputs. The standard ItemStackHandler insert consults isItemValid, so
     * every direct insert goes through canPlaceInLane's recipe, filter, lock and same-item rules.
     */
    private final ItemStackHandler inputHandler = new ItemStackHandler(LANES) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot >= 0 && slot < LANES && canPlaceInLane(slot, stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    /**
     * Holds one template item per lane; the filter mode decides how a template is matched against
     * inputs. There is no validity check, so any item can be placed as a template.
     */
    private final ItemStackHandler filterHandler = new ItemStackHandler(LANES) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    /**
     * Slot 0 queues speed or energy upgrade items for timed installation. Slot 1 receives upgrades
     * removed by removeUpgrade and accepts nothing through isItemValid. Any change to slot 0
     * restarts the install timer, so swapping or topping up the stack begins a fresh wait.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && supportedUpgrade(stack) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (slot == 0) {
                upgradeTicks = 0;
            }
            setChanged();
        }
    };

    private final IChemicalTank[] outputTanks = new IChemicalTank[LANES];
    /**
     * Returned when a chemical capability is requested with no side. It wraps all four tanks and
     * applies no side or lane checks.
     */
    private final IChemicalHandler unsidedChemicalHandler;
    /**
     * Starts at the base capacity; the constructor immediately calls recalculateEnergyStorage to
     * apply the upgrade-based limits.
     */
    private final MachineEnergyStorage energy = new MachineEnergyStorage(BASE_ENERGY_CAPACITY, BASE_ENERGY_CAPACITY, BASE_ENERGY_CAPACITY);
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    /**
     * One handler per relative side, built once in initializeSideConfiguration. Each handler
     * checks the current side mode on every call, so later configuration changes need no rebuild.
     */
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> sidedChemicalHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);

    /**
     * Both counts are kept between 0 and the upgrade type's maximum by setUpgradeCount and by the
     * clamps in loadAdditional.
     */
    private int speedUpgrades;
    private int energyUpgrades;
    private int upgradeTicks;
    /**
     * Sum of energy actually drawn by lanes during the current tick. It is reset at the start of
     * the production phase and shown in menu index 23.
     */
    private long lastEnergyUsedThisTick;
    private IRedstoneControl.RedstoneControl redstoneControl = IRedstoneControl.RedstoneControl.DISABLED;
    /**
     * redstonePowered is this tick's neighbour signal and redstoneWasPowered the previous tick's.
     * pulseRun is set on a rising edge in PULSE mode and cleared when an operation completes or
     * the control mode is set.
     */
    private boolean redstonePowered;
    private boolean redstoneWasPowered;
    private boolean pulseRun;
    /**
     * Remaining ticks during which tickServer asks neighbours to refresh their connections. It is
     * set to 3 on creation and after a load, and to 2 after a side configuration change.
     */
    private int externalConnectionRefreshTicks = 3;

    /**
     * Exposes machine state to the menu as ints. Long values such as tank amounts and energy used
     * are clamped to Integer.MAX_VALUE because each slot holds a single int.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices 37..54 hold side modes, encoded as transmission * 6 + side.
            if (index >= 37 && index < 55) {
                // Worked example: index 44 gives local 7, so transmission CONFIG_TRANSMISSIONS[1]
                // (CHEMICAL) and side RelativeSide.values()[1].
                int local = index - 37;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[local / 6];
                RelativeSide side = RelativeSide.values()[local % 6];
                return getSideMode(transmission, side).ordinal();
            }
            // Indices 55..60 hold the per-side chemical lane masks.
            if (index >= 55 && index < 61) {
                return laneSideConfig.mask(index - 55);
            }
            // Bit masks use bit n for lane n, and per-lane values take four consecutive indices.
            // For example, index 27 is lane 2's progress field in the 0..3 block, and index 31 is
            // lane 2's chemical id in the 29..32 block.
            return switch (index) {
                case 0,1,2,3 -> logic.progress(index);
                case 4 -> effectiveTicks();
                case 5,6,7,8 -> logic.status(index - 5).ordinal();
                case 9,10,11,12 -> logic.priority(index - 9);
                case 13 -> logic.lockMask();
                case 14 -> logic.autoEjectMask();
                case 15 -> logic.balancedInput() ? 1 : 0;
                case 16 -> speedUpgrades;
                case 17 -> energyUpgrades;
                case 18 -> energy.getEnergyStored();
                case 19 -> activeMask();
                case 20 -> filterMask();
                case 21 -> logic.strictFilterMask();
                case 22 -> logic.finishNearestFirst() ? 1 : 0;
                case 23 -> (int) Math.min(Integer.MAX_VALUE, lastEnergyUsedThisTick);
                case 24 -> Integer.bitCount(activeMask());
                case 25,26,27,28 -> (int) Math.min(Integer.MAX_VALUE, outputTanks[index - 25].getStored());
                // Sends the registry id of the chemical in each lane's tank, or -1 for an empty
                // tank, so the client can show which chemical is stored.
                case 29,30,31,32 -> chemicalRegistryId(outputTanks[index - 29]);
                case 33 -> energy.getMaxEnergyStored();
                case 34 -> redstoneControl.ordinal();
                case 35 -> redstonePowered ? 1 : 0;
                case 36 -> isAutoEjectingChemical() ? 1 : 0;
                case 61 -> upgradeTicks;
                default -> 0;
            };
        }

        // Only side modes (37..54) and per-side lane masks (55..60) can be written from the menu;
        // writes to any other index are ignored. floorMod maps any int to a valid DataType, so -1
        // selects the last type rather than throwing.
        @Override
        public void set(int index, int value) {
            if (index >= 37 && index < 55) {
                int local = index - 37;
                ConfigInfo info = sideConfigs.get(CONFIG_TRANSMISSIONS[local / 6]);
                if (info != null) {
                    DataType[] types = DataType.values();
                    info.setDataType(types[Math.floorMod(value, types.length)], RelativeSide.values()[local % 6]);
                }
            } else if (index >= 55 && index < 61) {
                laneSideConfig.setMask(index - 55, value);
            }
        }

        @Override
        public int getCount() {
            return MENU_DATA_COUNT;
        }
    };

    /**
     * The tanks must exist before the multi-tank handler and initializeSideConfiguration are
     * created, because both capture the outputTanks array. recalculateEnergyStorage runs last to
     * apply the upgrade-based energy limits.
     */
    public ParallelChemicalOxidizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY.get(), pos, state);
        for (int lane = 0; lane < LANES; lane++) {
            outputTanks[lane] = BasicChemicalTank.output(OUTPUT_CAPACITY, this::setChanged);
        }
        unsidedChemicalHandler = new MultiOutputChemicalHandler(List.of(outputTanks));
        initializeSideConfiguration();
        recalculateEnergyStorage();
    }

    /**
     * Builds one ConfigInfo per transmission, with every side starting as INPUT_OUTPUT. Items and
     * energy cannot eject, while chemicals can eject and have ejecting switched on by default. The
     * slot infos report emptiness from the live inputs or energy buffer. It finishes by creating
     * the cached per-side item, chemical and energy handlers.
     */
    private void initializeSideConfiguration() {
        ConfigInfo items = new ConfigInfo();
        items.setCanEject(false);
        items.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return inputsEmpty();
            }
        });
        items.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return inputsEmpty();
            }
        });
        for (RelativeSide side : RelativeSide.values()) {
            items.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ITEM, items);

        ConfigInfo chemicals = new ConfigInfo();
        chemicals.setCanEject(true);
        chemicals.addSlotInfo(DataType.OUTPUT, new ChemicalSlotInfo(false, true, outputTanks));
        chemicals.addSlotInfo(DataType.INPUT_OUTPUT, new ChemicalSlotInfo(false, true, outputTanks));
        for (RelativeSide side : RelativeSide.values()) {
            chemicals.setDataType(DataType.INPUT_OUTPUT, side);
        }
        chemicals.setEjecting(true);
        sideConfigs.put(TransmissionType.CHEMICAL, chemicals);

        ConfigInfo energy = new ConfigInfo();
        energy.setCanEject(false);
        energy.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return ParallelChemicalOxidizerBlockEntity.this.energy.getEnergyStored() == 0;
            }
        });
        energy.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, false) {
            @Override
            public boolean isEmpty() {
                return ParallelChemicalOxidizerBlockEntity.this.energy.getEnergyStored() == 0;
            }
        });
        for (RelativeSide side : RelativeSide.values()) {
            energy.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ENERGY, energy);

        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedInputHandler(side, false));
            sidedChemicalHandlers.put(side, new SidedOutputChemicalHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side, false));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side, false));
        }
    }

    /**
     * Static adapter so a block ticker can call the instance's server tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ParallelChemicalOxidizerBlockEntity tile) {
        tile.tickServer();
    }

    /**
     * The order of the steps matters. Upgrades are installed first so the tick and energy figures
     * below use the new counts, redstone is sampled before lanes check canRunByRedstone, and
     * ejection runs before production so freed tank space can be used in the same tick.
     */
    private void tickServer() {
        if (level == null || level.isClientSide) {
            return;
        }
        // Neighbours are notified once per tick while the countdown lasts, giving connected
        // machines several chances to pick up capability changes after creation, a load or a side
        // reconfiguration.
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        tickUpgrades();
        updateRedstoneState();
        ejectConfiguredOutputs();

        // Both values are computed once per tick and shared by all lanes, so every lane in a tick
        // runs at the same speed and cost.
        int ticksRequired = effectiveTicks();
        long perLaneEnergy = effectiveEnergyPerTickPerLane();
        boolean[] runnable = new boolean[LANES];
        ChemicalStack[] outputs = new ChemicalStack[LANES];
        int[] neededItems = new int[LANES];

        // First phase: decide for each lane whether it could run this tick. Each failed check
        // records a status and skips the lane. The first three checks also clear the fingerprint,
        // so a later valid input starts fresh.
        for (int lane = 0; lane < LANES; lane++) {
            ItemStack input = inputHandler.getStackInSlot(lane);
            if (input.isEmpty()) {
                logic.invalidateLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.IDLE);
                activeInputFingerprints[lane] = ItemStack.EMPTY;
                continue;
            }
            // A locked lane is always matched in STRICT mode, whatever filter mode it has stored.
            FilterMode mode = logic.locked(lane) ? FilterMode.STRICT : logic.filterMode(lane);
            if (!ParallelChemicalOxidizerRouting.matchesFilter(filterHandler.getStackInSlot(lane), input, mode)) {
                logic.invalidateLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.FILTER_MISMATCH);
                activeInputFingerprints[lane] = ItemStack.EMPTY;
                continue;
            }
            ItemStackToChemicalRecipe recipe = findRecipe(input);
            if (recipe == null) {
                logic.invalidateLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.NO_RECIPE);
                activeInputFingerprints[lane] = ItemStack.EMPTY;
                continue;
            }
            // The recipe's needed amount is taken as at least 1 and cast to int. A lane holding
            // fewer items than a full operation needs is reported as NO_RECIPE but keeps its
            // fingerprint.
            int needed = (int) Math.max(1L, recipe.getInput().getNeededAmount(input));
            if (input.getCount() < needed || !recipe.getInput().test(input)) {
                logic.invalidateLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.NO_RECIPE);
                continue;
            }

            // A different input item in the lane restarts its progress.
            ItemStack fingerprint = input.copy();
            // The count is forced to 1 so the comparison below depends only on item and
            // components. The first valid input just records itself, so progress loaded from NBT
            // is not reset.
            fingerprint.setCount(1);
            if (activeInputFingerprints[lane].isEmpty()) {
                activeInputFingerprints[lane] = fingerprint;
            } else if (!ItemStack.isSameItemSameComponents(activeInputFingerprints[lane], fingerprint)) {
                logic.invalidateLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.IDLE);
                activeInputFingerprints[lane] = fingerprint;
            }

            ChemicalStack output = recipe.getOutput(input);
            // The whole recipe output must fit in the lane's tank, checked with a simulated
            // insert. An empty output or any leftover pauses the lane, using pauseLane rather than
            // the invalidateLane calls above.
            if (output.isEmpty() || !outputTanks[lane].insert(output, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
                logic.pauseLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.OUTPUT_FULL);
                continue;
            }
            // The redstone check gives the same answer for every lane, but it is evaluated per
            // lane so each lane's status records why it is blocked.
            if (!canRunByRedstone()) {
                logic.pauseLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.REDSTONE_BLOCKED);
                continue;
            }
            runnable[lane] = true;
            outputs[lane] = output;
            neededItems[lane] = needed;
        }

        // Second phase: the logic object receives which lanes can run, how many ticks each still
        // needs, the stored energy and the per-lane cost, and returns which lanes receive power
        // this tick.
        int[] remaining = new int[LANES];
        for (int lane = 0; lane < LANES; lane++) {
            remaining[lane] = logic.remainingTicks(lane, ticksRequired);
        }
        boolean[] powered = logic.selectPoweredLanes(runnable, remaining, energy.getEnergyStored(), perLaneEnergy);

        lastEnergyUsedThisTick = 0L;
        boolean anyActive = false;
        boolean changed = false;
        for (int lane = 0; lane < LANES; lane++) {
            if (!runnable[lane]) {
                continue;
            }
            if (!powered[lane]) {
                logic.pauseLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.NO_ENERGY);
                continue;
            }
            // The per-lane cost is clamped to int because the NeoForge energy storage works in
            // ints. A lane proceeds only if the full amount was extracted.
            int energyNeeded = (int) Math.min(Integer.MAX_VALUE, perLaneEnergy);
            if (energy.extractEnergy(energyNeeded, false) < energyNeeded) {
                logic.pauseLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.NO_ENERGY);
                continue;
            }
            lastEnergyUsedThisTick += energyNeeded;
            anyActive = true;
            // A true result from advanceLane is treated as a finished operation. The output is
            // then inserted for real, and the input items are removed only if all of it fit;
            // otherwise the lane is paused as OUTPUT_FULL and no items are consumed.
            if (logic.advanceLane(lane, ticksRequired)) {
                ChemicalStack remainder = outputTanks[lane].insert(outputs[lane], Action.EXECUTE, AutomationType.INTERNAL);
                if (remainder.isEmpty()) {
                    inputHandler.extractItem(lane, neededItems[lane], false);
                    changed = true;
                    // In PULSE mode a completed operation clears pulseRun, which blocks all lanes
                    // from the next tick until another rising edge. Lanes already marked runnable
                    // this tick still finish their step.
                    if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE) {
                        pulseRun = false;
                    }
                } else {
                    logic.pauseLane(lane, ParallelChemicalOxidizerLogic.LaneStatus.OUTPUT_FULL);
                }
            }
        }
        // The ACTIVE block state reflects whether any lane drew power this tick. The entity is
        // marked dirty whenever something ran or items were consumed.
        setMachineActive(anyActive);
        if (changed || anyActive) {
            setChanged();
        }
    }

    /**
     * Returns null without a level or for an empty stack; otherwise returns the first oxidizing
     * recipe in Mekanism's input cache that matches the stack.
     */
    @Nullable
    private ItemStackToChemicalRecipe findRecipe(ItemStack input) {
        if (level == null || input.isEmpty()) {
            return null;
        }
        return MekanismRecipeType.OXIDIZING.getInputCache().findFirstRecipe(level, input);
    }

    /**
     * True if any oxidizing recipe accepts the item. Both lane placement and the sided handlers
     * use it as the first gate.
     */
    public boolean hasOxidizingRecipe(ItemStack stack) {
        return level != null && !stack.isEmpty() && MekanismRecipeType.OXIDIZING.getInputCache().containsInput(level, stack);
    }

    /**
     * A stack may enter a lane only if the lane index is valid, some recipe accepts the stack, and
     * the lane's filter matches (STRICT when locked). A locked lane with no filter template and an
     * empty slot refuses everything. Otherwise the slot must be empty or already hold the same
     * item with the same components.
     */
    public boolean canPlaceInLane(int lane, ItemStack stack) {
        if (lane < 0 || lane >= LANES || stack.isEmpty() || !hasOxidizingRecipe(stack)) {
            return false;
        }
        ItemStack filter = filterHandler.getStackInSlot(lane);
        FilterMode mode = logic.locked(lane) ? FilterMode.STRICT : logic.filterMode(lane);
        if (!ParallelChemicalOxidizerRouting.matchesFilter(filter, stack, mode)) {
            return false;
        }
        ItemStack current = inputHandler.getStackInSlot(lane);
        if (logic.locked(lane) && filter.isEmpty() && current.isEmpty()) {
            return false;
        }
        return current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack);
    }

    /**
     * Takes a snapshot of each lane's input, filter, effective mode and lock flag, and lets the
     * routing helper pick a lane for the incoming stack. A negative result means no lane can take
     * it.
     */
    public int findInsertionLane(ItemStack incoming) {
        ItemStack[] inputs = new ItemStack[LANES];
        ItemStack[] filters = new ItemStack[LANES];
        FilterMode[] modes = new FilterMode[LANES];
        boolean[] locked = new boolean[LANES];
        for (int lane = 0; lane < LANES; lane++) {
            inputs[lane] = inputHandler.getStackInSlot(lane);
            filters[lane] = filterHandler.getStackInSlot(lane);
            modes[lane] = logic.locked(lane) ? FilterMode.STRICT : logic.filterMode(lane);
            locked[lane] = logic.locked(lane);
        }
        return ParallelChemicalOxidizerRouting.findBestLane(incoming, inputs, filters, modes, locked, logic.balancedInput(), this::hasOxidizingRecipe);
    }

    /**
     * With balanced input on, items go in one at a time and a new lane is chosen for each, so a
     * stack spreads across lanes. With it off, the whole remainder is offered to the chosen lane
     * at once. The loop stops when no lane is chosen or a lane accepts nothing, which prevents an
     * endless loop. It returns whatever could not be placed.
     */
    public ItemStack insertBalanced(ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (simulate) {
            return simulateBalanced(stack);
        }
        ItemStack remaining = stack.copy();
        while (!remaining.isEmpty()) {
            int lane = findInsertionLane(remaining);
            if (lane < 0) {
                break;
            }
            int amount = logic.balancedInput() ? 1 : remaining.getCount();
            ItemStack offered = remaining.copy();
            offered.setCount(amount);
            ItemStack rejected = inputHandler.insertItem(lane, offered, false);
            int accepted = amount - rejected.getCount();
            if (accepted <= 0) {
                break;
            }
            remaining.shrink(accepted);
        }
        return remaining;
    }

    // Places items one at a time into copies of the lanes, leaving the real inventory untouched.
    private ItemStack simulateBalanced(ItemStack stack) {
        // The recipe check is done once here, which is why the routing call below can pass a
        // predicate that accepts every candidate.
        if (stack.isEmpty() || !hasOxidizingRecipe(stack)) {
            return stack.copy();
        }
        // shadow holds copies of the inputs, so growing it changes nothing real. Filters, modes
        // and locks are the real values, so the simulation follows the same rules as a real
        // insert.
        ItemStack[] shadow = new ItemStack[LANES];
        ItemStack[] filters = new ItemStack[LANES];
        FilterMode[] modes = new FilterMode[LANES];
        boolean[] locked = new boolean[LANES];
        for (int lane = 0; lane < LANES; lane++) {
            shadow[lane] = inputHandler.getStackInSlot(lane).copy();
            filters[lane] = filterHandler.getStackInSlot(lane);
            modes[lane] = logic.locked(lane) ? FilterMode.STRICT : logic.filterMode(lane);
            locked[lane] = logic.locked(lane);
        }
        int accepted = 0;
        // Items are always placed one at a time here, even when balanced input is off. The loop
        // ends early when no lane is chosen or the chosen lane's shadow stack has reached its
        // maximum stack size.
        for (int item = 0; item < stack.getCount(); item++) {
            int lane = ParallelChemicalOxidizerRouting.findBestLane(stack, shadow, filters, modes, locked, logic.balancedInput(), candidate -> true);
            if (lane < 0) {
                break;
            }
            ItemStack current = shadow[lane];
            if (current.isEmpty()) {
                ItemStack one = stack.copy();
                one.setCount(1);
                shadow[lane] = one;
            } else if (current.getCount() < current.getMaxStackSize()) {
                current.grow(1);
            } else {
                break;
            }
            accepted++;
        }
        ItemStack remainder = stack.copy();
        remainder.shrink(accepted);
        return remainder;
    }

    /**
     * ticks = BASE_TICKS * base^(-speed/max), with base never below 1, so upgrades can only
     * shorten operations. For example, with a config multiplier of 10 and a speed maximum of 8,
     * four upgrades give 100 * 10^-0.5 ≈ 31.6, truncated to 31, and eight give 10. The result is
     * never below 1.
     */
    private int effectiveTicks() {
        double base = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFactor = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double ticks = BASE_TICKS * Math.pow(base, -speedFactor);
        return Math.max(1, ticks >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticks);
    }

    /**
     * energy = ceil(BASE_ENERGY_PER_LANE * base^(2*speedFraction - energyFraction)), at least 1.
     * Speed upgrades raise the cost twice as fast as energy upgrades lower it. For example, with
     * multiplier 10, speedFraction 0.5 and no energy upgrades, 200 * 10^1 = 2000; with only full
     * energy upgrades, 200 * 10^-1 = 20.
     */
    private long effectiveEnergyPerTickPerLane() {
        double base = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFactor = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double energyFactor = (double) energyUpgrades / Upgrade.ENERGY.getMax();
        return Math.max(1L, (long) Math.ceil(BASE_ENERGY_PER_LANE * Math.pow(base, speedFactor * 2.0 - energyFactor)));
    }

    /**
     * The timer resets while slot 0 is empty, holds an unsupported item, or holds an upgrade type
     * already at its maximum. Otherwise it counts up, and once it reaches UPGRADE_INSTALL_TICKS
     * one item is taken from the slot and installed, so a stack installs at one upgrade per that
     * many ticks.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeHandler.getStackInSlot(0);
        Upgrade type = supportedUpgrade(stack);
        if (type == null || getUpgradeCount(type) >= type.getMax()) {
            upgradeTicks = 0;
            return;
        }
        upgradeTicks++;
        if (upgradeTicks < UPGRADE_INSTALL_TICKS) {
            return;
        }
        upgradeTicks = 0;
        ItemStack extracted = upgradeHandler.extractItem(0, 1, false);
        if (extracted.isEmpty()) {
            return;
        }
        // The capacity is recalculated right away so an energy upgrade takes effect in this same
        // tick.
        setUpgradeCount(type, getUpgradeCount(type) + 1);
        recalculateEnergyStorage();
        setChanged();
    }

    /**
     * Maps an item to the only two upgrade types this machine accepts, comparing by item identity;
     * any other item yields null.
     */
    @Nullable
    private static Upgrade supportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        if (stack.getItem() == MekanismItems.SPEED_UPGRADE.get()) {
            return Upgrade.SPEED;
        }
        if (stack.getItem() == MekanismItems.ENERGY_UPGRADE.get()) {
            return Upgrade.ENERGY;
        }
        return null;
    }

    private int getUpgradeCount(Upgrade type) {
        return type == Upgrade.SPEED ? speedUpgrades : type == Upgrade.ENERGY ? energyUpgrades : 0;
    }

    /**
     * Out-of-range values are clamped to 0..max, and upgrade types other than speed and energy are
     * ignored.
     */
    private void setUpgradeCount(Upgrade type, int value) {
        int clamped = Math.max(0, Math.min(type.getMax(), value));
        if (type == Upgrade.SPEED) {
            speedUpgrades = clamped;
        } else if (type == Upgrade.ENERGY) {
            energyUpgrades = clamped;
        }
    }

    /**
     * Moves installed upgrades back out as items into upgrade slot 1, one at a time or as many as
     * fit when all is true. Space is limited by slot 1's contents. For example, with 5 installed
     * and slot 1 holding 60 of the same upgrade with a maximum stack of 64, maxAdd is 4, so 4 are
     * returned and 1 stays installed. Nothing happens if slot 1 holds a different item.
     */
    public void removeUpgrade(Upgrade type, boolean all) {
        if (type != Upgrade.SPEED && type != Upgrade.ENERGY) {
            return;
        }
        int installed = getUpgradeCount(type);
        if (installed <= 0) {
            return;
        }
        ItemStack existing = upgradeHandler.getStackInSlot(1);
        ItemStack returned = new ItemStack(type == Upgrade.SPEED ? MekanismItems.SPEED_UPGRADE.get() : MekanismItems.ENERGY_UPGRADE.get());
        int maxAdd = existing.isEmpty() ? returned.getMaxStackSize() : ItemStack.isSameItemSameComponents(existing, returned) ? existing.getMaxStackSize() - existing.getCount() : 0;
        if (maxAdd <= 0) {
            return;
        }
        int wanted = all ? installed : 1;
        int remove = Math.min(wanted, maxAdd);
        int inserted;
        if (existing.isEmpty()) {
            returned.setCount(remove);
            upgradeHandler.setStackInSlot(1, returned);
            inserted = remove;
        } else {
            // This repeats the bound already applied through maxAdd, so inserted equals remove
            // here.
            inserted = Math.min(remove, existing.getMaxStackSize() - existing.getCount());
            if (inserted <= 0) {
                return;
            }
            ItemStack grown = existing.copy();
            grown.grow(inserted);
            upgradeHandler.setStackInSlot(1, grown);
        }
        setUpgradeCount(type, installed - inserted);
        recalculateEnergyStorage();
        setChanged();
    }

    /**
     * The capacity comes from Mekanism's energy-upgrade scaling of the base and is capped to int
     * for the NeoForge storage. The receive and extract limits match the capacity, so a full
     * buffer can move in one call. setCapacity also lowers the stored energy to fit the new
     * capacity.
     */
    private void recalculateEnergyStorage() {
        long capacity = MekanismUtils.getMaxEnergy(energyUpgrades, BASE_ENERGY_CAPACITY);
        int capped = (int) Math.min(Integer.MAX_VALUE, capacity);
        energy.setCapacity(capped);
        energy.setMaxReceive(capped);
        energy.setMaxExtract(capped);
    }

    /**
     * The previous reading is kept for wasPowered. In PULSE mode only a rising edge, unpowered
     * last tick and powered now, arms pulseRun; holding the signal does not re-arm it.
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
     * The switch covers every control mode. In PULSE mode lanes run only while pulseRun is set, so
     * each rising edge allows production until one operation completes.
     */
    private boolean canRunByRedstone() {
        return switch (redstoneControl) {
            case DISABLED -> true;
            case HIGH -> redstonePowered;
            case LOW -> !redstonePowered;
            case PULSE -> pulseRun;
        };
    }

    /**
     * The block state is written only when the ACTIVE value actually changes, to avoid needless
     * updates. Flag 3 notifies neighbours and sends the change to clients.
     */
    private void setMachineActive(boolean active) {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (state.hasProperty(ParallelChemicalOxidizerBlock.ACTIVE) && state.getValue(ParallelChemicalOxidizerBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(ParallelChemicalOxidizerBlock.ACTIVE, active), 3);
        }
    }

    /**
     * A lane ejects through a face only if global chemical ejecting is on, the face's chemical
     * mode can output, the lane's own auto-eject is on, the face's lane mask allows that lane, and
     * its tank holds something.
     */
    private void ejectConfiguredOutputs() {
        if (level == null || level.isClientSide || !isAutoEjectingChemical()) {
            return;
        }
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            if (!getSideMode(TransmissionType.CHEMICAL, relative).canOutput()) {
                continue;
            }
            for (int lane = 0; lane < LANES; lane++) {
                if (logic.autoEject(lane)
                    && laneSideConfig.canOutput(relative.ordinal(), lane)
                    && !outputTanks[lane].isEmpty()) {
                    ParallelOxidizerEjector.eject(level, worldPosition, direction, outputTanks[lane], CHEMICAL_EJECT_RATE);
                }
            }
        }
    }

    /**
     * True only when the chemical config allows ejecting and has ejecting switched on. Both the
     * ejection step and menu index 36 use it.
     */
    public boolean isAutoEjectingChemical() {
        ConfigInfo info = sideConfigs.get(TransmissionType.CHEMICAL);
        return info != null && info.canEject() && info.isEjecting();
    }

    /**
     * Does nothing when chemical ejecting is not allowed; otherwise flips the global flag that
     * ejectConfiguredOutputs checks.
     */
    public void toggleGlobalChemicalAutoEject() {
        ConfigInfo info = sideConfigs.get(TransmissionType.CHEMICAL);
        if (info != null && info.canEject()) {
            info.setEjecting(!info.isEjecting());
            setChanged();
        }
    }

    /**
     * Sets bit n for each lane whose status is RUNNING. For example, lanes 0 and 2 running gives
     * 0b101 = 5, and menu index 24 reports its bit count, 2.
     */
    private int activeMask() {
        int mask = 0;
        for (int lane = 0; lane < LANES; lane++) {
            if (logic.status(lane) == ParallelChemicalOxidizerLogic.LaneStatus.RUNNING) {
                mask |= 1 << lane;
            }
        }
        return mask;
    }

    /**
     * Sets bit n for each lane with a filter template, using the same layout as activeMask.
     */
    private int filterMask() {
        int mask = 0;
        for (int lane = 0; lane < LANES; lane++) {
            if (!filterHandler.getStackInSlot(lane).isEmpty()) {
                mask |= 1 << lane;
            }
        }
        return mask;
    }

    private static int chemicalRegistryId(IChemicalTank tank) {
        ChemicalStack stack = tank.getStack();
        return stack.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(stack.getChemical());
    }

    /**
     * Shared by the item slot infos to report the input side as empty only when all four lanes are
     * empty.
     */
    private boolean inputsEmpty() {
        for (int lane = 0; lane < LANES; lane++) {
            if (!inputHandler.getStackInSlot(lane).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Per-lane values are stored under the key with the lane number appended, for example
     * "Progress2". Lane statuses, fingerprints, the redstone readings and pulseRun are not
     * written, so they are rebuilt on later ticks.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inputs", inputHandler.serializeNBT(registries));
        tag.put("Filters", filterHandler.serializeNBT(registries));
        tag.put("UpgradeItems", upgradeHandler.serializeNBT(registries));
        for (int lane = 0; lane < LANES; lane++) {
            tag.put("OutputTank" + lane, outputTanks[lane].serializeNBT(registries));
            tag.putInt("Progress" + lane, logic.progress(lane));
            tag.putInt("Priority" + lane, logic.priority(lane));
            tag.putBoolean("Locked" + lane, logic.locked(lane));
            tag.putBoolean("LaneAutoEject" + lane, logic.autoEject(lane));
            tag.putInt("FilterMode" + lane, logic.filterMode(lane).ordinal());
        }
        tag.putBoolean("BalancedInput", logic.balancedInput());
        tag.putBoolean("FinishNearestFirst", logic.finishNearestFirst());
        tag.putInt("SpeedUpgrades", speedUpgrades);
        tag.putInt("EnergyUpgrades", energyUpgrades);
        tag.putInt("UpgradeTicks", upgradeTicks);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("RedstoneControl", redstoneControl.ordinal());
        tag.putBoolean("ChemicalAutoEject", isAutoEjectingChemical());
        int[] laneMasks = new int[6];
        for (int side = 0; side < 6; side++) {
            laneMasks[side] = laneSideConfig.mask(side);
        }
        tag.putIntArray("ChemicalLaneMasks", laneMasks);
        tag.put("SideConfig", TileComponentConfig.write(sideConfigs, true));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The handlers and tanks are overwritten only when their keys exist. A missing per-lane
        // progress, priority or lock reads back as 0 or false, while a missing lane auto-eject key
        // defaults to enabled.
        super.loadAdditional(tag, registries);
        if (tag.contains("Inputs")) {
            inputHandler.deserializeNBT(registries, tag.getCompound("Inputs"));
        }
        if (tag.contains("Filters")) {
            filterHandler.deserializeNBT(registries, tag.getCompound("Filters"));
        }
        if (tag.contains("UpgradeItems")) {
            upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        }
        for (int lane = 0; lane < LANES; lane++) {
            if (tag.contains("OutputTank" + lane)) {
                outputTanks[lane].deserializeNBT(registries, tag.getCompound("OutputTank" + lane));
            }
            logic.setProgress(lane, tag.getInt("Progress" + lane));
            logic.setPriority(lane, tag.getInt("Priority" + lane));
            logic.setLocked(lane, tag.getBoolean("Locked" + lane));
            logic.setAutoEject(lane, !tag.contains("LaneAutoEject" + lane) || tag.getBoolean("LaneAutoEject" + lane));
            if (tag.contains("FilterMode" + lane)) {
                FilterMode[] modes = FilterMode.values();
                // floorMod wraps any saved number into the valid range, so an unexpected ordinal
                // selects some mode instead of throwing; the same is done for the redstone
                // control.
                logic.setFilterMode(lane, modes[Math.floorMod(tag.getInt("FilterMode" + lane), modes.length)]);
            }
        }
        if (tag.contains("BalancedInput")) {
            logic.setBalancedInput(tag.getBoolean("BalancedInput"));
        }
        if (tag.contains("FinishNearestFirst")) {
            logic.setFinishNearestFirst(tag.getBoolean("FinishNearestFirst"));
        }
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));
        upgradeTicks = Math.max(0, Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks")));
        // The capacity must be recalculated from the loaded upgrade counts before energy is
        // restored, because setEnergy clamps to the current capacity and would otherwise cut
        // stored energy down to the base size.
        recalculateEnergyStorage();
        energy.setEnergy(tag.getInt("Energy"));
        if (tag.contains("RedstoneControl")) {
            IRedstoneControl.RedstoneControl[] controls = IRedstoneControl.RedstoneControl.values();
            redstoneControl = controls[Math.floorMod(tag.getInt("RedstoneControl"), controls.length)];
        }
        // The side config is read first and the separate ChemicalAutoEject flag is applied
        // afterwards, so the flag decides the ejecting state when both are present.
        if (tag.contains("SideConfig")) {
            TileComponentConfig.read(tag.getCompound("SideConfig"), sideConfigs);
        }
        if (tag.contains("ChemicalAutoEject")) {
            ConfigInfo chemical = sideConfigs.get(TransmissionType.CHEMICAL);
            if (chemical != null) {
                chemical.setEjecting(tag.getBoolean("ChemicalAutoEject"));
            }
        }
        // A missing array reads as empty and leaves the masks unchanged; only the first six
        // entries are used, one per relative side.
        int[] masks = tag.getIntArray("ChemicalLaneMasks");
        for (int side = 0; side < Math.min(6, masks.length); side++) {
            laneSideConfig.setMask(side, masks[side]);
        }
        // Restarts the neighbour refresh so adjacent machines see this block's capabilities after
        // a load.
        externalConnectionRefreshTicks = 3;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.pridarex.parallel_chemical_oxidizer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu receives the live ContainerData, so the values it reads come straight from this
        // entity's state.
        return new ParallelChemicalOxidizerMenu(containerId, inventory, this, data);
    }

    public ContainerData menuData() {
        return data;
    }

    public ItemStackHandler inputHandler() {
        return inputHandler;
    }

    public ItemStackHandler filterHandler() {
        return filterHandler;
    }

    public ItemStackHandler upgradeHandler() {
        return upgradeHandler;
    }

    /**
     * Empties all four output tanks, discarding their chemicals, and marks the entity dirty only
     * if something was removed.
     */
    public void dump() {
        boolean changed = false;
        for (int lane = 0; lane < LANES; lane++) {
            if (!outputTanks[lane].isEmpty()) {
                outputTanks[lane].setEmpty();
                changed = true;
            }
        }
        if (changed) {
            setChanged();
        }
    }

    /**
     * Empties a single lane's tank; out-of-range lanes and empty tanks are ignored.
     */
    public void dumpLane(int lane) {
        if (!validLane(lane) || outputTanks[lane].isEmpty()) {
            return;
        }
        outputTanks[lane].setEmpty();
        setChanged();
    }

    /**
     * No bounds check here: lane must be 0..3, or the array access throws.
     */
    public IChemicalTank outputTank(int lane) {
        return outputTanks[lane];
    }

    public MachineEnergyStorage energyStorage() {
        return energy;
    }

    /**
     * The player must still see this exact block entity at its position and be within 8 blocks of
     * its centre; 64 is 8 squared.
     */
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(worldPosition) == this
            && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    /**
     * Each of these toggles hands the change to the logic object and marks the entity dirty so the
     * new setting is saved.
     */
    public void toggleLaneLock(int lane) {
        logic.toggleLocked(lane);
        setChanged();
    }

    public void toggleLaneAutoEject(int lane) {
        logic.toggleAutoEject(lane);
        setChanged();
    }

    public void cycleLanePriority(int lane) {
        logic.cyclePriority(lane);
        setChanged();
    }

    public void toggleBalancedInput() {
        logic.toggleBalancedInput();
        setChanged();
    }

    public void toggleFinishNearestFirst() {
        logic.toggleFinishNearestFirst();
        setChanged();
    }

    public void toggleLaneFilterMode(int lane) {
        logic.toggleFilterMode(lane);
        setChanged();
    }

    /**
     * Uses a single-count copy of the lane's current input as its filter template. An empty lane
     * leaves the filter unchanged.
     */
    public void setFilterFromInput(int lane) {
        ItemStack input = inputHandler.getStackInSlot(lane);
        if (!input.isEmpty()) {
            ItemStack filter = input.copy();
            filter.setCount(1);
            filterHandler.setStackInSlot(lane, filter);
            setChanged();
        }
    }

    public void clearFilter(int lane) {
        filterHandler.setStackInSlot(lane, ItemStack.EMPTY);
        setChanged();
    }

    /**
     * side is a RelativeSide ordinal, 0..5, and selects which face's lane mask to toggle.
     */
    public void toggleLaneForRelativeSide(int side, int lane) {
        laneSideConfig.toggleLane(side, lane);
        onSideConfigurationChanged();
    }

    /**
     * Ignored when the transmission has no config or the side is disabled. When both flags are
     * set, clear takes precedence over backwards.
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

    /**
     * Sets every enabled side of each transmission to NONE; each transmission triggers its own
     * refresh.
     */
    public void clearAllSideConfiguration() {
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            clearTransmission(transmission);
        }
    }

    /**
     * Falls back to NONE for a missing config or an unset side, so callers can call canOutput and
     * similar methods without null checks.
     */
    public DataType getSideMode(TransmissionType transmission, RelativeSide side) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) {
            return DataType.NONE;
        }
        DataType type = info.getDataType(side);
        return type == null ? DataType.NONE : type;
    }

    /**
     * Neighbours are notified immediately, and the countdown repeats the notice on the next two
     * ticks.
     */
    private void onSideConfigurationChanged() {
        setChanged();
        externalConnectionRefreshTicks = 2;
        if (level != null) {
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }

    /**
     * Converts a world direction to a side relative to the block's facing, treating the block as
     * facing north if the state has no FACING property.
     */
    private RelativeSide relativeSide(Direction globalSide) {
        Direction facing = getBlockState().hasProperty(ParallelChemicalOxidizerBlock.FACING)
            ? getBlockState().getValue(ParallelChemicalOxidizerBlock.FACING)
            : Direction.NORTH;
        return RelativeSide.fromDirections(facing, globalSide);
    }

    /**
     * A request with no side gets a new handler that ignores side configuration through force.
     * Otherwise the cached handler is returned only if the side's item mode allows input, and null
     * tells the caller the side is closed.
     */
    @Nullable
    public IItemHandler itemHandler(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return new SidedInputHandler(RelativeSide.BACK, true);
        }
        RelativeSide side = relativeSide(globalSide);
        return canItemInput(getSideMode(TransmissionType.ITEM, side)) ? sidedItemHandlers.get(side) : null;
    }

    /**
     * A request with no side gets the multi-tank handler, which has no side or lane checks. A
     * sided request is refused when that side's chemical mode cannot output.
     */
    @Nullable
    public IChemicalHandler chemicalHandler(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return unsidedChemicalHandler;
        }
        RelativeSide side = relativeSide(globalSide);
        return getSideMode(TransmissionType.CHEMICAL, side).canOutput() ? sidedChemicalHandlers.get(side) : null;
    }

    /**
     * A request with no side gets a forced handler that accepts energy regardless of
     * configuration. Sided requests need an input-capable energy mode.
     */
    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide side = relativeSide(globalSide);
        return canEnergyInput(getSideMode(TransmissionType.ENERGY, side)) ? sidedEnergyHandlers.get(side) : null;
    }

    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction globalSide) {
        if (globalSide == null) {
            return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide side = relativeSide(globalSide);
        return canEnergyInput(getSideMode(TransmissionType.ENERGY, side)) ? strictEnergyHandlers.get(side) : null;
    }

    /**
     * The item sides that accept input are INPUT, both numbered INPUT types and INPUT_OUTPUT.
     */
    private static boolean canItemInput(DataType mode) {
        return mode == DataType.INPUT || mode == DataType.INPUT_1 || mode == DataType.INPUT_2 || mode == DataType.INPUT_OUTPUT;
    }

    /**
     * Energy is accepted on INPUT, INPUT_OUTPUT and ENERGY sides.
     */
    private static boolean canEnergyInput(DataType mode) {
        return mode == DataType.INPUT || mode == DataType.INPUT_OUTPUT || mode == DataType.ENERGY;
    }

    @Override
    public IRedstoneControl.RedstoneControl getControlType() {
        return redstoneControl;
    }

    @Override
    public void setControlType(IRedstoneControl.RedstoneControl control) {
        // Every non-null mode is supported. Clearing pulseRun means a switch to PULSE waits for a
        // fresh rising edge before running.
        if (control != null && supportsMode(control)) {
            redstoneControl = control;
            pulseRun = false;
            setChanged();
        }
    }

    public void cycleRedstoneControl(boolean backwards) {
        IRedstoneControl.RedstoneControl[] controls = IRedstoneControl.RedstoneControl.values();
        int delta = backwards ? -1 : 1;
        // Steps to the next or previous mode in enum order, wrapping at both ends through
        // floorMod.
        setControlType(controls[Math.floorMod(redstoneControl.ordinal() + delta, controls.length)]);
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
        return control != null;
    }

    private static boolean validLane(int lane) {
        return lane >= 0 && lane < LANES;
    }

    /**
     * Marks the block entity dirty only on real, non-simulated transfers of a positive amount. The
     * setters write EnergyStorage's protected fields directly so capacity and limits can change at
     * runtime.
     */
    public final class MachineEnergyStorage extends EnergyStorage {
        private MachineEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                setChanged();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (!simulate && extracted > 0) {
                setChanged();
            }
            return extracted;
        }

        public void setEnergy(int value) {
            // Clamps to 0..capacity, so energy loaded or set from outside never exceeds the
            // current buffer.
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }

        public void setCapacity(int value) {
            // Capacity is at least 1, and stored energy is lowered if it no longer fits.
            this.capacity = Math.max(1, value);
            this.energy = Math.min(this.energy, this.capacity);
        }

        public void setMaxReceive(int value) {
            this.maxReceive = Math.max(0, value);
        }

        public void setMaxExtract(int value) {
            this.maxExtract = Math.max(0, value);
        }
    }

    /**
     * Fixed input/output flags for a slot info; each anonymous subclass in
     * initializeSideConfiguration supplies its own isEmpty.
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
     * Presents the four input slots to automation. Inserts ignore the requested slot and go
     * through insertBalanced, and extraction always returns empty, so items can only enter. force
     * is set for side-less requests and bypasses the side mode check.
     */
    private final class SidedInputHandler implements IItemHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedInputHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || canItemInput(getSideMode(TransmissionType.ITEM, side));
        }

        @Override
        public int getSlots() {
            return LANES;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot >= 0 && slot < LANES ? inputHandler.getStackInSlot(slot) : ItemStack.EMPTY;
        }

        // The requested slot is ignored; items are routed to the best lane.
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return canInput() ? insertBalanced(stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot >= 0 && slot < LANES ? inputHandler.getSlotLimit(slot) : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Checks only the side mode and whether a recipe exists; the filter and lock rules are
            // applied later, when insertBalanced chooses a lane.
            return canInput() && hasOxidizingRecipe(stack);
        }
    }

    /**
     * Extraction-only view of the four output tanks for one side. It reports zero tanks, and
     * extracts nothing, when the side's chemical mode cannot output. Every insert returns the full
     * stack unchanged.
     */
    private final class SidedOutputChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;

        private SidedOutputChemicalHandler(RelativeSide side) {
            this.side = side;
        }

        private boolean canOutput() {
            return getSideMode(TransmissionType.CHEMICAL, side).canOutput();
        }

        @Override
        public int getChemicalTanks() {
            return canOutput() ? LANES : 0;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return validLane(tank) ? outputTanks[tank].getStack() : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (validLane(tank)) {
                outputTanks[tank].setStack(stack);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return validLane(tank) ? outputTanks[tank].getCapacity() : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return false;
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return stack;
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return canOutput() && validLane(tank) ? outputTanks[tank].extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY;
        }

        @Override
        public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
            return stack;
        }

        /**
         * Drains only the first non-empty tank in lane order. For example, with lane 0 empty and
         * lane 1 holding 500, a request for 1000 returns at most lane 1's 500, and the other lanes
         * are left for later calls.
         */
        @Override
        public ChemicalStack extractChemical(long amount, Action action) {
            if (!canOutput()) {
                return ChemicalStack.EMPTY;
            }
            for (IChemicalTank tank : outputTanks) {
                if (!tank.isEmpty()) {
                    return tank.extract(amount, action, AutomationType.EXTERNAL);
                }
            }
            return ChemicalStack.EMPTY;
        }

        /**
         * Extracts from the first tank, in lane order, whose chemical type equals the requested
         * one, using the requested amount as the limit.
         */
        @Override
        public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
            if (!canOutput() || stack.isEmpty()) {
                return ChemicalStack.EMPTY;
            }
            for (IChemicalTank tank : outputTanks) {
                if (tank.isTypeEqual(stack)) {
                    return tank.extract(stack.getAmount(), action, AutomationType.EXTERNAL);
                }
            }
            return ChemicalStack.EMPTY;
        }
    }

    /**
     * Receive-only adapter to the shared buffer. Extraction always returns 0, and canReceive
     * follows the side's energy mode unless force is set.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side;
        private final boolean force;

        private SidedEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || canEnergyInput(getSideMode(TransmissionType.ENERGY, side));
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return canInput() ? energy.receiveEnergy(maxReceive, simulate) : 0;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return energy.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return energy.getMaxEnergyStored();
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
     * Adapts Mekanism's long-based strict energy interface to the int buffer as a single container
     * 0. Requests for other container indices return 0 or refuse the amount.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedStrictEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || canEnergyInput(getSideMode(TransmissionType.ENERGY, side));
        }

        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return container == 0 ? energy.getEnergyStored() : 0L;
        }

        @Override
        public void setEnergy(int container, long value) {
            if (container == 0) {
                // Values outside 0..Integer.MAX_VALUE are clamped before being passed to the
                // buffer, which then clamps to its capacity.
                energy.setEnergy((int) Math.max(0L, Math.min(Integer.MAX_VALUE, value)));
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergyStored() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? Math.max(0L, (long) energy.getMaxEnergyStored() - energy.getEnergyStored()) : 0L;
        }

        /**
         * Returns the amount not accepted. A request larger than an int is first cut to
         * Integer.MAX_VALUE, and a non-executing action is passed through as a simulation. For
         * example, inserting 5,000,000 into an empty 320,000 buffer accepts 320,000 and returns
         * 4,680,000.
         */
        @Override
        public long insertEnergy(int container, long amount, Action action) {
            if (container != 0 || amount <= 0L || !canInput()) {
                return amount;
            }
            int requested = (int) Math.min(Integer.MAX_VALUE, amount);
            int accepted = energy.receiveEnergy(requested, !action.execute());
            return amount - accepted;
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0L;
        }
    }

    /**
     * Side-less view of all tanks with no side or lane checks: every insert returns the full
     * stack, and extraction follows the same first-non-empty and first-matching-type order as the
     * sided handler.
     */
    private static final class MultiOutputChemicalHandler implements IChemicalHandler {
        private final List<IChemicalTank> tanks;

        private MultiOutputChemicalHandler(List<IChemicalTank> tanks) {
            // The list is copied, so the set of tanks is fixed at construction; the tanks
            // themselves are shared with the block entity.
            this.tanks = new ArrayList<>(tanks);
        }

        @Override
        public int getChemicalTanks() {
            return tanks.size();
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return valid(tank) ? tanks.get(tank).getStack() : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (valid(tank)) {
                tanks.get(tank).setStack(stack);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return valid(tank) ? tanks.get(tank).getCapacity() : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return false;
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return stack;
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return valid(tank) ? tanks.get(tank).extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY;
        }

        @Override
        public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
            return stack;
        }

        @Override
        public ChemicalStack extractChemical(long amount, Action action) {
            for (IChemicalTank tank : tanks) {
                if (!tank.isEmpty()) {
                    return tank.extract(amount, action, AutomationType.EXTERNAL);
                }
            }
            return ChemicalStack.EMPTY;
        }

        @Override
        public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
            if (stack.isEmpty()) {
                return ChemicalStack.EMPTY;
            }
            for (IChemicalTank tank : tanks) {
                if (tank.isTypeEqual(stack)) {
                    return tank.extract(stack.getAmount(), action, AutomationType.EXTERNAL);
                }
            }
            return ChemicalStack.EMPTY;
        }

        private boolean valid(int tank) {
            return tank >= 0 && tank < tanks.size();
        }
    }
}
