/*
 * Runs a multi-lane processing machine as a block entity, using Mekanism's recipe caches. Eleven
 * independent lanes each turn the item in their input slot into output with recipes picked by the
 * block's kind, and they draw from one shared energy buffer and, for chemical kinds, one shared
 * chemical tank. Each server tick, tickServer first refreshes neighbours, reads redstone, installs
 * upgrades, charges from items, and optionally sorts inputs and ejects outputs; it then advances
 * the lanes in index order. Installed upgrade counts feed recalculateUpgrades, which sets the
 * ticks per operation, the operations per tick and the energy cost. Side configuration decides
 * which wrapped item, energy and chemical handlers neighbours receive, and a ContainerData mirrors
 * the state to the menu as ints.
 */
package com.pridarex.nucleartier.factory.blockentity;

import com.pridarex.nucleartier.factory.block.NuclearFactoryBlock;
import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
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
import mekanism.common.recipe.lookup.cache.InputRecipeCache;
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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class NuclearFactoryBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl, IHasDumpButton {

    /**
     * Number of lanes. Every per-lane array below and the whole slot layout are sized from it.
     */
    public static final int PROCESSES = 11;
    /**
     * Ticks per operation with no speed upgrades. recalculateUpgrades scales it, together with the
     * base energy per tick and the buffer capacity below.
     */
    public static int BASE_TICKS_REQUIRED = 200;
    public static long BASE_ENERGY_PER_TICK = 50L;
    public static long BASE_ENERGY_CAPACITY = 110_000L;
    /**
     * Number of consecutive ticks an upgrade stack must sit in upgrade slot 0 before tickUpgrades
     * installs it.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;

    /**
     * Slot layout of processHandler with 11 lanes: inputs at 0–10, primary outputs at 11–21,
     * secondary outputs at 22–32, the extra input at 33 and the energy item at 34, which gives 35
     * slots. Lane p always uses INPUT_START + p, OUTPUT_START + p and SECONDARY_OUTPUT_START + p.
     */
    public static final int INPUT_START = 0;
    public static final int OUTPUT_START = PROCESSES;
    public static final int SECONDARY_OUTPUT_START = OUTPUT_START * 2;
    public static final int EXTRA_INPUT_SLOT = OUTPUT_START * 3;
    public static int ENERGY_ITEM_SLOT = EXTRA_INPUT_SLOT + 1;
    public static final int PROCESS_HANDLER_SIZE = ENERGY_ITEM_SLOT + 1;

    /**
     * Fixed at construction from the block. It picks the recipe type, whether the chemical and
     * extra-item features are used, and the base energy cost.
     */
    private final NuclearFactoryKind kind;

    /**
     * Ticks of progress per lane. It is reset to zero on completion, when ingredients are swapped
     * mid-operation, and when no recipe remains.
     */
    private final int[] progress = new int[PROCESSES];
    /**
     * Last seen input, chemical and extra item for each lane, stored with a count or amount of 1.
     * recipeSignatureChanged compares against these to tell when a partly done operation's
     * ingredients were swapped.
     */
    private final ItemStack[] recipeInputKeys = new ItemStack[PROCESSES];
    private final ChemicalStack[] recipeChemicalKeys = new ChemicalStack[PROCESSES];
    private final ItemStack[] recipeExtraKeys = new ItemStack[PROCESSES];
    /**
     * Chemical usage already counted on each lane for the current operation of a per-tick recipe.
     * perTickChemicalMultiplier spreads the rest over the remaining ticks.
     */
    private final long[] usedChemicalSoFar = new long[PROCESSES];

    /**
     * Derived by recalculateUpgrades and never below 1.
     */
    private int ticksRequired = BASE_TICKS_REQUIRED;
    /**
     * Greater than 1 only when the scaled tick count drops below one tick. In that case each lane
     * does several operations at once.
     */
    private int operationsPerTick = 1;
    private int speedUpgrades;
    private int energyUpgrades;
    /**
     * Counts up while an installable upgrade sits in slot 0. Any change to that slot restarts it.
     */
    private int upgradeTicks;
    /**
     * Energy one lane spends per tick for each operation. energyUsingPerTick is the total actually
     * spent this tick, which the menu shows.
     */
    private long energyNeededPerProcessTick = BASE_ENERGY_PER_TICK;
    private long energyUsingPerTick;
    private int activeProcesses;
    /**
     * While positive, each tick notifies adjacent blocks so connected pipes and cables see the
     * current side configuration. It is set after loading and after side changes.
     */
    private int externalConnectionRefreshTicks = 3;

    /**
     * sorting is the user toggle. sortingNeeded marks that inputs changed since the last sort.
     * sortingInProgress stops the sort's own slot writes from setting sortingNeeded again.
     */
    private boolean sorting;
    private boolean sortingNeeded = true;
    private boolean sortingInProgress;
    private boolean autoEject;
    private RedstoneControl redstoneControl = RedstoneControl.DISABLED;
    /**
     * redstoneWasPowered keeps the previous tick's signal. pulseRun is armed by a rising edge in
     * PULSE mode and cleared once a lane completes.
     */
    private boolean redstonePowered;
    private boolean redstoneWasPowered;
    private boolean pulseRun;

    /**
     * Internal energy store. Sided handlers only insert into it, and lanes only extract from it.
     */
    private final EnergyBuffer energy = new EnergyBuffer(BASE_ENERGY_CAPACITY);
    private final IChemicalTank chemicalTank;
    /**
     * Null for kinds that do not use a chemical. For those kinds the tank object still exists, but
     * no slot fills it.
     */
    @Nullable
    private final ChemicalInventorySlot chemicalItemSlot;
    /**
     * Holds every lane slot plus the extra and energy item slots. isItemValid routes by slot
     * range. Input lanes take items that some recipe of this kind accepts; combining lanes also
     * check the extra item. The extra slot takes only combining's second ingredient, and the
     * energy slot takes chargeable or convertible items. Output slots fail this check, so they
     * change only through setStackInSlot and extraction.
     */
    private final ItemStackHandler processHandler = new ItemStackHandler(PROCESS_HANDLER_SIZE) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot >= INPUT_START && slot < INPUT_START + PROCESSES) {
                if (kind == NuclearFactoryKind.COMBINING) {
                    return isValidCombiningInputForProcess(slot - INPUT_START, stack);
                }
                return isValidInputItem(stack);
            }
            if (slot == EXTRA_INPUT_SLOT) {
                return kind.usesExtraItem() && isValidExtraItem(stack);
            }
            if (slot == ENERGY_ITEM_SLOT) {
                // An item holding energy passes the fill check. Otherwise the stack is accepted
                // only if it converts to energy, a check that needs a level.
                if (EnergyInventorySlot.fillInsertCheck(stack)) {
                    return true;
                }
                return level != null && EnergyInventorySlot.getPotentialConversion(level, stack) > 0L;
            }
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Only changes to the input and extra slots can upset the balance between lanes, so
            // only they request a resort. Writes made by the sort itself are ignored; without
            // that, the sort would re-trigger itself every tick.
            if (!sortingInProgress && ((slot >= INPUT_START && slot < INPUT_START + PROCESSES) || slot == EXTRA_INPUT_SLOT)) {
                sortingNeeded = true;
            }
            setChanged();
        }
    };
    /**
     * Slot 0 takes speed or energy upgrade items waiting to be installed. Slot 1 only receives
     * items handed back by removeUpgrade, because isItemValid refuses insertion there.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && getSupportedUpgrade(stack) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (slot == 0) {
                // Swapping or topping up the upgrade stack restarts the install delay.
                upgradeTicks = 0;
            }
            setChanged();
        }
    };

    /**
     * Side configuration per transmission type; the CHEMICAL entry exists only for chemical kinds.
     * The handler maps below hold one wrapper per relative side. Each wrapper reads the side's
     * mode when called, so side changes need no new objects.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> sidedChemicalHandlers = new EnumMap<>(RelativeSide.class);

    /**
     * Syncs values to the menu as ints. Indices 0–10 are lane progress, 11–28 are the scalar
     * values in the switch, and 29–46 are the side modes, three transmissions by six sides. Long
     * values are clamped to int range.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index >= 0 && index < PROCESSES) {
                return progress[index];
            }
            return switch (index) {
                case PROCESSES -> ticksRequired;
                case PROCESSES + 1 -> clampInt(energy.getEnergy());
                case PROCESSES + 2 -> clampInt(energy.getMaxEnergy());
                case PROCESSES + 3 -> clampInt(energyNeededPerProcessTick);
                case PROCESSES + 4 -> clampInt(energyUsingPerTick);
                case PROCESSES + 5 -> speedUpgrades;
                case PROCESSES + 6 -> energyUpgrades;
                case PROCESSES + 7 -> upgradeTicks;
                case PROCESSES + 8 -> sorting ? 1 : 0;
                case PROCESSES + 9 -> autoEject ? 1 : 0;
                case PROCESSES + 10 -> redstoneControl.ordinal();
                case PROCESSES + 11 -> redstonePowered ? 1 : 0;
                case PROCESSES + 12 -> operationsPerTick;
                case PROCESSES + 13 -> activeProcesses;
                case PROCESSES + 14 -> kind.ordinal();
                case PROCESSES + 15 -> kind.usesChemical() ? clampInt(chemicalTank.getStored()) : 0;
                case PROCESSES + 16 -> kind.usesChemical() ? clampInt(chemicalTank.getCapacity()) : 0;
                // Sends the chemical's numeric registry id, or 0 when the tank is empty or the
                // kind uses no chemical.
                case PROCESSES + 17 -> kind.usesChemical() && !chemicalTank.isEmpty()
                        ? MekanismAPI.CHEMICAL_REGISTRY.getId(chemicalTank.getStack().getChemical()) : 0;
                default -> {
                    // Side mode entries: the transmission row is encoded / 6 and the side is
                    // encoded % 6. For example, index 36 gives encoded 7, which is the ENERGY row
                    // and side 1 of RelativeSide.values(). The value sent is the mode's DataType
                    // ordinal.
                    if (index >= PROCESSES + 18 && index < PROCESSES + 18 + 18) {
                        int encoded = index - (PROCESSES + 18);
                        int transmissionIndex = encoded / 6;
                        int sideIndex = encoded % 6;
                        TransmissionType transmission = switch (transmissionIndex) {
                            case 0 -> TransmissionType.ITEM;
                            case 1 -> TransmissionType.ENERGY;
                            case 2 -> TransmissionType.CHEMICAL;
                            default -> null;
                        };
                        if (transmission == null || sideIndex >= RelativeSide.values().length) {
                            yield 0;
                        }
                        yield getSideMode(transmission, RelativeSide.values()[sideIndex]).ordinal();
                    }
                    yield 0;
                }
            };
        }

        // Only lane progress and the sorting and auto-eject flags can be written back. Every other
        // index is ignored.
        @Override
        public void set(int index, int value) {
            if (index >= 0 && index < PROCESSES) {
                progress[index] = Math.max(0, value);
            } else if (index == PROCESSES + 8) {
                sorting = value != 0;
            } else if (index == PROCESSES + 9) {
                autoEject = value != 0;
            }
        }

        @Override
        public int getCount() {
            return PROCESSES + 18 + 18;
        }
    };

    public NuclearFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY.get(), pos, state);
        // A block that is not a NuclearFactoryBlock falls back to the ENRICHING kind.
        this.kind = state.getBlock() instanceof NuclearFactoryBlock block ? block.kind() : NuclearFactoryKind.ENRICHING;
        // The infusing tank gets a larger capacity than every other kind's tank. The tank
        // validates through isValidChemical and reports changes to onChemicalContentsChanged.
        long chemicalCapacity = kind == NuclearFactoryKind.INFUSING ? 11_000L : 2_310L;
        this.chemicalTank = BasicChemicalTank.inputModern(
                chemicalCapacity,
                stack -> isValidChemical(stack),
                this::onChemicalContentsChanged
        );
        // Only chemical kinds get an item slot that fills the tank or converts items into
        // chemical.
        this.chemicalItemSlot = kind.usesChemical() ? ChemicalInventorySlot.fillOrConvert(
                chemicalTank,
                () -> level,
                this::setChanged,
                7,
                57
        ) : null;
        // Sides default to INPUT_OUTPUT before any load happens. recalculateUpgrades runs last, so
        // ticks, energy cost and buffer capacity start from the zero-upgrade values.
        initializeSideConfiguration();
        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedItemHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
            sidedChemicalHandlers.put(side, new SidedChemicalHandler(side));
        }
        recalculateUpgrades();
    }

    /**
     * A change in chemical type or amount can alter which recipe and output each lane gets, so it
     * requests a resort, except while a sort is running.
     */
    private void onChemicalContentsChanged() {
        if (!sortingInProgress) sortingNeeded = true;
        setChanged();
    }

    @Override
    public void dump() {
        if (kind.usesChemical() && !chemicalTank.isEmpty()) {
            chemicalTank.setEmpty();
        }
    }

    /**
     * Every side starts as INPUT_OUTPUT for items, energy and chemicals. Items may be
     * auto-ejected; energy and chemical ejection stay off. The EXTRA type is offered only for
     * kinds with an extra item. The CHEMICAL config is registered only for chemical kinds, so
     * supportsTransmission returns false and side modes read NONE for CHEMICAL otherwise.
     */
    private void initializeSideConfiguration() {
        ConfigInfo item = new ConfigInfo();
        item.setCanEject(true);
        item.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
        item.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true));
        item.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
        item.addSlotInfo(DataType.ENERGY, new SimpleSlotInfo(true, true));
        if (kind.usesExtraItem()) {
            item.addSlotInfo(DataType.EXTRA, new SimpleSlotInfo(true, true));
        }
        for (RelativeSide side : RelativeSide.values()) {
            item.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ITEM, item);

        ConfigInfo energyConfig = new ConfigInfo();
        energyConfig.setCanEject(false);
        energyConfig.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
        energyConfig.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
        for (RelativeSide side : RelativeSide.values()) {
            energyConfig.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ENERGY, energyConfig);

        if (kind.usesChemical()) {
            ConfigInfo chemical = new ConfigInfo();
            chemical.setCanEject(false);
            chemical.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
            chemical.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true));
            chemical.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true));
            for (RelativeSide side : RelativeSide.values()) {
                chemical.setDataType(DataType.INPUT_OUTPUT, side);
            }
            sideConfigs.put(TransmissionType.CHEMICAL, chemical);
        }
    }

    /**
     * Static entry point for the block's ticker. All the work happens in tickServer.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, NuclearFactoryBlockEntity factory) {
        factory.tickServer();
    }

    /**
     * Housekeeping runs before the lanes, so this tick's lanes already see charged energy, filled
     * chemical, sorted inputs and freed output space. Lanes then run in index order, and each pays
     * its own energy and chemical. When supply is short, lower-numbered lanes are served first and
     * later ones wait without losing progress.
     */
    private void tickServer() {
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        updateRedstoneState();
        tickUpgrades();
        fillEnergyFromItem();
        if (chemicalItemSlot != null) {
            chemicalItemSlot.fillTankOrConvert();
        }
        if (sorting && sortingNeeded) {
            sortPrimaryInputs();
        }
        if (autoEject) {
            ejectOutputs();
        }
        // Reset every tick so the menu's active count and energy usage reflect only this tick.
        activeProcesses = 0;
        energyUsingPerTick = 0L;
        boolean canRun = canRunByRedstone();
        // While redstone blocks the machine, lanes keep their progress and the block shows as
        // inactive.
        if (!canRun) {
            setMachineActive(false);
            return;
        }
        boolean completedDuringPulse = false;
        for (int process = 0; process < PROCESSES; process++) {
            ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
            // An empty lane also forgets its recipe keys, so the next item placed there never
            // counts as a signature change.
            if (input.isEmpty()) {
                resetProcessState(process, true);
                continue;
            }
            // Swapping ingredients mid-operation restarts the lane rather than letting the new
            // ingredients finish on the old progress.
            if (recipeSignatureChanged(process, input)) {
                progress[process] = 0;
                usedChemicalSoFar[process] = 0L;
            }
            long chemicalMultiplier = kind.usesChemical() ? perTickChemicalMultiplier(process) : 0L;
            // Zero operations means there is no recipe, no output room or not enough input.
            // Progress is kept while a recipe is still possible, for example when the output is
            // full. It is cleared when no recipe remains, but the recipe keys are kept.
            int operations = getAvailableOperations(process, chemicalMultiplier);
            if (operations <= 0) {
                if (!hasPotentialRecipe(process)) {
                    resetProcessState(process, false);
                }
                continue;
            }
            // Snapshot the chemical before this tick's per-tick draw. Completion can then still
            // look up the recipe even if that draw empties the tank.
            ChemicalStack recipeChemical = kind.usesChemical() && !chemicalTank.isEmpty() ? chemicalTank.getStack().copy() : ChemicalStack.EMPTY;
            long chemicalRequest = kind.usesChemical() ? perTickChemicalRequest(process, operations, chemicalMultiplier) : 0L;
            long energyCost = saturatedMultiply(energyNeededPerProcessTick, operations);
            // Costs cover all of the tick's operations at once. If either energy or chemical is
            // short, the lane waits this tick and keeps its progress. For example, 3 operations at
            // 120 per operation-tick need 360 stored.
            if (energy.getEnergy() < energyCost || chemicalRequest > chemicalTank.getStored()) {
                continue;
            }
            energy.extract(energyCost);
            energyUsingPerTick = saturatedAdd(energyUsingPerTick, energyCost);
            if (chemicalRequest > 0L) {
                chemicalTank.extract(chemicalRequest, Action.EXECUTE, AutomationType.INTERNAL);
            }
            // Adds multiplier × operations, counted in multiplier units rather than tank amounts.
            // perTickChemicalMultiplier subtracts this from its fixed total.
            if (chemicalMultiplier > 0L) {
                usedChemicalSoFar[process] = saturatedAdd(usedChemicalSoFar[process], saturatedMultiply(chemicalMultiplier, operations));
            }
            activeProcesses++;
            progress[process]++;
            // Completion uses the operation count computed on this final tick, consuming inputs
            // and adding outputs for all of those operations.
            if (progress[process] >= ticksRequired) {
                complete(process, operations, recipeChemical);
                progress[process] = 0;
                usedChemicalSoFar[process] = 0L;
                if (redstoneControl == RedstoneControl.PULSE) completedDuringPulse = true;
            }
        }
        // In PULSE mode, one rising edge lets the lanes run until at least one completes. Further
        // work waits for the next edge.
        if (redstoneControl == RedstoneControl.PULSE && completedDuringPulse) pulseRun = false;
        setMachineActive(activeProcesses > 0);
        setChanged();
    }

    /**
     * Checks only that some recipe of this kind takes the item as its main input, ignoring the
     * chemical or extra item present. Without a level it rejects everything, because every cache
     * lookup here takes the level.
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
     * Accepts only items that some combining recipe takes as its second ingredient.
     */
    private boolean isValidExtraItem(ItemStack stack) {
        return level != null && kind == NuclearFactoryKind.COMBINING && !stack.isEmpty()
                && MekanismRecipeType.COMBINING.getInputCache().containsInputB(level, stack);
    }

    /**
     * While there is no extra item, any valid main ingredient is allowed. Once an extra item is
     * present, the pair must form a recipe whose output can stack onto the lane's current output.
     */
    private boolean isValidCombiningInputForProcess(int process, ItemStack stack) {
        if (level == null || kind != NuclearFactoryKind.COMBINING || stack.isEmpty() || process < 0 || process >= PROCESSES) return false;
        ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
        if (extra.isEmpty()) return MekanismRecipeType.COMBINING.getInputCache().containsInputA(level, stack);
        return findCombiningRecipe(process, stack, extra) != null;
    }

    @Nullable
    private CombinerRecipe findCombiningRecipe(int process, ItemStack input, ItemStack extra) {
        if (level == null || input.isEmpty() || extra.isEmpty() || process < 0 || process >= PROCESSES) return null;
        ItemStack currentOutput = processHandler.getStackInSlot(OUTPUT_START + process);
        return MekanismRecipeType.COMBINING.getInputCache().findTypeBasedRecipe(
                level,
                input,
                extra,
                currentOutput,
                (candidate, main, secondary, output) -> InventoryUtils.areItemsStackable(candidate.getOutput(main, secondary), output)
        );
    }

    /**
     * While no level is attached, any non-empty chemical is accepted, because the recipe caches
     * cannot be queried. After that, a chemical passes only if some recipe of this kind takes it
     * as its second input.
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
     * Compares each current ingredient with the key recorded on the previous call, and records the
     * new key either way. The chemical key is left alone while the tank is empty, and the extra
     * key while the extra slot is empty, so emptying either one never counts as a change.
     */
    private boolean recipeSignatureChanged(int process, ItemStack input) {
        boolean changed = false;
        ItemStack previousInput = recipeInputKeys[process];
        if (previousInput != null && !previousInput.isEmpty() && !ItemStack.isSameItemSameComponents(previousInput, input)) {
            changed = true;
        }
        recipeInputKeys[process] = input.copyWithCount(1);

        if (kind.usesChemical() && !chemicalTank.isEmpty()) {
            ChemicalStack chemical = chemicalTank.getStack();
            ChemicalStack previousChemical = recipeChemicalKeys[process];
            if (previousChemical != null && !previousChemical.isEmpty() && !ChemicalStack.isSameChemical(previousChemical, chemical)) {
                changed = true;
            }
            recipeChemicalKeys[process] = chemical.copyWithAmount(1L);
        }

        if (kind.usesExtraItem()) {
            ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
            if (!extra.isEmpty()) {
                ItemStack previousExtra = recipeExtraKeys[process];
                if (previousExtra != null && !previousExtra.isEmpty()
                        && !ItemStack.isSameItemSameComponents(previousExtra, extra)) {
                    changed = true;
                }
                recipeExtraKeys[process] = extra.copyWithCount(1);
            }
        }

        // Only reports a change when there is partial progress that would otherwise carry over to the new input signature.
        return progress[process] > 0 && changed;
    }

    /**
     * clearSignature is true only when the lane's input is gone. Otherwise the recorded keys stay.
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
     * Unlike getAvailableOperations, this ignores counts and output room and only asks whether a
     * recipe could match. For chemical kinds, an empty tank falls back to checking the item alone.
     * For combining, an empty extra slot checks the main ingredient alone, so a lane waiting for
     * its second ingredient keeps its progress.
     */
    private boolean hasPotentialRecipe(int process) {
        if (level == null) return false;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        if (input.isEmpty()) return false;
        return switch (kind) {
            case ENRICHING -> MekanismRecipeType.ENRICHING.getInputCache().containsInput(level, input);
            case CRUSHING -> MekanismRecipeType.CRUSHING.getInputCache().containsInput(level, input);
            case COMPRESSING -> chemicalTank.isEmpty()
                    ? MekanismRecipeType.COMPRESSING.getInputCache().containsInputA(level, input)
                    : currentChemicalRecipe(process) != null;
            case PURIFYING -> chemicalTank.isEmpty()
                    ? MekanismRecipeType.PURIFYING.getInputCache().containsInputA(level, input)
                    : currentChemicalRecipe(process) != null;
            case INJECTING -> chemicalTank.isEmpty()
                    ? MekanismRecipeType.INJECTING.getInputCache().containsInputA(level, input)
                    : currentChemicalRecipe(process) != null;
            case INFUSING -> chemicalTank.isEmpty()
                    ? MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().containsInputA(level, input)
                    : currentChemicalRecipe(process) != null;
            case COMBINING -> {
                ItemStack extra = processHandler.getStackInSlot(EXTRA_INPUT_SLOT);
                yield extra.isEmpty()
                        ? MekanismRecipeType.COMBINING.getInputCache().containsInputA(level, input)
                        : findCombiningRecipe(process, input, extra) != null;
            }
            case SAWING -> MekanismRecipeType.SAWING.getInputCache().containsInput(level, input);
            default -> false;
        };
    }

    /**
     * Dispatches to a helper for each recipe shape. Each helper returns how many operations the
     * lane can do this tick, from 0 to operationsPerTick, limited by input count, output room and,
     * for chemical kinds, the tank contents.
     */
    private int getAvailableOperations(int process, long chemicalMultiplier) {
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        if (input.isEmpty() || level == null) return 0;
        return switch (kind) {
            case ENRICHING -> operationsForSingle(process, MekanismRecipeType.ENRICHING.getInputCache().findFirstRecipe(level, input));
            case CRUSHING -> operationsForSingle(process, MekanismRecipeType.CRUSHING.getInputCache().findFirstRecipe(level, input));
            case COMPRESSING -> operationsForChemical(process,
                    MekanismRecipeType.COMPRESSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()),
                    chemicalMultiplier);
            case PURIFYING -> operationsForChemical(process,
                    MekanismRecipeType.PURIFYING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()),
                    chemicalMultiplier);
            case INJECTING -> operationsForChemical(process,
                    MekanismRecipeType.INJECTING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()),
                    chemicalMultiplier);
            case INFUSING -> operationsForChemical(process,
                    MekanismRecipeType.METALLURGIC_INFUSING.getInputCache().findFirstRecipe(level, input, chemicalTank.getStack()),
                    chemicalMultiplier);
            case COMBINING -> operationsForCombining(process,
                    findCombiningRecipe(process, input, processHandler.getStackInSlot(EXTRA_INPUT_SLOT)));
            case SAWING -> operationsForSawing(process, MekanismRecipeType.SAWING.getInputCache().findFirstRecipe(level, input));
            default -> 0;
        };
    }

    /**
     * Example: a recipe that needs 2 items, with 7 in the input, allows 3 operations by input;
     * boundedOperations then caps this by output room and operationsPerTick. A needed amount
     * outside 1 to Integer.MAX_VALUE gives 0, which keeps the int cast and division valid.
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
     * For per-tick recipes, the chemical bound uses this tick's draw, chemicalNeeded × multiplier.
     * When that is 0, for example because the multiplier is 0 this tick, the chemical sets no
     * bound. For one-shot recipes, the full chemicalNeeded for each operation must be in the tank.
     */
    private int operationsForChemical(int process, @Nullable ItemStackChemicalToItemStackRecipe recipe, long chemicalMultiplier) {
        if (recipe == null || chemicalTank.isEmpty()) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long itemNeeded = recipe.getItemInput().getNeededAmount(input);
        if (itemNeeded <= 0L || itemNeeded > Integer.MAX_VALUE) return 0;
        ChemicalStack chemical = chemicalTank.getStack();
        long chemicalNeeded = recipe.getChemicalInput().getNeededAmount(chemical);
        if (chemicalNeeded <= 0L) return 0;
        long chemicalPerOperation = recipe.perTickUsage() ? saturatedMultiply(chemicalNeeded, chemicalMultiplier) : chemicalNeeded;
        long byChemical = chemicalPerOperation <= 0L ? Integer.MAX_VALUE : chemical.getAmount() / chemicalPerOperation;
        ItemStack result = recipe.getOutput(input, chemical);
        int byItem = input.getCount() / (int) itemNeeded;
        return Math.min((int) Math.min(Integer.MAX_VALUE, byChemical), boundedOperations(process, byItem, result, false));
    }

    /**
     * Both ingredients bound the count. Each lane's bound is computed from the whole shared extra
     * stack.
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
     * Sawing checks the main output slot. When the recipe can give a secondary output, it also
     * checks the secondary slot, sized by the largest possible secondary output; otherwise the
     * secondary side sets no limit.
     */
    private int operationsForSawing(int process, @Nullable SawmillRecipe recipe) {
        if (recipe == null) return 0;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long needed = recipe.getInput().getNeededAmount(input);
        if (needed <= 0L || needed > Integer.MAX_VALUE) return 0;
        SawmillRecipe.ChanceOutput chance = recipe.getOutput(input);
        int byMain = outputRoomOperations(OUTPUT_START + process, chance.getMainOutput());
        int bySecondary = chance.getMaxSecondaryOutput().isEmpty()
                ? operationsPerTick
                : outputRoomOperations(SECONDARY_OUTPUT_START + process, chance.getMaxSecondaryOutput());
        return Math.max(0, Math.min(operationsPerTick, Math.min(input.getCount() / (int) needed, Math.min(byMain, bySecondary))));
    }

    /**
     * secondary selects the secondary output slot; every caller in this class passes false.
     */
    private int boundedOperations(int process, int byInput, ItemStack result, boolean secondary) {
        if (byInput <= 0 || result.isEmpty()) return 0;
        int byOutput = outputRoomOperations((secondary ? SECONDARY_OUTPUT_START : OUTPUT_START) + process, result);
        return Math.max(0, Math.min(operationsPerTick, Math.min(byInput, byOutput)));
    }

    /**
     * Returns how many results of this size still fit. Example: the output holds 60 of a 64 stack
     * and each result is 2, so 2 operations fit. A different item gives 0, an empty slot gives the
     * result's max stack size divided by its count, and an empty result never limits, returning
     * operationsPerTick.
     */
    private int outputRoomOperations(int slot, ItemStack result) {
        if (result.isEmpty()) return operationsPerTick;
        ItemStack output = processHandler.getStackInSlot(slot);
        int room;
        if (output.isEmpty()) {
            room = result.getMaxStackSize();
        } else {
            if (!ItemStack.isSameItemSameComponents(output, result)) return 0;
            room = output.getMaxStackSize() - output.getCount();
        }
        return result.getCount() <= 0 ? 0 : room / result.getCount();
    }

    /**
     * Looks up the chemical recipe for the lane's input and the tank's current chemical. Returns
     * null for non-chemical kinds, without a level, or with an empty tank.
     */
    @Nullable
    private ItemStackChemicalToItemStackRecipe currentChemicalRecipe(int process) {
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
     * The chemical multiplier for this tick on per-tick recipes, or 0 for one-shot recipes. With
     * randomized consumption on, injecting and purifying use StatUtils.inversePoisson of
     * maxMultiplier raised to the speed fraction. Otherwise a fixed total of 200 minus
     * usedChemicalSoFar is spread over the remaining ticks. With 200 ticks left and nothing used,
     * that is 1 per tick; with 20 ticks, 10; with 5 left and 10 ticks to go, 0.
     */
    private long perTickChemicalMultiplier(int process) {
        ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipe(process);
        if (recipe == null || !recipe.perTickUsage()) return 0L;
        if (MekanismConfig.usage.randomizedConsumption.get()
                && (kind == NuclearFactoryKind.INJECTING || kind == NuclearFactoryKind.PURIFYING)) {
            double maxMultiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
            double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
            return Math.max(0, StatUtils.inversePoisson(Math.pow(maxMultiplier, speedFraction)));
        }
        long remainingUsage = Math.max(0L, 200L - usedChemicalSoFar[process]);
        int remainingTicks = Math.max(1, ticksRequired - progress[process]);
        if (remainingUsage < remainingTicks) return 0L;
        if (remainingUsage == remainingTicks) return 1L;
        return Math.max(0L, (long) ((double) remainingUsage / remainingTicks));
    }

    /**
     * Tank amount to draw this tick: the recipe's amount × multiplier × operations, saturating at
     * Long.MAX_VALUE. For example, 1 per unit, a multiplier of 10 and 2 operations draw 20.
     */
    private long perTickChemicalRequest(int process, int operations, long multiplier) {
        if (multiplier <= 0L) return 0L;
        ItemStackChemicalToItemStackRecipe recipe = currentChemicalRecipe(process);
        if (recipe == null || !recipe.perTickUsage()) return 0L;
        long recipeAmount = recipe.getChemicalInput().getNeededAmount(chemicalTank.getStack());
        return saturatedMultiply(saturatedMultiply(recipeAmount, multiplier), operations);
    }

    /**
     * Recipes are looked up again at completion. Chemical kinds use the chemical snapshot taken
     * before this tick's draw. A missing recipe makes completion do nothing, but tickServer still
     * resets the lane's progress.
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
        }
    }

    /**
     * Removes needed × operations inputs and adds result × operations outputs. The bounds set by
     * operationsForSingle on the same tick keep both within the slot contents.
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
     * One-shot chemical recipes pay their whole chemical here at completion, needed × operations.
     * Per-tick recipes have already paid on each tick in tickServer.
     */
    private void completeChemical(int process, int operations, @Nullable ItemStackChemicalToItemStackRecipe recipe, ChemicalStack recipeChemical) {
        if (recipe == null || recipeChemical == null || recipeChemical.isEmpty()) return;
        ItemStack input = processHandler.getStackInSlot(INPUT_START + process);
        long itemNeeded = recipe.getItemInput().getNeededAmount(input);
        long chemicalNeeded = recipe.getChemicalInput().getNeededAmount(recipeChemical);
        if (itemNeeded <= 0L || itemNeeded > Integer.MAX_VALUE || chemicalNeeded <= 0L) return;
        ItemStack result = recipe.getOutput(input, recipeChemical);
        processHandler.extractItem(INPUT_START + process, (int) itemNeeded * operations, false);
        if (!recipe.perTickUsage()) {
            chemicalTank.extract(saturatedMultiply(chemicalNeeded, operations), Action.EXECUTE, AutomationType.INTERNAL);
        }
        addOutput(OUTPUT_START + process, result, operations);
    }

    /**
     * The extra slot is shared, so each completing combining lane takes its own extraNeeded ×
     * operations from it.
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
     * The main output is added in one step. Secondary outputs are rolled once per operation; a
     * roll may come up empty, and each non-empty roll is added separately.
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
            if (!secondary.isEmpty()) {
                addOutput(SECONDARY_OUTPUT_START + process, secondary, 1);
            }
        }
    }

    /**
     * Adds result × operations to the slot by replacing the stack, without a stack-limit check.
     * The counts passed here are already bounded by output-room checks or, from ejectSlot, were
     * just taken out of the same slot. The result is copied, so the recipe's stack is never
     * modified.
     */
    private void addOutput(int slot, ItemStack result, int operations) {
        if (result == null || result.isEmpty() || operations <= 0) return;
        ItemStack produced = result.copy();
        produced.setCount(result.getCount() * operations);
        ItemStack current = processHandler.getStackInSlot(slot);
        if (current.isEmpty()) {
            processHandler.setStackInSlot(slot, produced);
        } else {
            ItemStack grown = current.copy();
            grown.grow(produced.getCount());
            processHandler.setStackInSlot(slot, grown);
        }
    }

    /**
     * Rebalances identical input items across lanes. Lanes are grouped by item and components, and
     * each group's minimum per lane is the recipe's needed amount. Groups then claim empty lanes,
     * the first group first, but only lanes whose outputs could accept the result, and finally
     * each group's total is redistributed. Example: 10 ore in one lane needing 1 each, with 4
     * compatible empty lanes: 4 lanes are claimed and 5 lanes end with 2 each.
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
                // The prototype's count tracks the group total capped at one stack, so recipe
                // lookups on it see a realistic amount.
                group.prototype.setCount(Math.min(group.totalCount, group.prototype.getMaxStackSize()));
            }
            // With no inputs there is nothing to sort; the finally block still clears
            // sortingNeeded.
            if (groups.isEmpty()) return;
            for (SortGroup group : groups) {
                group.minPerSlot = primaryRecipeNeeded(group.prototype, group.processes.isEmpty() ? 0 : group.processes.getFirst());
            }
            for (SortGroup group : groups) {
                if (emptySlots.isEmpty()) break;
                // A group only claims lanes it can fill with at least minPerSlot each. For
                // example, 5 items needing 2 per operation allow 2 lanes, so a group already
                // spanning that many lanes claims none.
                int maxTargets = group.totalCount / Math.max(1, group.minPerSlot);
                if (maxTargets <= group.processes.size()) continue;
                int wanted = maxTargets - group.processes.size();
                List<Integer> claimed = new ArrayList<>();
                for (int process : emptySlots) {
                    if (canAssignSortTarget(process, group.prototype)) {
                        group.processes.add(process);
                        claimed.add(process);
                        if (claimed.size() >= wanted) break;
                    }
                }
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
            if (ItemStack.isSameItemSameComponents(group.prototype, stack)) return group;
        }
        return null;
    }

    /**
     * The main-ingredient count one operation needs, used as the per-lane minimum and as the
     * distribution step. It is 1 when no recipe is found or the amount is out of int range.
     * Combining only finds a recipe while an extra item is present.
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
     * Same lookup as currentChemicalRecipe, but for any input stack rather than a lane's slot.
     */
    @Nullable
    private ItemStackChemicalToItemStackRecipe currentChemicalRecipeForInput(ItemStack input) {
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
     * A lane may be claimed only if what it would produce fits alongside its current outputs. A
     * chemical kind with an empty tank, or combining with an empty extra slot, never claims lanes,
     * because no recipe is found.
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
     * An empty expected result or an empty slot always fits. Otherwise the slot must hold the same
     * item with room for one more result within the stack limit.
     */
    private static boolean outputCompatible(ItemStack existing, ItemStack expected) {
        if (expected == null || expected.isEmpty()) return true;
        if (existing.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(existing, expected)
                && existing.getCount() + expected.getCount() <= existing.getMaxStackSize();
    }

    /**
     * Splits the group's total evenly over its lanes. The share is first aligned down to a
     * multiple of the recipe step, and the leftover is handed out a step at a time in lane order.
     * Example: 10 items, 3 lanes and a step of 2: the share of 3 drops to 2 with 4 left over, so
     * the lanes get 4, 4 and 2. A lane that ends at 0 is emptied.
     */
    private void distributeSortGroup(SortGroup group) {
        int count = group.processes.size();
        if (count <= 1) return;
        int maxStack = group.prototype.getMaxStackSize();
        int perSlot = group.totalCount / count;
        int remainder = group.totalCount % count;
        int step = Math.max(1, group.minPerSlot);
        if (step > 1) {
            int misalignment = perSlot % step;
            if (misalignment > 0) {
                perSlot -= misalignment;
                remainder += misalignment * count;
            }
        }
        for (int process : group.processes) {
            int target = perSlot;
            if (remainder > 0) {
                int add = Math.min(remainder, Math.max(1, Math.min(step, maxStack - target)));
                target += add;
                remainder -= add;
            }
            target = Math.min(maxStack, target);
            processHandler.setStackInSlot(INPUT_START + process, target <= 0 ? ItemStack.EMPTY : group.prototype.copyWithCount(target));
        }
    }

    /**
     * Tries the item's energy handler first, simulating and then extracting only what the buffer
     * can take; the stack is set back into the slot so the handler records the change. Otherwise
     * one item is converted, but only if its whole value fits in the free space, so no energy is
     * lost.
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
     * For each world direction, converts to a side relative to the block's facing and pushes
     * outputs only through sides whose item mode allows output. Items go into the neighbour's item
     * handler on its facing face. Each lane's primary output is tried, plus its secondary output
     * for kinds that have one.
     */
    private void ejectOutputs() {
        if (level == null || level.isClientSide()) return;
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            if (!getSideMode(TransmissionType.ITEM, relative).canOutput()) continue;
            var target = level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.relative(direction), direction.getOpposite());
            if (target == null) continue;
            for (int p = 0; p < PROCESSES; p++) {
                ejectSlot(target, OUTPUT_START + p);
                if (kind.hasSecondaryOutput()) {
                    ejectSlot(target, SECONDARY_OUTPUT_START + p);
                }
            }
        }
    }

    /**
     * Simulates insertion across the target's slots first to learn how many items it accepts, then
     * extracts exactly that many and inserts them for real. Anything the real pass still refuses
     * goes back into the same slot.
     */
    private void ejectSlot(IItemHandler target, int slot) {
        ItemStack source = processHandler.getStackInSlot(slot);
        if (source.isEmpty()) return;
        ItemStack remaining = source.copy();
        int i = 0;
        while (i < target.getSlots() && !remaining.isEmpty()) {
            remaining = target.insertItem(i, remaining, true);
            i++;
        }
        int accepted = source.getCount() - remaining.getCount();
        if (accepted <= 0) return;
        ItemStack extracted = processHandler.extractItem(slot, accepted, false);
        ItemStack real = extracted;
        int secondIndex = 0;
        while (secondIndex < target.getSlots() && !real.isEmpty()) {
            real = target.insertItem(secondIndex, real, false);
            secondIndex++;
        }
        if (!real.isEmpty()) addOutput(slot, real, 1);
    }

    /**
     * Records the previous tick's signal, and in PULSE mode arms pulseRun on a rising edge.
     */
    private void updateRedstoneState() {
        if (level == null) return;
        boolean previous = redstonePowered;
        redstoneWasPowered = previous;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        if (redstoneControl == RedstoneControl.PULSE && redstonePowered && !previous) {
            pulseRun = true;
        }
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
     * Writes the block state only when ACTIVE actually changes, using flag 3 to notify neighbours
     * and clients, so there is no block update every tick.
     */
    private void setMachineActive(boolean active) {
        if (level == null) return;
        BlockState state = getBlockState();
        if (state.hasProperty(NuclearFactoryBlock.ACTIVE) && state.getValue(NuclearFactoryBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(NuclearFactoryBlock.ACTIVE, active), 3);
        }
    }

    /**
     * After UPGRADE_INSTALL_TICKS ticks with an installable stack in slot 0, installs as many as
     * the type's limit allows and leaves the rest in the slot. Example: with 6 installed, a limit
     * of 8 and 5 offered, 2 install and 3 remain. A full type or an unsupported item keeps the
     * timer at 0.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeHandler.getStackInSlot(0);
        Upgrade type = getSupportedUpgrade(stack);
        if (type == null || getUpgradeCount(type) >= type.getMax()) {
            upgradeTicks = 0;
            return;
        }
        if (++upgradeTicks < UPGRADE_INSTALL_TICKS) {
            setChanged();
            return;
        }
        int installed = getUpgradeCount(type);
        int toInstall = Math.min(stack.getCount(), type.getMax() - installed);
        if (toInstall > 0) {
            setUpgradeCount(type, installed + toInstall);
            upgradeHandler.extractItem(0, toInstall, false);
            recalculateUpgrades();
        }
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Hands removed upgrades back as items in upgrade slot 1. Nothing happens if slot 1 holds a
     * different item. If room is short, only part is removed: with 2 free places and 4 wanted, 2
     * are removed, and the installed count drops by exactly what was placed.
     */
    public void removeUpgrade(Upgrade type, boolean all) {
        int installed = getUpgradeCount(type);
        if (installed <= 0) return;
        int wanted = all ? installed : 1;
        ItemStack returned = type == Upgrade.SPEED
                ? new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), wanted)
                : new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get(), wanted);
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
     * ticksRequired = BASE_TICKS_REQUIRED × m^(−s), where m is the configured max multiplier (at
     * least 1) and s is the installed fraction of speed upgrades. With m = 10 and all speed
     * upgrades, 200 base ticks become 20. Energy per operation-tick is base × m^(2s − e), where e
     * is the energy upgrade fraction, so speed raises the cost and energy upgrades lower it.
     */
    private void recalculateUpgrades() {
        double multiplier = Math.max(1.0, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedFraction = (double) speedUpgrades / Upgrade.SPEED.getMax();
        double ticksD = BASE_TICKS_REQUIRED * Math.pow(multiplier, -speedFraction);
        ticksRequired = Math.max(1, ticksD >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ticksD);
        // Below one tick, the excess becomes parallel operations: 0.25 ticks gives 4 operations
        // per tick, with ticksRequired clamped to 1.
        operationsPerTick = ticksD >= 1.0 ? 1 : Math.max(1, (int) (1.0 / ticksD));

        double energyFraction = (double) energyUpgrades / mekanism.api.Upgrade.ENERGY.getMax();
        double scaled = baseEnergyPerTick() * Math.pow(multiplier, 2.0 * speedFraction - energyFraction);
        energyNeededPerProcessTick = scaled >= Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(1L, (long) Math.ceil(scaled));
        energy.setMaxEnergy(MekanismUtils.getMaxEnergy(energyUpgrades, BASE_ENERGY_CAPACITY));
        // Clamping progress below the new tick count keeps a lane from being pushed past
        // completion. After a speed increase, a lane that was far along finishes on its next
        // running tick.
        for (int i = 0; i < PROCESSES; i++) progress[i] = Math.min(progress[i], Math.max(0, ticksRequired - 1));
    }

    /**
     * Base energy per operation-tick for each kind, before upgrade scaling.
     */
    private long baseEnergyPerTick() {
        return switch (kind) {
            case COMPRESSING -> 100L;
            case PURIFYING -> 200L;
            case INJECTING -> 400L;
            default -> BASE_ENERGY_PER_TICK;
        };
    }

    @Nullable
    private static Upgrade getSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get()) return Upgrade.SPEED;
        if (stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()) return Upgrade.ENERGY;
        return null;
    }

    public boolean supportsNuclearUpgrade(Upgrade type) {
        return type == Upgrade.SPEED || type == Upgrade.ENERGY;
    }

    /**
     * Installs directly, without the slot delay. Returns how many were accepted so the caller can
     * keep the rest.
     */
    public int installNuclearUpgrades(Upgrade type, int offered) {
        if (!supportsNuclearUpgrade(type) || offered <= 0) return 0;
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

    private void setUpgradeCount(Upgrade type, int value) {
        // Counts are clamped to the range 0 to the type's maximum; other upgrade types are
        // ignored.
        if (type == Upgrade.SPEED) speedUpgrades = Math.max(0, Math.min(type.getMax(), value));
        if (type == Upgrade.ENERGY) energyUpgrades = Math.max(0, Math.min(type.getMax(), value));
    }

    /**
     * Copies state from Mekanism machine upgrade data. Lanes beyond the source's count or beyond
     * 11 are left as they are. For sawing, the source list holds primary outputs first and
     * secondary outputs after them, so secondaries start at the source's process count. Chemical
     * contents are trimmed to this tank's capacity. For other data types it returns false and
     * changes nothing.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw, int importedSpeed, int importedEnergy) {
        if (!(raw instanceof MachineUpgradeData data)) return false;
        int laneCount = Math.min(PROCESSES, Math.min(data.progress.length, data.inputSlots.size()));
        for (int i = 0; i < laneCount; i++) {
            progress[i] = Math.max(0, data.progress[i]);
            processHandler.setStackInSlot(INPUT_START + i, data.inputSlots.get(i).getStack().copy());
        }
        if (kind == NuclearFactoryKind.SAWING && raw instanceof SawmillUpgradeData) {
            int coreProcesses = data.progress.length;
            int primaryCount = Math.min(PROCESSES, Math.min(coreProcesses, data.outputSlots.size()));
            for (int i = 0; i < primaryCount; i++) {
                processHandler.setStackInSlot(OUTPUT_START + i, data.outputSlots.get(i).getStack().copy());
            }
            for (int i = 0; i < Math.min(PROCESSES, coreProcesses); i++) {
                int src = coreProcesses + i;
                if (src < data.outputSlots.size()) {
                    processHandler.setStackInSlot(SECONDARY_OUTPUT_START + i, data.outputSlots.get(src).getStack().copy());
                }
            }
        } else {
            int outputCount = Math.min(PROCESSES, data.outputSlots.size());
            for (int i = 0; i < outputCount; i++) {
                processHandler.setStackInSlot(OUTPUT_START + i, data.outputSlots.get(i).getStack().copy());
            }
        }
        if (raw instanceof CombinerUpgradeData combiner && kind == NuclearFactoryKind.COMBINING) {
            processHandler.setStackInSlot(EXTRA_INPUT_SLOT, combiner.extraSlot.getStack().copy());
        }
        // Chemical kinds also take the tank contents, the chemical item and the per-lane used
        // amounts from advanced machine data.
        if (raw instanceof AdvancedMachineUpgradeData advanced && kind.usesChemical()) {
            ChemicalStack stored = advanced.stored.getStack().copy();
            if (stored.getAmount() > chemicalTank.getCapacity()) {
                stored.setAmount(chemicalTank.getCapacity());
            }
            chemicalTank.setStackUnchecked(stored);
            if (chemicalItemSlot != null) {
                chemicalItemSlot.setStack(advanced.chemicalSlot.getStack().copy());
            }
            System.arraycopy(advanced.usedSoFar, 0, usedChemicalSoFar, 0, Math.min(advanced.usedSoFar.length, usedChemicalSoFar.length));
        }
        processHandler.setStackInSlot(ENERGY_ITEM_SLOT, data.energySlot.getStack().copy());
        redstoneControl = data.controlType;
        sorting = data.sorting;
        speedUpgrades = Math.max(0, Math.min(mekanism.api.Upgrade.SPEED.getMax(), importedSpeed));
        energyUpgrades = Math.max(0, Math.min(mekanism.api.Upgrade.ENERGY.getMax(), importedEnergy));
        recalculateUpgrades();
        // Set after recalculateUpgrades so the capacity already includes the imported energy upgrades.
        energy.setEnergy(data.energyContainer.getEnergy());
        sortingNeeded = true;
        setChanged();
        return true;
    }

    /**
     * Both enabling and disabling request a sort, but tickServer only sorts while sorting is on.
     */
    public void toggleSorting() {
        sorting = !sorting;
        sortingNeeded = true;
        setChanged();
    }

    /**
     * Ignored for unknown transmissions, disabled sides, and null or unsupported types.
     */
    public void importSideMode(TransmissionType transmission, RelativeSide side, DataType type) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.isSideEnabled(side) || type == null || !info.supports(type)) return;
        info.setDataType(type, side);
    }

    /**
     * Unlike toggleAutoEject, this sets ejecting on every config that allows it; of the configs
     * built here, only the item config does.
     */
    public void importAutoEject(boolean ejecting) {
        autoEject = ejecting;
        for (ConfigInfo info : sideConfigs.values()) if (info.canEject()) info.setEjecting(ejecting);
        setChanged();
    }

    public void toggleAutoEject() {
        autoEject = !autoEject;
        ConfigInfo info = sideConfigs.get(TransmissionType.ITEM);
        if (info != null && info.canEject()) info.setEjecting(autoEject);
        setChanged();
    }

    /**
     * Wraps around the RedstoneControl values in either direction using floorMod.
     */
    public void cycleRedstoneControl(boolean backwards) {
        RedstoneControl[] values = RedstoneControl.values();
        setControlType(values[Math.floorMod(redstoneControl.ordinal() + (backwards ? -1 : 1), values.length)]);
    }

    /**
     * Neighbours may drain the tank only for compressing and infusing kinds.
     */
    private boolean allowsChemicalExtraction() {
        return kind == NuclearFactoryKind.COMPRESSING || kind == NuclearFactoryKind.INFUSING;
    }

    public TransmissionType[] configTransmissions() {
        return kind.usesChemical()
                ? new TransmissionType[]{TransmissionType.ITEM, TransmissionType.ENERGY, TransmissionType.CHEMICAL}
                : new TransmissionType[]{TransmissionType.ITEM, TransmissionType.ENERGY};
    }

    public boolean supportsTransmission(TransmissionType transmission) {
        return sideConfigs.containsKey(transmission);
    }

    /**
     * A missing config or an unset side reads as NONE, which the capability methods treat as no
     * connection.
     */
    public DataType getSideMode(TransmissionType transmission, RelativeSide side) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) return DataType.NONE;
        DataType type = info.getDataType(side);
        return type == null ? DataType.NONE : type;
    }

    /**
     * clear sets NONE; otherwise the type steps up or down. Neighbours are refreshed now and on
     * the next two ticks so connections pick up the change.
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

    /**
     * Sets every enabled side of one transmission to NONE, then refreshes neighbours the same way
     * cycleSideMode does.
     */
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

    /**
     * Rewrites INPUT_2 entries in a saved combining side map to EXTRA,
     * leaving all other values unchanged.
     */
    private void migrateCombiningLegacyExtraSideType(CompoundTag sideConfigTag) {
        if (kind != NuclearFactoryKind.COMBINING || sideConfigTag == null) return;
        for (String key : sideConfigTag.getAllKeys()) {
            int[] values = sideConfigTag.getIntArray(key);
            if (values.length == 0) continue;
            boolean changed = false;
            for (int i = 0; i < values.length; i++) {
                // The map stores each side's type as an ordinal in an int array, so the rewrite
                // compares and writes ordinals. A key without an int array reads as empty and is
                // skipped.
                if (values[i] == DataType.INPUT_2.ordinal()) {
                    values[i] = DataType.EXTRA.ordinal();
                    changed = true;
                }
            }
            if (changed) sideConfigTag.putIntArray(key, values);
        }
    }


    /**
     * Saves that lack the flag have every enabled side of every transmission reset to
     * INPUT_OUTPUT, overriding the config just read. saveAdditional always writes the flag, so
     * this happens only once per block.
     */
    private void migrateAllFacesInputOutput(CompoundTag tag) {
        if (tag.getBoolean("AllFacesIODefaultV045")) return;
        for (TransmissionType transmission : configTransmissions()) {
            ConfigInfo info = sideConfigs.get(transmission);
            if (info == null) continue;
            for (RelativeSide side : RelativeSide.values()) {
                if (!info.isSideEnabled(side)) continue;
                info.setDataType(DataType.INPUT_OUTPUT, side);
            }
        }
        externalConnectionRefreshTicks = 3;
        setChanged();
    }

    public void clearAllSideConfiguration() {
        for (TransmissionType t : configTransmissions()) clearTransmission(t);
    }

    /**
     * A block without a FACING property is treated as facing north.
     */
    private RelativeSide relativeSide(Direction global) {
        Direction facing = getBlockState().hasProperty(NuclearFactoryBlock.FACING) ? getBlockState().getValue(NuclearFactoryBlock.FACING) : Direction.NORTH;
        return RelativeSide.fromDirections(facing, global);
    }

    /**
     * INPUT_OUTPUT counts as input, so the default all-sides mode accepts energy and chemicals.
     */
    private static boolean modeAllowsInput(DataType mode) {
        return mode == DataType.INPUT || mode == DataType.INPUT_1 || mode == DataType.INPUT_2 || mode == DataType.EXTRA || mode == DataType.INPUT_OUTPUT;
    }

    @Nullable
    public IItemHandler itemHandler(@Nullable Direction side) {
        if (side == null) return processHandler;
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ITEM, relative) == DataType.NONE ? null : sidedItemHandlers.get(relative);
    }

    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction side) {
        // With no side, a new forced handler is returned that accepts energy whatever the side
        // config; its side value is then unused.
        if (side == null) return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : sidedEnergyHandlers.get(relative);
    }

    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) {
        if (side == null) return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : strictEnergyHandlers.get(relative);
    }

    @Nullable
    public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        if (!kind.usesChemical()) return null;
        if (side == null) return new SidedChemicalHandler(RelativeSide.TOP, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.CHEMICAL, relative) == DataType.NONE ? null : sidedChemicalHandlers.get(relative);
    }

    /**
     * Returns the same data the block saves, built fresh on each call.
     */
    public CompoundTag exportQuantumSnapshot(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Side config is written with TileComponentConfig. The all-faces flag is always set, so
     * migrateAllFacesInputOutput skips this data when it is loaded.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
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
        if (tag.contains("FactoryItems")) processHandler.deserializeNBT(registries, tag.getCompound("FactoryItems"));
        if (tag.contains("UpgradeItems")) upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        if (kind.usesChemical() && tag.contains("ChemicalTank")) chemicalTank.deserializeNBT(registries, tag.getCompound("ChemicalTank"));
        if (chemicalItemSlot != null && tag.contains("ChemicalItemSlot")) {
            chemicalItemSlot.deserializeNBT(registries, tag.getCompound("ChemicalItemSlot"));
        }
        // Saved arrays shorter or longer than the lane count are copied only as far as both reach.
        // A missing key gives an empty array and leaves the current values.
        int[] saved = tag.getIntArray("Progress");
        System.arraycopy(saved, 0, progress, 0, Math.min(saved.length, progress.length));
        long[] savedChemical = tag.getLongArray("UsedChemicalSoFar");
        System.arraycopy(savedChemical, 0, usedChemicalSoFar, 0, Math.min(savedChemical.length, usedChemicalSoFar.length));
        speedUpgrades = Math.max(0, Math.min(mekanism.api.Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(mekanism.api.Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));
        upgradeTicks = Math.max(0, Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks")));
        sorting = tag.getBoolean("Sorting");
        autoEject = tag.getBoolean("AutoEject");
        if (tag.contains("RedstoneControl")) {
            RedstoneControl[] values = RedstoneControl.values();
            redstoneControl = values[Math.floorMod(tag.getInt("RedstoneControl"), values.length)];
        }
        // Upgrades are recalculated before energy is restored. The buffer capacity then already
        // includes energy upgrades, so the saved amount is not trimmed.
        recalculateUpgrades();
        energy.setEnergy(tag.getLong("Energy"));
        if (tag.contains("SideConfig")) {
            CompoundTag sideConfigTag = tag.getCompound("SideConfig");
            // Legacy ids are rewritten in the raw tag before TileComponentConfig reads it.
            migrateCombiningLegacyExtraSideType(sideConfigTag);
            TileComponentConfig.read(sideConfigTag, sideConfigs);
        }
        migrateAllFacesInputOutput(tag);
        externalConnectionRefreshTicks = 3;
        ConfigInfo itemInfo = sideConfigs.get(TransmissionType.ITEM);
        // Keeps the item config's ejecting flag in step with the loaded autoEject.
        if (itemInfo != null && itemInfo.canEject()) itemInfo.setEjecting(autoEject);
        sortingNeeded = true;
    }

    public Component getDisplayName() {
        // Translation key built from the kind's registry name.
        return Component.translatable("block.pridarex." + kind.registryName());
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new NuclearFactoryMenu(id, inv, this, data);
    }

    public RedstoneControl getControlType() {
        return redstoneControl;
    }

    public void setControlType(RedstoneControl control) {
        // Every non-null mode is supported. Changing the mode drops any pending pulse run.
        if (control != null && supportsMode(control)) {
            redstoneControl = control;
            pulseRun = false;
            setChanged();
        }
    }

    public boolean isPowered() {
        return redstonePowered;
    }

    public boolean wasPowered() {
        return redstoneWasPowered;
    }

    public boolean supportsMode(RedstoneControl control) {
        return control != null;
    }

    public NuclearFactoryKind kind() {
        return kind;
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

    public IChemicalTank chemicalTank() {
        return chemicalTank;
    }

    @Nullable
    public ChemicalInventorySlot chemicalItemSlot() {
        return chemicalItemSlot;
    }

    /**
     * Clamps to int range for ContainerData, which only syncs ints.
     */
    private static int clampInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * A non-positive operand gives 0, so a zero multiplier or zero operation count costs nothing.
     * Products past Long.MAX_VALUE saturate there.
     */
    private static long saturatedMultiply(long left, long right) {
        if (left <= 0L || right <= 0L) return 0L;
        return left > Long.MAX_VALUE / right ? Long.MAX_VALUE : left * right;
    }

    /**
     * Saturates at Long.MAX_VALUE when right is positive; a negative right is added normally.
     */
    private static long saturatedAdd(long left, long right) {
        return right > 0L && left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right;
    }

    /**
     * prototype is the group's item, counted as its total up to a stack so recipe lookups see the
     * amount. processes lists the lanes holding it or claimed for it.
     */
    private static final class SortGroup {
        private final ItemStack prototype;
        private final List<Integer> processes = new ArrayList<>();
        private int totalCount;
        /**
         * The recipe's main-ingredient count per operation. It both limits how many lanes the
         * group claims and sets the distribution step.
         */
        private int minPerSlot = 1;

        private SortGroup(ItemStack prototype) {
            this.prototype = prototype;
        }
    }

    /**
     * Fixed input and output permissions for one data type in a ConfigInfo. isEmpty always reports
     * false.
     */
    private static final class SimpleSlotInfo implements ISlotInfo {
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

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    /**
     * A view of processHandler shaped by the side's current item mode. ENERGY and EXTRA, or the
     * legacy INPUT_2, expose one slot. INPUT_OUTPUT exposes inputs, outputs, secondaries and the
     * extra slot, in that order. Other output-capable modes expose outputs then secondaries, and
     * input-only modes expose the input lanes.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;

        private SidedItemHandler(RelativeSide side) {
            this.side = side;
        }

        private DataType mode() {
            return getSideMode(TransmissionType.ITEM, side);
        }

        /**
         * Example: in INPUT_OUTPUT mode, a kind with an extra item and no secondary output has 11
         * + 11 + 1 = 23 slots.
         */
        @Override
        public int getSlots() {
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
         * Maps an exposed slot to a processHandler index, or −1 when it is out of range. In
         * INPUT_OUTPUT mode, for a kind with secondary outputs, exposed 0–10 are inputs, 11–21
         * outputs and 22–32 secondaries. For a kind with an extra item and no secondaries, exposed
         * 22 is the extra slot.
         */
        private int map(int slot) {
            if (slot < 0) return -1;
            DataType mode = mode();
            if (mode == DataType.ENERGY) {
                return slot == 0 ? ENERGY_ITEM_SLOT : -1;
            }
            if (mode == DataType.EXTRA || mode == DataType.INPUT_2) {
                return slot == 0 ? EXTRA_INPUT_SLOT : -1;
            }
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
                return kind.hasSecondaryOutput() && slot < 2 * PROCESSES ? SECONDARY_OUTPUT_START + slot - PROCESSES : -1;
            }
            return slot < PROCESSES ? INPUT_START + slot : -1;
        }

        /**
         * True for primary output slots 11–21 and, when the kind has them, secondary slots 22–32.
         */
        private boolean isOutputSlot(int mapped) {
            if (mapped >= OUTPUT_START && mapped < SECONDARY_OUTPUT_START) return true;
            return kind.hasSecondaryOutput() && mapped >= SECONDARY_OUTPUT_START && mapped < EXTRA_INPUT_SLOT;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            int m = map(slot);
            return m < 0 ? ItemStack.EMPTY : processHandler.getStackInSlot(m);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            int m = map(slot);
            DataType mode = mode();
            if (m < 0) return stack;
            if (mode == DataType.ENERGY) {
                return m == ENERGY_ITEM_SLOT ? processHandler.insertItem(m, stack, simulate) : stack;
            }
            if (mode == DataType.EXTRA || mode == DataType.INPUT_2) {
                return m == EXTRA_INPUT_SLOT ? processHandler.insertItem(m, stack, simulate) : stack;
            }
            if (!modeAllowsInput(mode)) return stack;
            if (m == EXTRA_INPUT_SLOT && kind.usesExtraItem()) return processHandler.insertItem(m, stack, simulate);
            return m >= INPUT_START && m < OUTPUT_START ? processHandler.insertItem(m, stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            int m = map(slot);
            DataType mode = mode();
            if (m < 0) return ItemStack.EMPTY;
            if (mode == DataType.ENERGY) {
                return m == ENERGY_ITEM_SLOT ? processHandler.extractItem(m, amount, simulate) : ItemStack.EMPTY;
            }
            if (mode == DataType.EXTRA || mode == DataType.INPUT_2) {
                return m == EXTRA_INPUT_SLOT ? processHandler.extractItem(m, amount, simulate) : ItemStack.EMPTY;
            }
            if (!mode.canOutput() || !isOutputSlot(m)) return ItemStack.EMPTY;
            return processHandler.extractItem(m, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            int m = map(slot);
            return m < 0 ? 0 : processHandler.getSlotLimit(m);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            int m = map(slot);
            return m >= 0 && processHandler.isItemValid(m, stack);
        }
    }

    /**
     * NeoForge energy view of the buffer that only receives, in int amounts. force makes the
     * unsided handler accept whatever the side mode.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side;
        private final boolean force;

        private SidedEnergyHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side));
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!canInput() || maxReceive <= 0) return 0;
            // Accepts no more than the free space. The int cast stays in range because the result
            // never exceeds maxReceive.
            long accepted = Math.min(maxReceive, energy.getNeeded());
            if (!simulate) energy.insert(accepted);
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
     * Mekanism strict-energy view with one container that only receives.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedStrictEnergyHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedStrictEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || modeAllowsInput(getSideMode(TransmissionType.ENERGY, side));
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
            if (container == 0) energy.setEnergy(value);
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
            // Returns what was not accepted: a refused insert returns the full amount and a
            // partial one returns the overflow. For example, 500 offered with 200 free returns
            // 300.
            if (container != 0 || !canInput() || amount <= 0L) return amount;
            long accepted = Math.min(amount, energy.getNeeded());
            if (action.execute()) energy.insert(accepted);
            return amount - accepted;
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0L;
        }
    }

    /**
     * Single-tank chemical view. Insertion follows the side's input permission and the tank's own
     * checks. Extraction also requires a kind that allows it and a side that can output.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedChemicalHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedChemicalHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            return force || modeAllowsInput(getSideMode(TransmissionType.CHEMICAL, side));
        }

        private boolean canOutput() {
            return allowsChemicalExtraction() && (force || getSideMode(TransmissionType.CHEMICAL, side).canOutput());
        }

        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return tank == 0 ? chemicalTank.getStack() : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (tank == 0) chemicalTank.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return tank == 0 ? chemicalTank.getCapacity() : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return tank == 0 && chemicalTank.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return tank == 0 && canInput() ? chemicalTank.insert(stack, action, AutomationType.EXTERNAL) : stack;
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return tank == 0 && canOutput() ? chemicalTank.extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY;
        }
    }

    /**
     * Energy store clamped to the range 0 to max, with max at least 1. Lowering max trims the
     * stored energy, and inserts saturate instead of overflowing.
     */
    private final class EnergyBuffer {
        private long stored;
        private long max;

        private EnergyBuffer(long max) {
            this.max = Math.max(1L, max);
        }

        long getEnergy() {
            return stored;
        }

        long getMaxEnergy() {
            return max;
        }

        long getNeeded() {
            return Math.max(0L, max - stored);
        }

        void setMaxEnergy(long value) {
            max = Math.max(1L, value);
            stored = Math.min(stored, max);
        }

        void setEnergy(long value) {
            stored = Math.max(0L, Math.min(max, value));
        }

        void insert(long value) {
            if (value > 0L) setEnergy(saturatedAdd(stored, value));
        }

        void extract(long value) {
            if (value > 0L) setEnergy(stored - Math.min(stored, value));
        }
    }
}
