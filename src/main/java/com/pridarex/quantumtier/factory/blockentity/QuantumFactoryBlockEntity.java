/*
 * Runs a multi-lane processing machine on Mekanism recipe types. Thirteen lanes each pair an input
 * slot with an output slot and, for some kinds, a secondary output, and all lanes share one energy
 * buffer, one chemical tank and one extra-input slot. Each server tick, tickServer refreshes
 * neighbours, reads redstone, installs queued upgrades, refills energy and chemical from items,
 * optionally sorts inputs across lanes and ejects outputs, then advances every lane. Upgrade
 * counts feed recalculateUpgrades, which sets ticks per operation, parallel operations and energy
 * per tick. The side configuration decides what the sided item, energy and chemical handlers
 * expose, and all of this state is saved and loaded as NBT.
 */
package com.pridarex.quantumtier.factory.blockentity;

import com.pridarex.quantumtier.factory.block.QuantumFactoryBlock;
import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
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
import mekanism.api.recipes.CombinerRecipe;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.SawmillRecipe;
import mekanism.common.config.MekanismConfig;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.recipe.MekanismRecipeType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.IHasDumpButton;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.upgrade.AdvancedMachineUpgradeData;
import mekanism.common.upgrade.CombinerUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import mekanism.common.upgrade.MachineUpgradeData;
import mekanism.common.upgrade.SawmillUpgradeData;
import mekanism.common.util.InventoryUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.StatUtils;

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

public final class QuantumFactoryBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl, IHasDumpButton {
    /**
     * PROCESSES is the lane count, and every per-lane array is sized by it. The layout derived
     * below puts lane inputs at 0-12, outputs at 13-25, secondary outputs at 26-38, the extra
     * input at 39 and the energy item at 40, so the process handler has 41 slots.
     */
    public static final int PROCESSES = 13;
    /**
     * Base values read by recalculateUpgrades: ticksRequired and energy per tick start here before
     * upgrade scaling, and the buffer capacity is scaled from BASE_ENERGY_CAPACITY by the energy
     * upgrade count through MekanismUtils.getMaxEnergy.
     */
    public static int BASE_TICKS_REQUIRED = 200;
    public static long BASE_ENERGY_PER_TICK = 50L;
    public static long BASE_ENERGY_CAPACITY = 130_000L;
    /**
     * An upgrade item must stay in upgrade slot 0 for this many consecutive ticks before
     * tickUpgrades installs it; any change to that slot restarts the count.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;
    public static final int INPUT_START = 0;
    public static final int OUTPUT_START = PROCESSES;
    public static final int SECONDARY_OUTPUT_START = PROCESSES * 2;
    public static final int EXTRA_INPUT_SLOT = SECONDARY_OUTPUT_START + PROCESSES;
    public static int ENERGY_ITEM_SLOT = EXTRA_INPUT_SLOT + 1;
    public static final int PROCESS_HANDLER_SIZE = ENERGY_ITEM_SLOT + 1;
    /**
     * Caps for the two upgrade types whose counts this class keeps itself; speed and energy
     * upgrades use Upgrade.getMax instead.
     */
    private static final int MAX_EFFICIENCY_UPGRADES = 8;
    private static final int MAX_PROCESSING_UPGRADES = 4;

    private final QuantumFactoryKind kind;
    /**
     * Per-lane state. progress counts run ticks toward ticksRequired. The three key arrays hold
     * the single-count input, chemical and extra item each lane last saw, so
     * recipeSignatureChanged can detect a switch. usedChemicalSoFar totals the per-tick chemical
     * multipliers spent on the current operation.
     */
    private final int[] progress = new int[PROCESSES];
    private final ItemStack[] recipeInputKeys = new ItemStack[PROCESSES];
    private final ChemicalStack[] recipeChemicalKeys = new ChemicalStack[PROCESSES];
    private final ItemStack[] recipeExtraKeys = new ItemStack[PROCESSES];
    private final long[] usedChemicalSoFar = new long[PROCESSES];

    /**
     * Derived by recalculateUpgrades. operationsPerTick rises above 1 only when the scaled tick
     * count drops below one. energyNeededPerProcessTick is charged per operation, per lane, on
     * each tick that the lane runs.
     */
    private int ticksRequired = BASE_TICKS_REQUIRED;
    private int operationsPerTick = 1;
    private int speedUpgrades;
    private int energyUpgrades;
    private int efficiencyUpgrades;
    private int processingUpgrades;
    /**
     * Ticks the current upgrade-slot item has waited; the menu shows it through the data table.
     */
    private int upgradeTicks;
    private long energyNeededPerProcessTick = BASE_ENERGY_PER_TICK;
    /**
     * Both are zeroed before the lane loop and rebuilt only from lanes that actually ran, so the
     * menu shows this tick's usage.
     */
    private long energyUsingPerTick;
    private int activeProcesses;
    /**
     * While positive, tickServer notifies adjacent Mekanism connections and counts down.
     * Neighbours therefore re-query capabilities over several ticks after a load or a side-mode
     * change.
     */
    private int externalConnectionRefreshTicks = 3;

    /**
     * sorting is the user toggle, and sortingNeeded is raised by input changes. sortingInProgress
     * stops that raising while sortPrimaryInputs rewrites the slots itself; without it, the
     * sorter's own writes would request a new sort every tick.
     */
    private boolean sorting;
    private boolean sortingNeeded = true;
    private boolean sortingInProgress;
    private boolean autoEject;
    /**
     * redstoneWasPowered keeps the previous tick's reading. pulseRun is armed on a rising edge in
     * PULSE mode and lets lanes run until one of them completes.
     */
    private IRedstoneControl.RedstoneControl redstoneControl = IRedstoneControl.RedstoneControl.DISABLED;
    private boolean redstonePowered;
    private boolean redstoneWasPowered;
    private boolean pulseRun;

    private final EnergyBuffer energy = new EnergyBuffer(BASE_ENERGY_CAPACITY);
    private final IChemicalTank chemicalTank;
    @Nullable private final ChemicalInventorySlot chemicalItemSlot;
    /**
     * Slot validity here also governs external insertion, because the sided item handler forwards
     * to insertItem. Output slots always return false, so code fills them with setStackInSlot
     * instead.
     */
    private final ItemStackHandler processHandler = new ItemStackHandler(PROCESS_HANDLER_SIZE) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Combining inputs are checked per lane against the current extra item; every other
            // kind accepts any item that is an input of its recipe type.
            if (slot >= INPUT_START && slot < OUTPUT_START) {
                return kind == QuantumFactoryKind.COMBINING
                        ? isValidCombiningInputForProcess(slot - INPUT_START, stack)
                        : isValidInputItem(stack);
            }
            if (slot == EXTRA_INPUT_SLOT) {
                return kind.usesExtraItem() && isValidExtraItem(stack);
            }
            if (slot == ENERGY_ITEM_SLOT) {
                // The energy slot accepts items that can hand over energy directly, or that
                // convert to a positive energy amount in this level.
                return EnergyInventorySlot.fillInsertCheck(stack)
                        || (level != null && EnergyInventorySlot.getPotentialConversion(level, stack) > 0L);
            }
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Only changes to lane inputs or the extra slot request a re-sort; writes to output
            // and energy slots do not, and neither do the sorter's own writes.
            if (!sortingInProgress && ((slot >= INPUT_START && slot < OUTPUT_START) || slot == EXTRA_INPUT_SLOT)) sortingNeeded = true;
            setChanged();
        }
    };
    /**
     * Slot 0 receives upgrade items to install. Slot 1 receives removed upgrades, and because
     * isItemValid rejects everything for slot 1, only the removal methods place items there.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && (getSupportedUpgrade(stack) != null || isEfficiencyUpgrade(stack) || isProcessingUpgrade(stack));
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Restarting the count means that swapping the stack in slot 0 waits a full
            // UPGRADE_INSTALL_TICKS again.
            if (slot == 0) upgradeTicks = 0;
            setChanged();
        }
    };
    /**
     * One ConfigInfo per transmission type holds each relative side's mode. The four handler maps
     * below hold one handler per relative side, built once in the constructor, and each handler
     * reads its mode from sideConfigs on every call.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> sidedChemicalHandlers = new EnumMap<>(RelativeSide.class);
    /**
     * Integer view synced to the menu: indexes 0-12 are lane progress, followed by fixed fields
     * with long values clamped to int, then 18 side-mode ordinals, then the efficiency and
     * processing counts. The menu can write back only progress, sorting and auto-eject.
     */
    private final ContainerData data = new ContainerData() {
        // Side modes: 3 transmissions x 6 sides
        private static final int META = PROCESSES, TICKS_REQUIRED = PROCESSES, ENERGY = 14, MAX_ENERGY = 15, ENERGY_NEEDED = 16,
                ENERGY_USING = 17, SPEED_UPGRADES = 18, ENERGY_UPGRADES = 19, UPGRADE_TICKS = 20, SORTING = 21, AUTO_EJECT = 22,
                REDSTONE_CONTROL = 23, REDSTONE_POWERED = 24, OPERATIONS_PER_TICK = 25, ACTIVE_PROCESSES = 26, KIND = 27,
                CHEMICAL_AMOUNT = 28, CHEMICAL_CAPACITY = 29, CHEMICAL_REGISTRY_ID = 30, SIDE_CONFIG_START = 31,
                SIDE_CONFIG_END = SIDE_CONFIG_START + 18, EFFICIENCY_UPGRADES = SIDE_CONFIG_END,
                PROCESSING_UPGRADES = SIDE_CONFIG_END + 1, COUNT = SIDE_CONFIG_END + 2;
        @Override public int get(int index) {
            if (index >= INPUT_START && index < PROCESSES) return progress[index];
            return switch (index) {
                case META -> ticksRequired;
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
                case KIND -> kind.ordinal();
                case CHEMICAL_AMOUNT -> kind.usesChemical() ? clampInt(chemicalTank.getStored()) : 0;
                case CHEMICAL_CAPACITY -> kind.usesChemical() ? clampInt(chemicalTank.getCapacity()) : 0;
                case CHEMICAL_REGISTRY_ID -> kind.usesChemical() && !chemicalTank.isEmpty() ? MekanismAPI.CHEMICAL_REGISTRY.getId(chemicalTank.getStack().getChemical()) : 0;
                case SIDE_CONFIG_END -> efficiencyUpgrades;
                case PROCESSING_UPGRADES -> processingUpgrades;
                default -> {
                    // Example: index 39 gives configured 8, transmission 1 (ENERGY) and side
                    // ordinal 2, so it returns the ENERGY mode of RelativeSide.values()[2]. For
                    // kinds without chemicals, CHEMICAL has no ConfigInfo, so getSideMode yields
                    // NONE and the entry reads as NONE's ordinal.
                    if (index >= SIDE_CONFIG_START && index < SIDE_CONFIG_END) {
                        int configured = index - SIDE_CONFIG_START;
                        int transmissionIdx = configured / 6;
                        int relativeIdx = configured % 6;
                        TransmissionType transmission = switch (transmissionIdx) {
                            case 0 -> TransmissionType.ITEM;
                            case 1 -> TransmissionType.ENERGY;
                            case 2 -> TransmissionType.CHEMICAL;
                            default -> null;
                        };
                        yield transmission != null && relativeIdx < RelativeSide.values().length ? getSideMode(transmission, RelativeSide.values()[relativeIdx]).ordinal() : 0;
                    }
                    yield 0;
                }
            };
        }

        // Client writes: negative progress is raised to zero, and every index other than progress,
        // sorting and auto-eject is ignored.
        @Override public void set(int index, int value) {
            if (index >= INPUT_START && index < PROCESSES) progress[index] = Math.max(0, value);
            else if (index == SORTING) sorting = value != 0;
            else if (index == AUTO_EJECT) autoEject = value != 0;
        }
        @Override public int getCount() { return COUNT; }
    };

    /**
     * The kind comes from the placing block and defaults to ENRICHING when the state belongs to
     * another block. The chemical tank always exists, but only chemical kinds get an item slot, a
     * CHEMICAL side config and nonzero chemical data fields. recalculateUpgrades runs last so
     * derived values are set before the first tick or load.
     */
    public QuantumFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY.get(), pos, state);
        kind = state.getBlock() instanceof QuantumFactoryBlock factoryBlock ? factoryBlock.kind() : QuantumFactoryKind.ENRICHING;
        long chemicalCapacity = kind == QuantumFactoryKind.INFUSING ? 13_000L : 2_730L;
        // Tank insertion is filtered by isValidChemical. Every content change requests a re-sort,
        // because sort targets for chemical kinds depend on the recipe the tank's chemical
        // selects.
        chemicalTank = BasicChemicalTank.inputModern(chemicalCapacity, stack -> isValidChemical(stack), this::onChemicalContentsChanged);
        chemicalItemSlot = kind.usesChemical() ? ChemicalInventorySlot.fillOrConvert(chemicalTank, () -> level, this::setChanged, 7, 57) : null;
        initializeSideConfiguration();
        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedItemHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
            sidedChemicalHandlers.put(side, new SidedChemicalHandler(side));
        }
        recalculateUpgrades();
    }

    private void onChemicalContentsChanged() {
        if (!sortingInProgress) sortingNeeded = true;
        setChanged();
    }

    /**
     * Only the chemical tank is emptied; items, energy and lane progress are left as they are.
     */
    @Override public void dump() {
        if (kind.usesChemical() && !chemicalTank.isEmpty()) chemicalTank.setEmpty();
    }

    /**
     * Every config starts with all six sides set to INPUT_OUTPUT, and only the item config is
     * created able to eject. The EXTRA mode is registered only for kinds with an extra item, and
     * the CHEMICAL config only for chemical kinds; supportsTransmission and getSideMode report
     * exactly this.
     */
    private void initializeSideConfiguration() {
        ConfigInfo item = new ConfigInfo();
        item.setCanEject(true);
        item.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
        item.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true));
        item.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
        item.addSlotInfo(DataType.ENERGY, new SimpleSlotInfo(true, true));
        if (kind.usesExtraItem()) item.addSlotInfo(DataType.EXTRA, new SimpleSlotInfo(true, true));
        for (RelativeSide side : RelativeSide.values()) item.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.ITEM, item);

        ConfigInfo energy = new ConfigInfo();
        energy.setCanEject(false);
        energy.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
        energy.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
        for (RelativeSide side : RelativeSide.values()) energy.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.ENERGY, energy);

        if (kind.usesChemical()) {
            ConfigInfo chemical = new ConfigInfo();
            chemical.setCanEject(false);
            chemical.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
            chemical.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true));
            chemical.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
            for (RelativeSide side : RelativeSide.values()) chemical.setDataType(DataType.INPUT_OUTPUT, side);
            sideConfigs.put(TransmissionType.CHEMICAL, chemical);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, QuantumFactoryBlockEntity factory) { factory.tickServer(); }

    /**
     * The steps before the redstone gate run even when the machine may not process, so energy and
     * chemical keep filling, sorting continues and outputs keep ejecting while redstone blocks
     * operation.
     */
    private void tickServer() {
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        updateRedstoneState();
        tickUpgrades();
        fillEnergyFromItem();
        if (chemicalItemSlot != null) chemicalItemSlot.fillTankOrConvert();
        // Sorting runs before the lane loop, so lanes process the rebalanced inputs in the same
        // tick.
        if (sorting && sortingNeeded) sortPrimaryInputs();
        if (autoEject) ejectOutputs();

        activeProcesses = 0;
        energyUsingPerTick = 0L;
        boolean canRun = canRunByRedstone();
        // When redstone blocks running, activeProcesses stays zero and every lane keeps its
        // progress.
        if (!canRun) { setMachineActive(false); return; }
        boolean completedDuringPulse = false;
        for (int process = 0; process < PROCESSES; process++) {
            ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
            // An empty input clears both progress and the lane's recipe keys, so the next item
            // starts fresh with no change detected.
            if (input.isEmpty()) {
                resetProcessState(process, true);
                continue;
            }
            // Progress is lost only if the lane had already started and its input, chemical or
            // extra item differs from what it saw on the previous tick.
            if (recipeSignatureChanged(process, input)) {
                progress[process] = 0;
                usedChemicalSoFar[process] = 0L;
            }

            // operationChemical is zero except for per-tick chemical recipes, where
            // perTickChemicalMultiplier decides how much each operation costs this tick.
            long operationChemical = kind.usesChemical() ? perTickChemicalMultiplier(process) : 0L;
            int operations = getAvailableOperations(process, operationChemical);
            // A lane with no possible operation keeps its progress while a recipe still matches,
            // for example when the output slot is full. It resets without clearing keys once no
            // recipe matches.
            if (operations <= 0) {
                if (!hasPotentialRecipe(process)) resetProcessState(process, false);
                continue;
            }

            // The chemical is copied before this tick's extraction, so completion can still look
            // up the recipe even if per-tick use has just emptied the tank.
            ChemicalStack recipeChemical = kind.usesChemical() && !chemicalTank.isEmpty() ? chemicalTank.getStack().copy() : ChemicalStack.EMPTY;
            long chemicalRequest = kind.usesChemical() ? perTickChemicalRequest(process, operations, operationChemical) : 0L;
            // Energy cost scales with parallel operations: 50 per tick with 3 operations costs
            // 150. A lane short of energy or chemical skips this tick and keeps its progress,
            // while later lanes may still run on what remains.
            long energyCost = saturatedMultiply(energyNeededPerProcessTick, operations);
            if (energy.getEnergy() < energyCost || chemicalRequest > chemicalTank.getStored()) continue;

            energy.extract(energyCost);
            energyUsingPerTick = saturatedAdd(energyUsingPerTick, energyCost);
            if (chemicalRequest > 0L) chemicalTank.extract(chemicalRequest, Action.EXECUTE, AutomationType.INTERNAL);
            if (operationChemical > 0L) usedChemicalSoFar[process] = saturatedAdd(usedChemicalSoFar[process], saturatedMultiply(operationChemical, operations));
            activeProcesses++;
            // Progress rises by one per run tick regardless of operations; operations instead
            // multiplies the items consumed and produced at completion.
            progress[process]++;
            if (progress[process] >= ticksRequired) {
                complete(process, operations, recipeChemical);
                progress[process] = 0;
                usedChemicalSoFar[process] = 0L;
                if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE) completedDuringPulse = true;
            }
        }
        // In PULSE mode, one rising edge keeps lanes running until any lane finishes; the machine
        // then waits for the next edge.
        if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE && completedDuringPulse) pulseRun = false;
        setMachineActive(activeProcesses > 0);
        setChanged();
    }

    /**
     * The process handler's slot check uses this. It returns false before the level is set.
     * Item-plus-chemical kinds and combining test only the item half of their recipes here.
     */
    public boolean isValidInputItem(ItemStack stack) {
        if (level == null || stack.isEmpty()) return false;
        return switch (kind) {
            case ENRICHING -> MekanismRecipeType.ENRICHING.getInputCache().containsInput(level, stack);
            case CRUSHING -> MekanismRecipeType.CRUSHING.getInputCache().containsInput(level, stack);
            case COMPRESSING -> MekanismRecipeType.COMPRESSING.getInputCache().containsInputA(level, stack);
            case PURIFYING -> MekanismRecipeType.PURIFYING.getInputCache().containsInputA(level, stack);
            case INJECTING -> MekanismRecipeType.INJECTING.getInputCache().containsInputA(level, stack);
            case INFUSING -> MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().containsInputA(level, stack);
            case COMBINING -> MekanismRecipeType.COMBINING.getInputCache().containsInputA(level, stack);
            case SAWING -> MekanismRecipeType.SAWING.getInputCache().containsInput(level, stack);
            default -> false;
        };
    }

    /**
     * Only combining has an extra item, and it must be the second input of some combining recipe.
     */
    private boolean isValidExtraItem(ItemStack stack) {
        return level != null && kind == QuantumFactoryKind.COMBINING && !stack.isEmpty() && MekanismRecipeType.COMBINING.getInputCache().containsInputB(level, stack);
    }

    /**
     * With no extra item yet, any combining main input is accepted. Once an extra item is present,
     * the pair must form a recipe whose output fits this lane's current output.
     */
    private boolean isValidCombiningInputForProcess(int process, ItemStack stack) {
        if (level == null || kind != QuantumFactoryKind.COMBINING || stack.isEmpty()) return false;
        if (process < 0 || process >= PROCESSES) return false;
        ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
        return extra.isEmpty()
                ? MekanismRecipeType.COMBINING.getInputCache().containsInputA(level, stack)
                : findCombiningRecipe(process, stack, extra) != null;
    }

    /**
     * Matches on both inputs and accepts only a recipe whose output can stack with whatever
     * already sits in the lane's output slot, so a lane already holding one product is not given a
     * recipe for another.
     */
    @Nullable private CombinerRecipe findCombiningRecipe(int process, ItemStack input, ItemStack extra) {
        if (level == null || input.isEmpty() || extra.isEmpty() || process < 0 || process >= PROCESSES) return null;
        ItemStack currentOutput = processHandler.getStackInSlot(OUTPUT_START + process);
        return MekanismRecipeType.COMBINING.getInputCache().findTypeBasedRecipe(level, input, extra, currentOutput,
                (recipe, main, secondary, output) -> InventoryUtils.areItemsStackable(recipe.getOutput(main, secondary), output));
    }

    /**
     * Filters what the tank accepts. Before a level is attached, any non-empty chemical passes.
     */
    private boolean isValidChemical(ChemicalStack stack) {
        if (!kind.usesChemical() || stack == null || stack.isEmpty()) return false;
        if (level == null) return true;
        return switch (kind) {
            case COMPRESSING -> MekanismRecipeType.COMPRESSING.getInputCache().containsInputB(level, stack);
            case PURIFYING -> MekanismRecipeType.PURIFYING.getInputCache().containsInputB(level, stack);
            case INJECTING -> MekanismRecipeType.INJECTING.getInputCache().containsInputB(level, stack);
            case INFUSING -> MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().containsInputB(level, stack);
            default -> false;
        };
    }

    /**
     * Keys are refreshed on every call, even when nothing changed. An empty or absent previous key
     * never counts as a change. An empty tank or extra slot leaves its key as it was, so a lane
     * that briefly runs dry is not reset when the same chemical or item returns.
     */
    private boolean recipeSignatureChanged(int process, ItemStack input) {
        boolean changed = false;
        ItemStack previousInput = recipeInputKeys[process];
        if (previousInput != null && !previousInput.isEmpty() && !ItemStack.isSameItemSameComponents(previousInput, input)) changed = true;
        recipeInputKeys[process] = input.copyWithCount(1);

        if (kind.usesChemical() && !chemicalTank.isEmpty()) {
            ChemicalStack chemical = chemicalTank.getStack();
            ChemicalStack previousChemical = recipeChemicalKeys[process];
            if (previousChemical != null && !previousChemical.isEmpty() && !ChemicalStack.isSameChemical(previousChemical, chemical)) changed = true;
            recipeChemicalKeys[process] = chemical.copyWithAmount(1L);
        }
        if (kind.usesExtraItem()) {
            ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
            if (!extra.isEmpty()) {
                ItemStack previousExtra = recipeExtraKeys[process];
                if (previousExtra != null && !previousExtra.isEmpty() && !ItemStack.isSameItemSameComponents(previousExtra, extra)) changed = true;
                recipeExtraKeys[process] = extra.copyWithCount(1);
            }
        }
        return progress[process] > 0 && changed;
    }

    /**
     * With clearSignature false the keys are kept, so a later signature check still compares
     * against the last inputs the lane saw.
     */
    private void resetProcessState(int process, boolean clearSignature) {
        progress[process] = 0;
        usedChemicalSoFar[process] = 0L;
        if (clearSignature) {
            recipeInputKeys[process] = null;
            recipeChemicalKeys[process] = null;
            recipeExtraKeys[process] = null;
        }
    }

    /**
     * Checks only whether a recipe matches, skipping the amount and output-room checks of
     * getAvailableOperations. This lets tickServer tell a blocked recipe apart from no recipe at
     * all.
     */
    private boolean hasPotentialRecipe(int process) {
        if (level == null) return false;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        if (input.isEmpty()) return false;
        return switch (kind) {
            case ENRICHING -> MekanismRecipeType.ENRICHING.getInputCache().containsInput(level, input);
            case CRUSHING -> MekanismRecipeType.CRUSHING.getInputCache().containsInput(level, input);
            case COMPRESSING -> chemicalTank.isEmpty() ? MekanismRecipeType.COMPRESSING.getInputCache().containsInputA(level, input) : currentChemicalRecipe(process) != null;
            case PURIFYING -> chemicalTank.isEmpty() ? MekanismRecipeType.PURIFYING.getInputCache().containsInputA(level, input) : currentChemicalRecipe(process) != null;
            case INJECTING -> chemicalTank.isEmpty() ? MekanismRecipeType.INJECTING.getInputCache().containsInputA(level, input) : currentChemicalRecipe(process) != null;
            case INFUSING -> chemicalTank.isEmpty() ? MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().containsInputA(level, input) : currentChemicalRecipe(process) != null;
            case COMBINING -> {
                ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
                yield extra.isEmpty() ? MekanismRecipeType.COMBINING.getInputCache().containsInputA(level, input) : findCombiningRecipe(process, input, extra) != null;
            }
            case SAWING -> MekanismRecipeType.SAWING.getInputCache().containsInput(level, input);
            default -> false;
        };
    }

    /**
     * Returns how many operations the lane can run in parallel this tick. The result is zero when
     * no recipe matches or when nothing fits.
     */
    private int getAvailableOperations(int process, long operationChemical) {
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        if (input.isEmpty() || level == null) return 0;
        return switch (kind) {
            case ENRICHING -> operationsForSingle(process, MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, input));
            case CRUSHING -> operationsForSingle(process, MekanismRecipeType.CRUSHING.getInputCache().findFirstRecipe(level, input));
            case COMPRESSING -> operationsForChemical(process, MekanismRecipeType.COMPRESSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()), operationChemical);
            case PURIFYING -> operationsForChemical(process, MekanismRecipeType.PURIFYING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()), operationChemical);
            case INJECTING -> operationsForChemical(process, MekanismRecipeType.INJECTING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()), operationChemical);
            case INFUSING -> operationsForChemical(process, MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()), operationChemical);
            case COMBINING -> operationsForCombining(process, findCombiningRecipe(process, input, processHandler.getStackInSlot(EXTRA_INPUT_SLOT)));
            case SAWING -> operationsForSawing(process, MekanismRecipeType.SAWING.getInputCache().findFirstRecipe(level, input));
            default -> 0;
        };
    }

    /**
     * Example: a recipe needing 2 with 7 in the input allows 3 by input, before the output-room
     * and operationsPerTick bounds apply. A needed amount outside int range returns zero, which
     * protects the int casts.
     */
    private int operationsForSingle(int process, @Nullable ItemStackToItemStackRecipe recipe) {
        if (recipe == null) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long needed = recipe.getInput().getNeededAmount(input);
        if (needed <= 0L || needed > Integer.MAX_VALUE) return 0;
        ItemStack result = recipe.getOutput(input);
        return boundedOperations(process, input.getCount() / (int) needed, result, false);
    }

    /**
     * Both items and tank contents limit the count. For per-tick recipes, each operation costs the
     * needed amount times operationChemical; when that multiplier is zero, saturatedMultiply
     * returns zero and chemical imposes no limit this tick. Example: a fixed-cost recipe needing
     * 10 with 35 in the tank allows 3.
     */
    private int operationsForChemical(int process, @Nullable ItemStackChemicalToItemStackRecipe recipe, long operationChemical) {
        if (recipe == null || chemicalTank.isEmpty()) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long itemNeeded = recipe.getItemInput().getNeededAmount(input);
        if (itemNeeded <= 0L || itemNeeded > Integer.MAX_VALUE) return 0;
        ChemicalStack chemical = chemicalTank.getStack();
        long chemicalNeeded = recipe.getChemicalInput().getNeededAmount(chemical);
        if (chemicalNeeded <= 0L) return 0;
        long chemicalPerOperation = recipe.perTickUsage() ? saturatedMultiply(chemicalNeeded, operationChemical) : chemicalNeeded;
        long byChemical = chemicalPerOperation <= 0L ? Integer.MAX_VALUE : chemical.getAmount() / chemicalPerOperation;
        ItemStack result = recipe.getOutput(input, chemical);
        int byItem = input.getCount() / (int) itemNeeded;
        return Math.min((int) Math.min(Integer.MAX_VALUE, byChemical), boundedOperations(process, byItem, result, false));
    }

    /**
     * Both inputs limit the count: the main input needs 1 with 5 present and the extra needs 2
     * with 6 present, giving min(5, 3) = 3 before output bounds. The extra slot is shared, so
     * every combining lane draws on the same count.
     */
    private int operationsForCombining(int process, @Nullable CombinerRecipe recipe) {
        if (recipe == null) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
        long mainNeeded = recipe.getMainInput().getNeededAmount(input);
        long extraNeeded = recipe.getExtraInput().getNeededAmount(extra);
        if (mainNeeded <= 0L || extraNeeded <= 0L || mainNeeded > Integer.MAX_VALUE || extraNeeded > Integer.MAX_VALUE) return 0;
        int byInputs = Math.min(input.getCount() / (int) mainNeeded, extra.getCount() / (int) extraNeeded);
        return boundedOperations(process, byInputs, recipe.getOutput(input, extra), false);
    }

    /**
     * The main output and the largest possible secondary output both need room. A recipe with no
     * secondary output leaves only the main-output limit.
     */
    private int operationsForSawing(int process, @Nullable SawmillRecipe recipe) {
        if (recipe == null) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long needed = recipe.getInput().getNeededAmount(input);
        if (needed <= 0L || needed > Integer.MAX_VALUE) return 0;
        SawmillRecipe.ChanceOutput chance = recipe.getOutput(input);
        int byMain = outputRoomOperations(OUTPUT_START + process, chance.getMainOutput());
        int bySecondary = chance.getMaxSecondaryOutput().isEmpty() ? operationsPerTick : outputRoomOperations(SECONDARY_OUTPUT_START + process, chance.getMaxSecondaryOutput());
        return Math.max(0, Math.min(operationsPerTick, Math.min(input.getCount() / (int) needed, Math.min(byMain, bySecondary))));
    }

    /**
     * Every caller shown passes secondary as false, so only the primary output slot limits here.
     */
    private int boundedOperations(int process, int byInput, ItemStack result, boolean secondary) {
        if (byInput <= 0 || result.isEmpty()) return 0;
        return Math.max(0, Math.min(operationsPerTick, Math.min(byInput, outputRoomOperations((secondary ? SECONDARY_OUTPUT_START : OUTPUT_START) + process, result))));
    }

    /**
     * Counts whole results that still fit. An output slot holding 60 of a 64-stack item, with
     * results of 2, has room 4 and allows 2 operations. A different item in the slot allows 0, and
     * an empty result imposes no limit by returning operationsPerTick.
     */
    private int outputRoomOperations(int slot, ItemStack result) {
        if (result.isEmpty()) return operationsPerTick;
        ItemStack output = processHandler.getStackInSlot(slot);
        int room;
        if (output.isEmpty()) room = result.getMaxStackSize();
        else if (ItemStack.isSameItemSameComponents(output, result)) room = output.getMaxStackSize() - output.getCount();
        else return 0;
        if (result.getCount() <= 0) return 0;
        return room / result.getCount();
    }

    /**
     * Resolves the lane's recipe against the current tank contents. It returns null for kinds
     * without chemicals, before the level is set and when the tank is empty.
     */
    @Nullable private ItemStackChemicalToItemStackRecipe currentChemicalRecipe(int process) {
        if (!kind.usesChemical() || level == null || chemicalTank.isEmpty()) return null;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        return switch (kind) {
            case COMPRESSING -> MekanismRecipeType.COMPRESSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case PURIFYING -> MekanismRecipeType.PURIFYING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case INJECTING -> MekanismRecipeType.INJECTING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case INFUSING -> MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            default -> null;
        };
    }

    /**
     * Chemical units per operation this tick, for per-tick recipes only. With randomized
     * consumption, injecting and purifying take a random amount from StatUtils.inversePoisson of a
     * value that grows with speed upgrades. Otherwise, what remains of 200 is spread over the
     * remaining ticks: 0 used with 200 ticks left gives 1; ticksRequired 50 at progress 0 gives 4;
     * less remaining than ticks left gives 0.
     */
    private long perTickChemicalMultiplier(int process) {
        ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipe(process);
        if (recipe == null || !recipe.perTickUsage()) return 0L;
        if (MekanismConfig.usage.randomizedConsumption.get() && (kind == QuantumFactoryKind.INJECTING || kind == QuantumFactoryKind.PURIFYING)) {
            double maxMultiplier = Math.max(1.0D, MekanismConfig.general.maxUpgradeMultiplier.get());
            double speedFraction = speedUpgrades / (double) Upgrade.SPEED.getMax();
            return Math.max(0, StatUtils.inversePoisson(Math.pow(maxMultiplier, speedFraction)));
        }
        long remainingUsage = Math.max(0L, 200L - usedChemicalSoFar[process]);
        int remainingTicks = Math.max(1, ticksRequired - progress[process]);
        if (remainingUsage < remainingTicks) return 0L;
        if (remainingUsage == remainingTicks) return 1L;
        return Math.max(0L, (long) (remainingUsage / (double) remainingTicks));
    }

    /**
     * The chemical taken this tick is recipe amount × multiplier × operations, for example 1 × 4 ×
     * 2 = 8. tickServer skips the lane if the tank holds less.
     */
    private long perTickChemicalRequest(int process, int operations, long operationChemical) {
        if (operationChemical <= 0L) return 0L;
        ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipe(process);
        if (recipe == null || !recipe.perTickUsage()) return 0L;
        long recipeAmount = recipe.getChemicalInput().getNeededAmount(chemicalTank.getStack());
        return saturatedMultiply(saturatedMultiply(recipeAmount, operationChemical), operations);
    }

    /**
     * Completion looks the recipe up again instead of caching it. Chemical kinds look it up with
     * the chemical copied before this tick's extraction.
     */
    private void complete(int process, int operations, ChemicalStack recipeChemical) {
        if (level == null || operations <= 0) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        switch (kind) {
            case ENRICHING -> completeSingle(process, operations, MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, input));
            case CRUSHING -> completeSingle(process, operations, MekanismRecipeType.CRUSHING.getInputCache().findFirstRecipe(level, input));
            case COMPRESSING -> completeChemical(process, operations, MekanismRecipeType.COMPRESSING.getInputCache().findFirstRecipe(level, input, recipeChemical), recipeChemical);
            case PURIFYING -> completeChemical(process, operations, MekanismRecipeType.PURIFYING.getInputCache().findFirstRecipe(level, input, recipeChemical), recipeChemical);
            case INJECTING -> completeChemical(process, operations, MekanismRecipeType.INJECTING.getInputCache().findFirstRecipe(level, input, recipeChemical), recipeChemical);
            case INFUSING -> completeChemical(process, operations, MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().findFirstRecipe(level, input, recipeChemical), recipeChemical);
            case COMBINING -> completeCombining(process, operations, findCombiningRecipe(process, input, processHandler.getStackInSlot(EXTRA_INPUT_SLOT)));
            case SAWING -> completeSawing(process, operations, MekanismRecipeType.SAWING.getInputCache().findFirstRecipe(level, input));
            default -> { }
        }
    }

    /**
     * The extracted count stays within the stack because operations was derived from the input
     * count divided by the same needed amount.
     */
    private void completeSingle(int process, int operations, @Nullable ItemStackToItemStackRecipe recipe) {
        if (recipe == null) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long needed = recipe.getInput().getNeededAmount(input);
        if (needed <= 0L || needed > Integer.MAX_VALUE) return;
        ItemStack result = recipe.getOutput(input);
        processHandler.extractItem(INPUT_START + process, (int) needed * operations, false);
        addOutput(OUTPUT_START + process, result, operations);
    }

    /**
     * Per-tick recipes already paid their chemical in tickServer, so only fixed-cost recipes have
     * needed × operations taken from the tank here.
     */
    private void completeChemical(int process, int operations, @Nullable ItemStackChemicalToItemStackRecipe recipe, ChemicalStack recipeChemical) {
        if (recipe == null || recipeChemical == null || recipeChemical.isEmpty()) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long itemNeeded = recipe.getItemInput().getNeededAmount(input);
        long chemicalNeeded = recipe.getChemicalInput().getNeededAmount(recipeChemical);
        if (itemNeeded <= 0L || itemNeeded > Integer.MAX_VALUE || chemicalNeeded <= 0L) return;
        ItemStack result = recipe.getOutput(input, recipeChemical);
        processHandler.extractItem(INPUT_START + process, (int) itemNeeded * operations, false);
        if (!recipe.perTickUsage()) chemicalTank.extract(saturatedMultiply(chemicalNeeded, operations), Action.EXECUTE, AutomationType.INTERNAL);
        addOutput(OUTPUT_START + process, result, operations);
    }

    /**
     * The shared extra slot loses extraNeeded × operations whenever any lane completes.
     */
    private void completeCombining(int process, int operations, @Nullable CombinerRecipe recipe) {
        if (recipe == null) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
        long mainNeeded = recipe.getMainInput().getNeededAmount(input);
        long extraNeeded = recipe.getExtraInput().getNeededAmount(extra);
        if (mainNeeded <= 0L || extraNeeded <= 0L || mainNeeded > Integer.MAX_VALUE || extraNeeded > Integer.MAX_VALUE) return;
        ItemStack result = recipe.getOutput(input, extra);
        processHandler.extractItem(INPUT_START + process, (int) mainNeeded * operations, false);
        processHandler.extractItem(EXTRA_INPUT_SLOT, (int) extraNeeded * operations, false);
        addOutput(OUTPUT_START + process, result, operations);
    }

    /**
     * The main output is added in one batch, while each operation rolls its own secondary output
     * and adds it singly.
     */
    private void completeSawing(int process, int operations, @Nullable SawmillRecipe recipe) {
        if (recipe == null) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long needed = recipe.getInput().getNeededAmount(input);
        if (needed <= 0L || needed > Integer.MAX_VALUE) return;
        SawmillRecipe.ChanceOutput output = recipe.getOutput(input);
        processHandler.extractItem(INPUT_START + process, (int) needed * operations, false);
        addOutput(OUTPUT_START + process, output.getMainOutput(), operations);
        for (int i = 0; i < operations; i++) {
            ItemStack secondary = output.nextSecondaryOutput();
            if (!secondary.isEmpty()) addOutput(SECONDARY_OUTPUT_START + process, secondary, 1);
        }
    }

    /**
     * Writes result × operations with setStackInSlot, because the handler's insertItem rejects
     * output slots. No stack cap is applied here; callers size operations with
     * outputRoomOperations beforehand.
     */
    private void addOutput(int slot, ItemStack result, int operations) {
        if (result == null || result.isEmpty() || operations <= 0) return;
        ItemStack produced = result.copy();
        produced.setCount(result.getCount() * operations);
        ItemStack current = processHandler.getStackInSlot(slot);
        if (current.isEmpty()) {
            processHandler.setStackInSlot(slot, produced);
            return;
        }
        ItemStack grown = current.copy();
        grown.grow(produced.getCount());
        processHandler.setStackInSlot(slot, grown);
    }

    /**
     * Groups lane inputs by item and components, hands empty lanes to groups holding enough items
     * to feed more lanes, then evens the counts across each group's lanes. Example: 10 items in
     * one lane needing 1 per operation, with 12 empty lanes, gives maxTargets 10, so 9 empty lanes
     * that pass canAssignSortTarget join and each ends with 1. The finally block clears both flags
     * even when sorting fails.
     */
    private void sortPrimaryInputs() {
        sortingInProgress = true;
        try {
            List<SortGroup> groups = new ArrayList<>();
            List<Integer> emptySlots = new ArrayList<>();
            for (int process = 0; process < PROCESSES; process++) {
                ItemStack stack = processHandler.getStackInSlot(INPUT_START + process);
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
                // The prototype's count is capped at one stack, because it serves only as a
                // template for copyWithCount; totalCount keeps the real sum.
                group.prototype.setCount(Math.min(group.totalCount, group.prototype.getMaxStackSize()));
            }
            if (groups.isEmpty()) return;
            // For combining, minPerSlot is looked up with the group's first lane, whose output
            // slot the recipe check reads.
            for (SortGroup group : groups) group.minPerSlot = primaryRecipeNeeded(group.prototype, group.processes.isEmpty() ? 0 : group.processes.get(0));
            for (SortGroup group : groups) {
                // Groups claim empty lanes in the order they were first found, so earlier groups
                // take priority when lanes run short.
                if (emptySlots.isEmpty()) break;
                int maxTargets = group.totalCount / Math.max(1, group.minPerSlot);
                if (maxTargets <= group.processes.size()) continue;
                int wanted = maxTargets - group.processes.size();
                List<Integer> claimed = new ArrayList<>();
                for (int process : emptySlots) {
                    if (!canAssignSortTarget(process, group.prototype)) continue;
                    group.processes.add(process);
                    claimed.add(process);
                    if (claimed.size() >= wanted) break;
                }
                emptySlots.removeAll(claimed);
            }
            for (SortGroup group : groups) distributeSortGroup(group);
        } finally {
            sortingInProgress = false;
            sortingNeeded = false;
        }
    }

    @Nullable private static SortGroup findSortGroup(List<SortGroup> groups, ItemStack stack) {
        for (SortGroup group : groups) {
            if (ItemStack.isSameItemSameComponents(group.prototype, stack)) return group;
        }
        return null;
    }

    /**
     * Returns the recipe's input amount per operation. It falls back to 1 when no recipe matches
     * or the amount is out of int range, so dividing by it is always valid.
     */
    private int primaryRecipeNeeded(ItemStack input, int process) {
        if (level == null || input.isEmpty()) return 1;
        long needed = switch (kind) {
            case ENRICHING -> neededSingle(MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, input), input);
            case CRUSHING -> neededSingle(MekanismRecipeType.CRUSHING.getInputCache().findFirstRecipe(level, input), input);
            case COMPRESSING, PURIFYING, INJECTING, INFUSING -> {
                ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipeForInput(input);
                yield recipe == null ? 1L : recipe.getItemInput().getNeededAmount(input);
            }
            case COMBINING -> {
                ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
                CombinerRecipe recipe = extra.isEmpty() ? null : findCombiningRecipe(process, input, extra);
                yield recipe == null ? 1L : recipe.getMainInput().getNeededAmount(input);
            }
            case SAWING -> {
                SawmillRecipe recipe = MekanismRecipeType.SAWING.getInputCache().findFirstRecipe(level, input);
                yield recipe == null ? 1L : recipe.getInput().getNeededAmount(input);
            }
            default -> 1L;
        };
        return needed <= 0L || needed > Integer.MAX_VALUE ? 1 : (int) needed;
    }

    private static long neededSingle(@Nullable ItemStackToItemStackRecipe recipe, ItemStack input) {
        return recipe == null ? 1L : recipe.getInput().getNeededAmount(input);
    }

    /**
     * Like currentChemicalRecipe but for any stack instead of a lane's slot, so sorting can test
     * items that are not yet placed in that lane.
     */
    @Nullable private ItemStackChemicalToItemStackRecipe currentChemicalRecipeForInput(ItemStack input) {
        if (level == null || chemicalTank.isEmpty()) return null;
        return switch (kind) {
            case COMPRESSING -> MekanismRecipeType.COMPRESSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case PURIFYING -> MekanismRecipeType.PURIFYING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case INJECTING -> MekanismRecipeType.INJECTING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            case INFUSING -> MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack());
            default -> null;
        };
    }

    /**
     * An empty lane may join a group only if a recipe exists for the input and its expected
     * outputs fit that lane's existing output slots.
     */
    private boolean canAssignSortTarget(int process, ItemStack input) {
        if (level == null) return false;
        ItemStack primary = processHandler.getStackInSlot(OUTPUT_START + process);
        ItemStack secondary = kind.hasSecondaryOutput() ? processHandler.getStackInSlot(SECONDARY_OUTPUT_START + process) : ItemStack.EMPTY;
        return switch (kind) {
            case ENRICHING -> outputCompatible(primary, outputSingle(MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, input), input));
            case CRUSHING -> outputCompatible(primary, outputSingle(MekanismRecipeType.CRUSHING.getInputCache().findFirstRecipe(level, input), input));
            case COMPRESSING, PURIFYING, INJECTING, INFUSING -> {
                ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipeForInput(input);
                yield recipe != null && outputCompatible(primary, recipe.getOutput(input, chemicalTank.getStack()));
            }
            case COMBINING -> {
                ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
                CombinerRecipe recipe = extra.isEmpty() ? null : findCombiningRecipe(process, input, extra);
                yield recipe != null && outputCompatible(primary, recipe.getOutput(input, extra));
            }
            case SAWING -> {
                SawmillRecipe recipe = MekanismRecipeType.SAWING.getInputCache().findFirstRecipe(level, input);
                if (recipe == null) yield false;
                SawmillRecipe.ChanceOutput out = recipe.getOutput(input);
                yield outputCompatible(primary, out.getMainOutput()) && outputCompatible(secondary, out.getMaxSecondaryOutput());
            }
            default -> false;
        };
    }

    private static ItemStack outputSingle(@Nullable ItemStackToItemStackRecipe recipe, ItemStack input) {
        return recipe == null ? ItemStack.EMPTY : recipe.getOutput(input);
    }

    /**
     * An empty expected result or an empty slot always fits. Otherwise the items must match and
     * one more result must fit within the stack limit.
     */
    private static boolean outputCompatible(ItemStack existing, ItemStack expected) {
        if (expected == null || expected.isEmpty()) return true;
        if (existing.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(existing, expected) && existing.getCount() + expected.getCount() <= existing.getMaxStackSize();
    }

    /**
     * Gives each lane a multiple of minPerSlot where it can. Example: 10 items over 3 lanes with
     * step 2 start at base 3; the misalignment of 1 moves base to 2 and remainder to 4, and the
     * lanes receive 4, 4 and 2. A lane left at zero is emptied.
     */
    private void distributeSortGroup(SortGroup group) {
        int count = group.processes.size();
        if (count <= 1) return;
        int maxStack = group.prototype.getMaxStackSize();
        int base = group.totalCount / count;
        int remainder = group.totalCount % count;
        int step = Math.max(1, group.minPerSlot);
        if (step > 1) {
            int misalignment = base % step;
            if (misalignment > 0) {
                base -= misalignment;
                remainder += misalignment * count;
            }
        }
        for (int process : group.processes) {
            int value = base;
            if (remainder > 0) {
                int add = Math.min(remainder, Math.max(1, Math.min(step, maxStack - value)));
                value += add;
                remainder -= add;
            }
            value = Math.min(maxStack, value);
            processHandler.setStackInSlot(INPUT_START + process, value <= 0 ? ItemStack.EMPTY : group.prototype.copyWithCount(value));
        }
    }

    /**
     * Runs only while the buffer has room. An item with an energy handler is drained up to the
     * buffer's need and then written back so the slot's change hook runs. Otherwise, an item that
     * converts to energy is consumed one at a time, and only when its full value fits.
     */
    private void fillEnergyFromItem() {
        if (level == null || energy.getNeeded() <= 0L) return;
        ItemStack stack = processHandler.getStackInSlot(ENERGY_ITEM_SLOT);
        if (stack.isEmpty()) return;
        IStrictEnergyHandler itemEnergy = EnergyCompatUtils.getStrictEnergyHandler(stack);
        if (itemEnergy != null) {
            long available = itemEnergy.extractEnergy(energy.getNeeded(), Action.SIMULATE);
            if (available > 0L) {
                long extracted = itemEnergy.extractEnergy(available, Action.EXECUTE);
                energy.insert(extracted);
                processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
                return;
            }
        }
        long conversion = EnergyInventorySlot.getPotentialConversion(level, stack);
        if (conversion > 0L && conversion <= energy.getNeeded()) {
            energy.insert(conversion);
            stack.shrink(1);
            processHandler.setStackInSlot(ENERGY_ITEM_SLOT, stack);
        }
    }

    /**
     * Pushes every lane's outputs out of each world direction whose item side mode can output,
     * into any item handler on that neighbour.
     */
    private void ejectOutputs() {
        if (level == null || level.isClientSide) return;
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            if (!getSideMode(TransmissionType.ITEM, relative).canOutput()) continue;
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.relative(direction), direction.getOpposite());
            if (target == null) continue;
            for (int p = 0; p < PROCESSES; p++) {
                ejectSlot(target, OUTPUT_START + p);
                if (kind.hasSecondaryOutput()) ejectSlot(target, SECONDARY_OUTPUT_START + p);
            }
        }
    }

    /**
     * Simulates the insertion first to learn how much the target takes, then extracts exactly that
     * amount and inserts it for real. Anything the real insert refuses goes back into the same
     * slot.
     */
    private void ejectSlot(IItemHandler target, int slot) {
        ItemStack source = processHandler.getStackInSlot(slot);
        if (source.isEmpty()) return;
        ItemStack remaining = source.copy();
        for (int i = 0; i < target.getSlots() && !remaining.isEmpty(); i++) remaining = target.insertItem(i, remaining, true);
        int accepted = source.getCount() - remaining.getCount();
        if (accepted <= 0) return;
        ItemStack extracted = processHandler.extractItem(slot, accepted, false);
        ItemStack real = extracted;
        for (int i = 0; i < target.getSlots() && !real.isEmpty(); i++) real = target.insertItem(i, real, false);
        if (!real.isEmpty()) addOutput(slot, real, 1);
    }

    /**
     * Reads the neighbour signal once per tick. A rising edge in PULSE mode arms pulseRun.
     */
    private void updateRedstoneState() {
        if (level == null) return;
        boolean previous = redstonePowered;
        redstoneWasPowered = previous;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE && redstonePowered && !previous) pulseRun = true;
    }

    private boolean canRunByRedstone() {
        return switch (redstoneControl) {
            case DISABLED -> true;
            case HIGH -> redstonePowered;
            case LOW -> !redstonePowered;
            case PULSE -> pulseRun;
        };
    }

    /**
     * Changes the block state only when ACTIVE differs, so the block is not updated every tick.
     */
    private void setMachineActive(boolean active) {
        if (level == null) return;
        BlockState state = getBlockState();
        if (state.hasProperty(QuantumFactoryBlock.ACTIVE) && state.getValue(QuantumFactoryBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(QuantumFactoryBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Installs the slot-0 upgrade once it has waited UPGRADE_INSTALL_TICKS. An unsupported item,
     * or a type already at its cap, keeps the counter at zero. Example: 5 speed items, with 6
     * installed and a cap of 8, install 2 after 20 ticks and leave 3 in the slot.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeHandler.getStackInSlot(0);
        Upgrade type = getSupportedUpgrade(stack);
        boolean efficiency = isEfficiencyUpgrade(stack);
        boolean processing = isProcessingUpgrade(stack);
        int installed = efficiency ? efficiencyUpgrades : processing ? processingUpgrades : type == null ? 0 : getUpgradeCount(type);
        int max = efficiency ? MAX_EFFICIENCY_UPGRADES : processing ? MAX_PROCESSING_UPGRADES : type == null ? 0 : type.getMax();
        if ((!efficiency && !processing && type == null) || installed >= max) {
            upgradeTicks = 0;
            return;
        }
        if (++upgradeTicks < UPGRADE_INSTALL_TICKS) {
            setChanged();
            return;
        }
        int toInstall = Math.min(stack.getCount(), max - installed);
        if (toInstall > 0) {
            if (efficiency) efficiencyUpgrades = Math.min(MAX_EFFICIENCY_UPGRADES, installed + toInstall);
            else if (processing) processingUpgrades = Math.min(MAX_PROCESSING_UPGRADES, installed + toInstall);
            else setUpgradeCount(type, installed + toInstall);
            upgradeHandler.extractItem(0, toInstall, false);
            recalculateUpgrades();
        }
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Moves installed upgrades into upgrade slot 1, one at a time or all at once. Nothing happens
     * if slot 1 holds a different item. When slot 1 lacks room, only what fits is removed and the
     * rest stays installed. Only SPEED and ENERGY have counts, so any other type returns at the
     * first check.
     */
    public void removeUpgrade(Upgrade type, boolean all) {
        int installed = getUpgradeCount(type);
        if (installed <= 0) return;
        int wanted = all ? installed : 1;
        ItemStack returned = type == Upgrade.SPEED ? new ItemStack(ModRegistries.QUANTUM_SPEED_UPGRADE.get(), wanted) : new ItemStack(ModRegistries.QUANTUM_ENERGY_UPGRADE.get(), wanted);
        ItemStack output = upgradeHandler.getStackInSlot(1);
        if (!output.isEmpty() && !ItemStack.isSameItemSameComponents(output, returned)) return;
        int room = output.isEmpty() ? returned.getMaxStackSize() : output.getMaxStackSize() - output.getCount();
        int accepted = Math.min(wanted, room);
        if (accepted <= 0) return;
        ItemStack placed = output.isEmpty() ? returned.copyWithCount(accepted) : output.copy();
        if (!output.isEmpty()) placed.grow(accepted);
        upgradeHandler.setStackInSlot(1, placed);
        setUpgradeCount(type, installed - accepted);
        recalculateUpgrades();
        setChanged();
    }

    /**
     * Follows the same slot-1 return rules as removeUpgrade, applied to the efficiency count.
     */
    public void removeEfficiencyUpgrade(boolean all) {
        if (efficiencyUpgrades <= 0) return;
        int wanted = all ? efficiencyUpgrades : 1;
        ItemStack returned = new ItemStack(ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get(), wanted);
        ItemStack output = upgradeHandler.getStackInSlot(1);
        if (!output.isEmpty() && !ItemStack.isSameItemSameComponents(output, returned)) return;
        int room = output.isEmpty() ? returned.getMaxStackSize() : output.getMaxStackSize() - output.getCount();
        int accepted = Math.min(wanted, room);
        if (accepted <= 0) return;
        ItemStack placed = output.isEmpty() ? returned.copyWithCount(accepted) : output.copy();
        if (!output.isEmpty()) placed.grow(accepted);
        upgradeHandler.setStackInSlot(1, placed);
        efficiencyUpgrades = Math.max(0, efficiencyUpgrades - accepted);
        recalculateUpgrades();
        setChanged();
    }

    /**
     * Follows the same slot-1 return rules for processing upgrades, and also restarts the install
     * counter.
     */
    public void removeProcessingUpgrade(boolean all) {
        if (processingUpgrades <= 0) return;
        int wanted = all ? processingUpgrades : 1;
        ItemStack returned = new ItemStack(ModRegistries.QUANTUM_PROCESSING_UPGRADE.get(), wanted);
        ItemStack output = upgradeHandler.getStackInSlot(1);
        if (!output.isEmpty() && !ItemStack.isSameItemSameComponents(output, returned)) return;
        int room = output.isEmpty() ? returned.getMaxStackSize() : output.getMaxStackSize() - output.getCount();
        int accepted = Math.min(wanted, room);
        if (accepted <= 0) return;
        ItemStack placed = output.isEmpty() ? returned.copyWithCount(accepted) : output.copy();
        if (!output.isEmpty()) placed.grow(accepted);
        upgradeHandler.setStackInSlot(1, placed);
        processingUpgrades = Math.max(0, processingUpgrades - accepted);
        recalculateUpgrades();
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Example with a multiplier of 10, full speed and no processing: ticks = 200 × 10^-1 = 20, and
     * full processing multiplies that by 0.75 to give 15. A scaled tick count of 0.25 gives 4
     * operations per tick, with ticksRequired clamped to 1. Energy scales by multiplier^(2·speed
     * fraction − energy fraction), is divided by the processing factor and is halved at full
     * efficiency: a base of 50 at full speed becomes 5000.
     */
    private void recalculateUpgrades() {
        double multiplier = Math.max(1.0D, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFraction = speedUpgrades / (double) Upgrade.SPEED.getMax();
        double processingFraction = processingUpgrades / (double) MAX_PROCESSING_UPGRADES;
        double processingMultiplier = 1.0D - (0.25D * processingFraction);
        double ticksD = BASE_TICKS_REQUIRED * Math.pow(multiplier, -speedFraction) * processingMultiplier;
        ticksRequired = Math.max(1, ticksD >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticksD);
        operationsPerTick = ticksD >= 1.0D ? 1 : Math.max(1, (int) (1.0D / ticksD));
        double energyFraction = energyUpgrades / (double) Upgrade.ENERGY.getMax();
        double efficiencyFraction = efficiencyUpgrades / (double) MAX_EFFICIENCY_UPGRADES;
        double efficiencyMultiplier = 1.0D - (0.5D * efficiencyFraction);
        double processingEnergyMultiplier = 1.0D / Math.max(0.01D, processingMultiplier);
        double scaled = baseEnergyPerTick() * Math.pow(multiplier, (2 * speedFraction) - energyFraction) * processingEnergyMultiplier * efficiencyMultiplier;
        energyNeededPerProcessTick = scaled >= Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(1L, (long) Math.ceil(scaled));
        energy.setMaxEnergy(MekanismUtils.getMaxEnergy(energyUpgrades, BASE_ENERGY_CAPACITY));
        // Pulls each lane back to at most one tick short of the new requirement, so after a
        // speed-up a pending lane completes on its next run tick.
        for (int i = 0; i < PROCESSES; i++) progress[i] = Math.min(progress[i], Math.max(0, ticksRequired - 1));
    }

    /**
     * Kinds without an entry here use BASE_ENERGY_PER_TICK.
     */
    private long baseEnergyPerTick() {
        return switch (kind) {
            case PURIFYING -> 200L;
            case COMPRESSING -> 100L;
            case INJECTING -> 400L;
            default -> BASE_ENERGY_PER_TICK;
        };
    }

    /**
     * Maps the mod's speed and energy upgrade items to Mekanism's Upgrade types. Efficiency and
     * processing items have their own checks and counters.
     */
    @Nullable private static Upgrade getSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() == ModRegistries.QUANTUM_SPEED_UPGRADE.get()) return Upgrade.SPEED;
        if (stack.getItem() == ModRegistries.QUANTUM_ENERGY_UPGRADE.get()) return Upgrade.ENERGY;
        return null;
    }

    private static boolean isEfficiencyUpgrade(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() == ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get();
    }

    private static boolean isProcessingUpgrade(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() == ModRegistries.QUANTUM_PROCESSING_UPGRADE.get();
    }

    public boolean supportsQuantumUpgrade(Upgrade type) { return type == Upgrade.SPEED || type == Upgrade.ENERGY; }

    /**
     * Installs upgrades directly, without the slot delay, and applies them at once. It returns how
     * many of the offered upgrades were taken, capped by the room left under the type's maximum.
     */
    public int installQuantumUpgrades(Upgrade type, int offered) {
        if (!supportsQuantumUpgrade(type) || offered <= 0) return 0;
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

    /**
     * Efficiency counterpart of installQuantumUpgrades, capped at MAX_EFFICIENCY_UPGRADES.
     */
    public int installQuantumEfficiencyUpgrades(int offered) {
        if (offered <= 0) return 0;
        int accepted = Math.min(offered, Math.max(0, MAX_EFFICIENCY_UPGRADES - efficiencyUpgrades));
        if (accepted > 0) {
            efficiencyUpgrades += accepted;
            recalculateUpgrades();
            upgradeTicks = 0;
            setChanged();
        }
        return accepted;
    }

    public int installQuantumProcessingUpgrades(int offered) {
        if (offered <= 0) return 0;
        int accepted = Math.min(offered, Math.max(0, MAX_PROCESSING_UPGRADES - processingUpgrades));
        if (accepted > 0) {
            processingUpgrades += accepted;
            recalculateUpgrades();
            upgradeTicks = 0;
            setChanged();
        }
        return accepted;
    }

    /**
     * Only speed and energy counts are stored. Other types read as 0 and are ignored on write, and
     * written values are clamped to the type's cap.
     */
    private int getUpgradeCount(Upgrade type) {
        return type == Upgrade.SPEED ? speedUpgrades : type == Upgrade.ENERGY ? energyUpgrades : 0;
    }

    private void setUpgradeCount(Upgrade type, int value) {
        if (type == Upgrade.SPEED) speedUpgrades = Math.max(0, Math.min(type.getMax(), value));
        if (type == Upgrade.ENERGY) energyUpgrades = Math.max(0, Math.min(type.getMax(), value));
    }

    /**
     * Copies a Mekanism machine's upgrade data into this factory. Lanes beyond the source's count,
     * or beyond 13, are left untouched. The extra item and chemical tank contents come across only
     * when the kind matches, and chemical above this tank's capacity is trimmed. Returns false
     * when the data is not machine data.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw, int importedSpeed, int importedEnergy) {
        if (!(raw instanceof MachineUpgradeData data)) return false;
        int laneCount = Math.min(PROCESSES, Math.min(data.progress.length, data.inputSlots.size()));
        for (int i = 0; i < laneCount; i++) {
            progress[i] = Math.max(0, data.progress[i]);
            processHandler.setStackInSlot(INPUT_START + i, data.inputSlots.get(i).getStack().copy());
        }

        if (kind == QuantumFactoryKind.SAWING && raw instanceof SawmillUpgradeData) {
            // Sawmill data stores all primary outputs first, then all secondary outputs
            int coreProcesses = data.progress.length;
            // Example: a source with 5 lanes stores primary outputs at 0-4 and secondary outputs
            // at 5-9, so source slot 5 becomes lane 0's secondary output.
            int primaryCount = Math.min(PROCESSES, Math.min(coreProcesses, data.outputSlots.size()));
            for (int i = 0; i < primaryCount; i++) processHandler.setStackInSlot(OUTPUT_START + i, data.outputSlots.get(i).getStack().copy());
            for (int i = 0; i < Math.min(PROCESSES, coreProcesses); i++) {
                int src = coreProcesses + i;
                if (src < data.outputSlots.size()) processHandler.setStackInSlot(SECONDARY_OUTPUT_START + i, data.outputSlots.get(src).getStack().copy());
            }
        } else {
            int outputCount = Math.min(PROCESSES, data.outputSlots.size());
            for (int i = 0; i < outputCount; i++) processHandler.setStackInSlot(OUTPUT_START + i, data.outputSlots.get(i).getStack().copy());
        }

        if (raw instanceof CombinerUpgradeData combiner && kind == QuantumFactoryKind.COMBINING) processHandler.setStackInSlot(EXTRA_INPUT_SLOT, combiner.extraSlot.getStack().copy());
        if (raw instanceof AdvancedMachineUpgradeData advanced && kind.usesChemical()) {
            ChemicalStack stored = advanced.stored.getStack().copy();
            if (stored.getAmount() > chemicalTank.getCapacity()) stored.setAmount(chemicalTank.getCapacity());
            chemicalTank.setStackUnchecked(stored);
            if (chemicalItemSlot != null) chemicalItemSlot.setStack(advanced.chemicalSlot.getStack().copy());
            System.arraycopy(advanced.usedSoFar, 0, usedChemicalSoFar, 0, Math.min(advanced.usedSoFar.length, usedChemicalSoFar.length));
        }
        processHandler.setStackInSlot(ENERGY_ITEM_SLOT, data.energySlot.getStack().copy());
        // Redstone mode is copied directly, so pulseRun keeps whatever state it had.
        redstoneControl = data.controlType;
        sorting = data.sorting;
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), importedSpeed));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), importedEnergy));
        recalculateUpgrades();
        // Set after recalculateUpgrades so the capacity already includes the imported energy upgrades.
        energy.setEnergy(data.energyContainer.getEnergy());
        sortingNeeded = true;
        setChanged();
        return true;
    }

    /**
     * The toggle always requests a sort, so turning sorting on takes effect on the next tick.
     */
    public void toggleSorting() { sorting = !sorting; sortingNeeded = true; setChanged(); }
    public void importSideMode(TransmissionType transmission, RelativeSide side, DataType type) {
        ConfigInfo info = sideConfigs.get(transmission);
        // Missing transmissions, disabled sides and unsupported or null types are ignored
        // silently.
        if (info == null || !info.isSideEnabled(side) || type == null || !info.supports(type)) return;
        info.setDataType(type, side);
    }
    /**
     * Unlike toggleAutoEject, which touches only the item config, the import applies the flag to
     * every config that can eject.
     */
    public void importAutoEject(boolean ejecting) { autoEject = ejecting; for (ConfigInfo info : sideConfigs.values()) if (info.canEject()) info.setEjecting(ejecting); setChanged(); }
    public void toggleAutoEject() { autoEject = !autoEject; ConfigInfo info = sideConfigs.get(TransmissionType.ITEM); if (info != null && info.canEject()) info.setEjecting(autoEject); setChanged(); }
    /**
     * Cycles with wraparound in either direction, so going backwards from the first mode lands on
     * the last; setControlType also disarms a pending pulse.
     */
    public void cycleRedstoneControl(boolean backwards) { IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values(); setControlType(values[Math.floorMod(redstoneControl.ordinal() + (backwards ? -1 : 1), values.length)]); }

    /**
     * Only compressing and infusing let chemicals be drawn out through the sided handlers; other
     * kinds accept chemical input only.
     */
    private boolean allowsChemicalExtraction() {
        return kind == QuantumFactoryKind.COMPRESSING || kind == QuantumFactoryKind.INFUSING;
    }

    public TransmissionType[] configTransmissions() {
        return kind.usesChemical() ? new TransmissionType[] { TransmissionType.ITEM, TransmissionType.ENERGY, TransmissionType.CHEMICAL } : new TransmissionType[] { TransmissionType.ITEM, TransmissionType.ENERGY };
    }
    public boolean supportsTransmission(TransmissionType transmission) { return sideConfigs.containsKey(transmission); }
    /**
     * A missing transmission or unset side reads as NONE, which the capability methods treat as
     * exposing no handler.
     */
    public DataType getSideMode(TransmissionType transmission, RelativeSide side) { ConfigInfo info = sideConfigs.get(transmission); if (info == null) return DataType.NONE; DataType type = info.getDataType(side); return type == null ? DataType.NONE : type; }
    /**
     * With clear set, the side goes to NONE whatever the direction. Neighbours are notified at
     * once and then on two more ticks through the refresh counter.
     */
    public void cycleSideMode(TransmissionType transmission, RelativeSide side, boolean backwards, boolean clear) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.isSideEnabled(side)) return;
        if (clear) info.setDataType(DataType.NONE, side);
        else if (backwards) info.decrementDataType(side);
        else info.incrementDataType(side);
        setChanged();
        if (level != null) {
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }
    public void clearTransmission(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) return;
        for (RelativeSide side : RelativeSide.values()) {
            if (info.isSideEnabled(side)) info.setDataType(DataType.NONE, side);
        }
        setChanged();
        if (level != null) {
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }
    // Older combining saves stored the extra-input side mode as INPUT_2
    private void migrateCombiningLegacyExtraSideType(CompoundTag sideConfigTag) {
        // Rewrites every INPUT_2 ordinal in each side's int array to EXTRA before
        // TileComponentConfig.read sees the tag; arrays without it are left as they are.
        if (kind != QuantumFactoryKind.COMBINING || sideConfigTag == null) return;
        for (String key : sideConfigTag.getAllKeys()) {
            int[] values = sideConfigTag.getIntArray(key);
            if (values.length == 0) continue;
            boolean changed = false;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == DataType.INPUT_2.ordinal()) {
                    values[i] = DataType.EXTRA.ordinal();
                    changed = true;
                }
            }
            if (changed) sideConfigTag.putIntArray(key, values);
        }
    }

    private void migrateAllFacesInputOutput(CompoundTag tag) {
        // Runs only for saves lacking the marker flag that saveAdditional always writes. It then
        // resets every enabled side of each transmission to INPUT_OUTPUT, overriding the modes
        // just read, and schedules neighbour refreshes.
        if (tag.getBoolean("AllFacesIODefaultV045")) return;
        for (TransmissionType transmission : configTransmissions()) {
            ConfigInfo info = sideConfigs.get(transmission);
            if (info == null) continue;
            for (RelativeSide side : RelativeSide.values()) {
                if (info.isSideEnabled(side)) info.setDataType(DataType.INPUT_OUTPUT, side);
            }
        }
        externalConnectionRefreshTicks = 3;
        setChanged();
    }
    public void clearAllSideConfiguration() {
        for (TransmissionType t : configTransmissions()) clearTransmission(t);
    }

    /**
     * Converts a world direction into a side relative to the block's FACING, assuming NORTH when
     * the state has no FACING property.
     */
    private RelativeSide relativeSide(Direction global) {
        Direction facing = getBlockState().hasProperty(QuantumFactoryBlock.FACING) ? getBlockState().getValue(QuantumFactoryBlock.FACING) : Direction.NORTH;
        return RelativeSide.fromDirections(facing, global);
    }

    /**
     * Modes counted as input for items, energy and chemicals; OUTPUT and NONE are the ones left
     * out.
     */
    private static boolean modeAllowsInput(DataType mode) { return mode == DataType.INPUT || mode == DataType.INPUT_1 || mode == DataType.INPUT_2 || mode == DataType.EXTRA || mode == DataType.INPUT_OUTPUT; }
    /**
     * A null side returns the raw process handler, which bypasses side modes but keeps its own
     * slot checks. A side set to NONE exposes no handler at all.
     */
    @Nullable public IItemHandler itemHandler(@Nullable Direction side) { if (side == null) return processHandler; RelativeSide relative = relativeSide(side); return getSideMode(TransmissionType.ITEM, relative) == DataType.NONE ? null : sidedItemHandlers.get(relative); }
    /**
     * For a null side, each call returns a new forced handler that accepts energy whatever the
     * side modes; its BOTTOM side is never consulted while forced.
     */
    @Nullable public IEnergyStorage energyStorage(@Nullable Direction side) { if (side == null) return new SidedEnergyHandler(RelativeSide.BOTTOM, true); RelativeSide relative = relativeSide(side); return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : sidedEnergyHandlers.get(relative); }
    @Nullable public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) { if (side == null) return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true); RelativeSide relative = relativeSide(side); return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : strictEnergyHandlers.get(relative); }
    @Nullable public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        // Kinds without chemicals expose nothing. A null side gets a forced handler that accepts
        // input and, for compressing and infusing, also allows extraction.
        if (!kind.usesChemical()) return null;
        if (side == null) return new SidedChemicalHandler(RelativeSide.TOP, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.CHEMICAL, relative) == DataType.NONE ? null : sidedChemicalHandlers.get(relative);
    }

    /**
     * Loads a snapshot with an 11-lane layout as if it were normal save data, working on a copy so
     * the source tag stays unchanged. Input slots 0-10 keep their indexes. Size is set to 41 so
     * deserialization sizes the handler for this layout.
     */
    public void importNuclearSnapshot(CompoundTag source, HolderLookup.Provider registries) {
        CompoundTag tag = source.copy();
        if (tag.contains("FactoryItems")) {
            CompoundTag items = tag.getCompound("FactoryItems");
            ListTag list = items.getList("Items", Tag.TAG_COMPOUND);
            // Snapshot layout has 11 lanes; shift outputs, extra and energy slots to this layout
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                int slot = entry.getInt("Slot");
                if (slot >= 11 && slot < 22) entry.putInt("Slot", OUTPUT_START + (slot - 11));
                else if (slot >= 22 && slot < 33) entry.putInt("Slot", SECONDARY_OUTPUT_START + (slot - 22));
                else if (slot == 33) entry.putInt("Slot", EXTRA_INPUT_SLOT);
                else if (slot == 34) entry.putInt("Slot", ENERGY_ITEM_SLOT);
            }
            items.putInt("Size", PROCESS_HANDLER_SIZE);
        }
        loadAdditional(tag, registries);
        setChanged();
    }

    /**
     * Chemical data is written only for chemical kinds. The marker flag is always written, so
     * migrateAllFacesInputOutput skips this save on the next load.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("FactoryItems", processHandler.serializeNBT(registries));
        tag.put("UpgradeItems", upgradeHandler.serializeNBT(registries));
        if (kind.usesChemical()) {
            tag.put("ChemicalTank", chemicalTank.serializeNBT(registries));
            if (chemicalItemSlot != null) tag.put("ChemicalItemSlot", chemicalItemSlot.serializeNBT(registries));
        }
        tag.putLong("Energy", energy.getEnergy());
        tag.putIntArray("Progress", progress);
        tag.putLongArray("UsedChemicalSoFar", usedChemicalSoFar);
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
     * Upgrade counts are clamped and applied through recalculateUpgrades before stored energy is
     * restored, so the capacity can hold it. Legacy side data is migrated before it is read.
     * Loading ends by scheduling neighbour refreshes, syncing the item config's ejecting flag with
     * autoEject and requesting a sort.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("FactoryItems")) processHandler.deserializeNBT(registries, tag.getCompound("FactoryItems"));
        if (tag.contains("UpgradeItems")) upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        if (kind.usesChemical() && tag.contains("ChemicalTank")) chemicalTank.deserializeNBT(registries, tag.getCompound("ChemicalTank"));
        if (chemicalItemSlot != null && tag.contains("ChemicalItemSlot")) chemicalItemSlot.deserializeNBT(registries, tag.getCompound("ChemicalItemSlot"));
        // A shorter saved array fills only the first lanes and leaves the rest as they were; a
        // longer one is cut at 13.
        int[] saved = tag.getIntArray("Progress");
        System.arraycopy(saved, 0, progress, 0, Math.min(saved.length, progress.length));
        long[] savedChemical = tag.getLongArray("UsedChemicalSoFar");
        System.arraycopy(savedChemical, 0, usedChemicalSoFar, 0, Math.min(savedChemical.length, usedChemicalSoFar.length));
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));
        efficiencyUpgrades = Math.max(0, Math.min(MAX_EFFICIENCY_UPGRADES, tag.getInt("EfficiencyUpgrades")));
        processingUpgrades = Math.max(0, Math.min(MAX_PROCESSING_UPGRADES, tag.getInt("ProcessingUpgrades")));
        upgradeTicks = Math.max(0, Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks")));
        sorting = tag.getBoolean("Sorting");
        autoEject = tag.getBoolean("AutoEject");
        if (tag.contains("RedstoneControl")) {
            IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
            // floorMod keeps any stored ordinal in range, and a missing key keeps the current
            // mode.
            redstoneControl = values[Math.floorMod(tag.getInt("RedstoneControl"), values.length)];
        }
        recalculateUpgrades();
        energy.setEnergy(tag.getLong("Energy"));
        if (tag.contains("SideConfig")) {
            CompoundTag sideConfigTag = tag.getCompound("SideConfig");
            migrateCombiningLegacyExtraSideType(sideConfigTag);
            TileComponentConfig.read(sideConfigTag, sideConfigs);
        }
        migrateAllFacesInputOutput(tag);
        externalConnectionRefreshTicks = 3;
        ConfigInfo itemInfo = sideConfigs.get(TransmissionType.ITEM);
        if (itemInfo != null && itemInfo.canEject()) itemInfo.setEjecting(autoEject);
        sortingNeeded = true;
    }

    @Override public Component getDisplayName() { return Component.translatable("block.pridarex." + kind.registryName()); }
    /**
     * The menu receives the live data table, so its fields track this entity's state.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) { return new QuantumFactoryMenu(id, inv, this, data); }
    @Override public RedstoneControl getControlType() { return redstoneControl; }
    /**
     * Null or unsupported modes are ignored. Switching modes disarms a pending pulse, so PULSE
     * waits for a fresh rising edge.
     */
    @Override public void setControlType(RedstoneControl control) {
        if (control == null || !supportsMode(control)) return;
        redstoneControl = control;
        pulseRun = false;
        setChanged();
    }
    @Override public boolean isPowered() { return redstonePowered; }
    @Override public boolean wasPowered() { return redstoneWasPowered; }
    @Override public boolean supportsMode(RedstoneControl control) { return control != null; }

    public QuantumFactoryKind kind() { return kind; }
    public ItemStackHandler processHandler() { return processHandler; }
    public ItemStackHandler upgradeHandler() { return upgradeHandler; }
    public ContainerData data() { return data; }
    public IChemicalTank chemicalTank() { return chemicalTank; }
    @Nullable public ChemicalInventorySlot chemicalItemSlot() { return chemicalItemSlot; }

    /**
     * clampInt caps longs at int range for the data table. saturatedMultiply returns 0 whenever
     * either operand is zero or negative, and returns Long.MAX_VALUE instead of overflowing, so
     * (Long.MAX_VALUE, 2) gives Long.MAX_VALUE. saturatedAdd caps only positive overflow.
     */
    private static int clampInt(long value) { return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value)); }
    private static long saturatedMultiply(long a, long b) { if (a <= 0 || b <= 0) return 0L; return a > Long.MAX_VALUE / b ? Long.MAX_VALUE : a * b; }
    private static long saturatedAdd(long a, long b) { return b > 0 && a > Long.MAX_VALUE - b ? Long.MAX_VALUE : a + b; }

    /**
     * One kind of input item during sorting: its stack, counted as the total up to a stack, as
     * prototype, the lanes holding it, their total count and the recipe amount per lane.
     */
    private static final class SortGroup {
        private final ItemStack prototype;
        private final List<Integer> processes = new ArrayList<>();
        private int totalCount;
        /**
         * Starts at 1 so divisions by it stay valid before primaryRecipeNeeded assigns the recipe
         * amount.
         */
        private int minPerSlot = 1;
        private SortGroup(ItemStack prototype) { this.prototype = prototype; }
    }

    /**
     * Reports only whether a data type can take input and give output; isEmpty is always false.
     */
    private static final class SimpleSlotInfo implements ISlotInfo {
        private final boolean input; private final boolean output;
        private SimpleSlotInfo(boolean input, boolean output) { this.input = input; this.output = output; }
        @Override public boolean canInput() { return input; }
        @Override public boolean canOutput() { return output; }
        @Override public boolean isEmpty() { return false; }
    }

    /**
     * Presents a per-side view over the process handler. Slot count and mapping follow that side's
     * current item mode, so the view changes as soon as the mode does.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;
        private SidedItemHandler(RelativeSide side) { this.side = side; }
        private DataType mode() { return getSideMode(TransmissionType.ITEM, side); }
        /**
         * In INPUT_OUTPUT mode, a kind with secondary outputs and no extra item exposes 39 slots,
         * and a kind with an extra item and no secondary outputs exposes 27, the last being the
         * extra slot. Output-capable modes expose the outputs, and every other mode exposes the 13
         * inputs.
         */
        @Override public int getSlots() {
            DataType mode = mode();
            if (mode == DataType.ENERGY || mode == DataType.EXTRA || mode == DataType.INPUT_2) return 1;
            if (mode == DataType.INPUT_OUTPUT) {
                int slots = PROCESSES * (kind.hasSecondaryOutput() ? 3 : 2);
                if (kind.usesExtraItem()) slots++;
                return slots;
            }
            if (mode.canOutput()) return PROCESSES * (kind.hasSecondaryOutput() ? 2 : 1);
            return PROCESSES;
        }
        /**
         * In INPUT_OUTPUT mode for a kind with secondary outputs, view slot 20 maps to handler
         * slot 20 (lane 7's output), because both layouts match there. Any slot past the view maps
         * to -1.
         */
        private int map(int slot) {
            if (slot < 0) return -1;
            DataType mode = mode();
            if (mode == DataType.ENERGY) return slot == 0 ? ENERGY_ITEM_SLOT : -1;
            if (mode == DataType.EXTRA || mode == DataType.INPUT_2) return slot == 0 ? EXTRA_INPUT_SLOT : -1;
            if (mode == DataType.INPUT_OUTPUT) {
                if (slot < PROCESSES) return INPUT_START + slot;
                slot -= PROCESSES;
                if (slot < PROCESSES) return OUTPUT_START + slot;
                slot -= PROCESSES;
                if (kind.hasSecondaryOutput()) {
                    if (slot < PROCESSES) return SECONDARY_OUTPUT_START + slot;
                    slot -= PROCESSES;
                }
                return kind.usesExtraItem() && slot == 0 ? EXTRA_INPUT_SLOT : -1;
            }
            if (mode.canOutput()) {
                if (slot < PROCESSES) return OUTPUT_START + slot;
                return kind.hasSecondaryOutput() && slot < PROCESSES * 2 ? SECONDARY_OUTPUT_START + slot - PROCESSES : -1;
            }
            return slot < PROCESSES ? INPUT_START + slot : -1;
        }
        private boolean isOutputSlot(int mapped) { return (mapped >= OUTPUT_START && mapped < SECONDARY_OUTPUT_START) || (kind.hasSecondaryOutput() && mapped >= SECONDARY_OUTPUT_START && mapped < EXTRA_INPUT_SLOT); }
        @Override public ItemStack getStackInSlot(int slot) { int m = map(slot); return m < 0 ? ItemStack.EMPTY : processHandler.getStackInSlot(m); }
        /**
         * Items may enter only lane inputs or the extra slot, and only in an input-capable mode.
         * ENERGY and EXTRA modes accept only their single slot.
         */
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { int m = map(slot); DataType mode = mode(); if (m < 0) return stack; if (mode == DataType.ENERGY) return m == ENERGY_ITEM_SLOT ? processHandler.insertItem(m, stack, simulate) : stack; if (mode == DataType.EXTRA || mode == DataType.INPUT_2) return m == EXTRA_INPUT_SLOT ? processHandler.insertItem(m, stack, simulate) : stack; if (!modeAllowsInput(mode)) return stack; if (m == EXTRA_INPUT_SLOT && kind.usesExtraItem()) return processHandler.insertItem(m, stack, simulate); return m >= INPUT_START && m < OUTPUT_START ? processHandler.insertItem(m, stack, simulate) : stack; }
        /**
         * Only output slots can be extracted, and only in output-capable modes. ENERGY and EXTRA
         * modes allow taking from their one slot, and lane inputs can never be extracted.
         */
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { int m = map(slot); DataType mode = mode(); if (m < 0) return ItemStack.EMPTY; if (mode == DataType.ENERGY) return m == ENERGY_ITEM_SLOT ? processHandler.extractItem(m, amount, simulate) : ItemStack.EMPTY; if (mode == DataType.EXTRA || mode == DataType.INPUT_2) return m == EXTRA_INPUT_SLOT ? processHandler.extractItem(m, amount, simulate) : ItemStack.EMPTY; if (!mode.canOutput() || !isOutputSlot(m)) return ItemStack.EMPTY; return processHandler.extractItem(m, amount, simulate); }
        @Override public int getSlotLimit(int slot) { int m = map(slot); return m < 0 ? 0 : processHandler.getSlotLimit(m); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { int m = map(slot); return m >= 0 && processHandler.isItemValid(m, stack); }
    }

    /**
     * Forge-style energy input, limited to the buffer's free room; extraction always returns zero.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side; private final boolean force;
        private SidedEnergyHandler(RelativeSide side) { this(side, false); }
        private SidedEnergyHandler(RelativeSide side, boolean force) { this.side = side; this.force = force; }
        private boolean canInput() { return force || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side)); }
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { if (!canInput() || maxReceive <= 0) return 0; long accepted = Math.min(maxReceive, energy.getNeeded()); if (!simulate) energy.insert(accepted); return (int) accepted; }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return clampInt(energy.getEnergy()); }
        @Override public int getMaxEnergyStored() { return clampInt(energy.getMaxEnergy()); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return canInput(); }
    }

    /**
     * Mekanism-style energy input with one container. An insert returns what was not taken:
     * inserting 500 with 200 of room leaves 300.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side; private final boolean force;
        private SidedStrictEnergyHandler(RelativeSide side) { this(side, false); }
        private SidedStrictEnergyHandler(RelativeSide side, boolean force) { this.side = side; this.force = force; }
        private boolean canInput() { return force || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side)); }
        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int c) { return c == 0 ? energy.getEnergy() : 0L; }
        @Override public void setEnergy(int c, long v) { if (c == 0) energy.setEnergy(v); }
        @Override public long getMaxEnergy(int c) { return c == 0 ? energy.getMaxEnergy() : 0L; }
        @Override public long getNeededEnergy(int c) { return c == 0 ? energy.getNeeded() : 0L; }
        @Override public long insertEnergy(int c, long amount, Action action) { if (c != 0 || !canInput() || amount <= 0) return amount; long accepted = Math.min(amount, energy.getNeeded()); if (action.execute()) energy.insert(accepted); return amount - accepted; }
        @Override public long extractEnergy(int c, long amount, Action action) { return 0L; }
    }

    /**
     * Forwards to the shared tank with EXTERNAL automation. Input is gated by the side mode, and
     * output is also gated by allowsChemicalExtraction.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side; private final boolean force;
        private SidedChemicalHandler(RelativeSide side) { this(side, false); }
        private SidedChemicalHandler(RelativeSide side, boolean force) { this.side = side; this.force = force; }
        private boolean canInput() { return force || modeAllowsInput(getSideMode(TransmissionType.CHEMICAL, side)); }
        private boolean canOutput() { return allowsChemicalExtraction() && (force || getSideMode(TransmissionType.CHEMICAL, side).canOutput()); }
        @Override public int getChemicalTanks() { return 1; }
        @Override public ChemicalStack getChemicalInTank(int tank) { return tank == 0 ? chemicalTank.getStack() : ChemicalStack.EMPTY; }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { if (tank == 0) chemicalTank.setStack(stack); }
        @Override public long getChemicalTankCapacity(int tank) { return tank == 0 ? chemicalTank.getCapacity() : 0L; }
        @Override public boolean isValid(int tank, ChemicalStack stack) { return tank == 0 && chemicalTank.isValid(stack); }
        @Override public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) { return tank == 0 && canInput() ? chemicalTank.insert(stack, action, AutomationType.EXTERNAL) : stack; }
        @Override public ChemicalStack extractChemical(int tank, long amount, Action action) { return tank == 0 && canOutput() ? chemicalTank.extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY; }
    }

    /**
     * Plain long counter. Capacity is at least 1, lowering it trims the stored energy, inserts
     * saturate at capacity and extracts stop at zero.
     */
    private final class EnergyBuffer {
        private long stored; private long max;
        private EnergyBuffer(long max) { this.max = Math.max(1L, max); }
        long getEnergy() { return stored; }
        long getMaxEnergy() { return max; }
        long getNeeded() { return Math.max(0L, max - stored); }
        void setMaxEnergy(long v) { max = Math.max(1L, v); stored = Math.min(stored, max); }
        void setEnergy(long v) { stored = Math.max(0L, Math.min(max, v)); }
        void insert(long v) { if (v > 0L) setEnergy(saturatedAdd(stored, v)); }
        void extract(long v) { if (v > 0L) setEnergy(stored - Math.min(stored, v)); }
    }
}
