/*
 * Runs one of two chemical processing machines, an enricher or a reprocessor. Each server tick it
 * refreshes neighbour connections, installs upgrades, pushes output out through configured faces
 * and reads redstone. It then picks the first matching recipe and spends energy to advance
 * progress. On completion it drains the input tanks and fills the output tank and the single item
 * slot. A per-transmission side configuration decides which wrapped handler each face exposes. The
 * menu reads and writes machine state through a 41-slot ContainerData, and everything persists to
 * NBT with a one-time side-layout migration on load.
 */
package com.pridarex.blockentity;

import static com.pridarex.registry.ModRegistries.id;
import static com.pridarex.util.ChemicalUtil.is;

import com.pridarex.block.MachineBlock;
import com.pridarex.config.PridaRexConfig;
import com.pridarex.menu.MachineMenu;
import com.pridarex.recipe.NuclearProcessInput;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;

import java.util.EnumMap;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.config.MekanismConfig;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The kind is read once from the block in the constructor and never changes afterwards. All
 * per-kind behaviour (accepted chemicals, recipes, base energy, item handling) branches on it.
 */
public final class MachineBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl {
    /**
     * Recipes are matched by comparing recipe.machine() with this value. The ordinal is sent to
     * the menu at data index 7, so reordering the constants changes what the client reads.
     */
    public enum MachineKind {
        ENRICHER,
        REPROCESSOR
    }

    /**
     * Not final, and read when each machine's tanks are built, so a new value only reaches tanks
     * constructed afterwards.
     */
    public static long CHEMICAL_CAPACITY = 64_000L;
    /**
     * Base capacity passed to MekanismUtils.getMaxEnergy on every recalculation, so energy
     * upgrades scale from whatever value it holds at that moment.
     */
    public static int ENERGY_CAPACITY = 2_000_000;
    /**
     * Receive limit with no speed upgrades; recalculateEnergyStorage doubles it per speed upgrade,
     * e.g. 20,000 with 3 upgrades gives 160,000 per call.
     */
    public static int BASE_MAX_ENERGY_INPUT = 20_000;
    /**
     * Ticks an upgrade must sit in the install slot before it is consumed; also the upper bound
     * when the saved timer is loaded.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;
    /**
     * Per-tick cost before the upgrade multiplier in getEffectiveEnergyPerTick; each kind reads
     * its own field.
     */
    public static int NUCLEAR_ENRICHER_BASE_ENERGY_PER_TICK = 5000;
    public static int NUCLEAR_REPROCESSOR_BASE_ENERGY_PER_TICK = 5000;
    /**
     * Cap per face per tick, so with six output faces each taking the full amount, up to 96,000
     * can leave in one tick.
     */
    private static final long CHEMICAL_EJECT_RATE = 16_000L;
    /**
     * The order here fixes the ContainerData encoding: index = 9 + transmissionIndex * 6 +
     * sideIndex, giving 18 slots from 9 to 26. It also sets the order used by migration and
     * clearing.
     */
    public static final TransmissionType[] CONFIG_TRANSMISSIONS = { TransmissionType.CHEMICAL, TransmissionType.ITEM, TransmissionType.ENERGY };

    private final MachineKind kind;
    /**
     * Each tick while this is positive, the machine counts it down and notifies its neighbours.
     * The start value of 3 covers the first ticks after placement; load resets it to 3 and side
     * changes set it to 2.
     */
    private int externalConnectionRefreshTicks = 3;
    /**
     * Reset to 0 when no recipe can run or a recipe completes, but kept while redstone or missing
     * energy pauses the machine.
     */
    private int progress;
    /**
     * Overwritten from the recipe and speed upgrades on every tick a recipe is found, so 200 is
     * only seen before the first match.
     */
    private int maxProgress = 200;
    /**
     * Tracked by reference so a switch to a different recipe restarts progress. It is not saved,
     * so it is null after load and the first match keeps the loaded progress.
     */
    private NuclearProcessRecipe activeProcess;

    // Mekanism-style machine upgrades. Upgrade slot 0 installs, slot 1 receives removed upgrades.
    private int speedUpgrades;
    /**
     * Both counts stay within 0..Upgrade.getMax(), clamped by setUpgradeCount and on load.
     */
    private int energyUpgrades;
    /**
     * Install timer for the stack in upgrade slot 0; any change to that slot resets it through
     * onContentsChanged.
     */
    private int upgradeTicks;
    /**
     * Energy actually drained this tick. It is zeroed at the start of every tick, so it stays 0
     * while paused or idle and the GUI (index 38) shows real consumption.
     */
    private int energyUsingPerTick;
    /**
     * Cost the machine would pay per tick. It is recomputed every tick even without a recipe, so
     * the GUI (index 32) shows it while idle.
     */
    private int energyNeededPerTick;

    // Mekanism-style redstone control.
    // Default follows Mekanism's default: disabled, no redstone needed.
    private IRedstoneControl.RedstoneControl redstoneControl = IRedstoneControl.RedstoneControl.DISABLED;
    /**
     * Latest neighbour signal, sampled once per server tick in updateRedstoneState.
     */
    private boolean redstonePowered;
    /**
     * Signal from the previous tick, kept so callers can see a change between ticks.
     */
    private boolean redstoneWasPowered;
    /**
     * Latch for PULSE mode: set on a rising edge, cleared when a recipe completes, when no recipe
     * can run, or when the mode changes.
     */
    private boolean pulseRun;

    /**
     * Holds the main input chemical. Its validator only accepts chemicals from acceptsPrimary for
     * this kind, and external automation cannot extract from it.
     */
    private final IChemicalTank primaryTank;
    /**
     * Second input with the same rules as the primary tank, but validated by acceptsSecondary.
     */
    private final IChemicalTank secondaryTank;
    /**
     * Filled only by complete() and by putting back chemical refused during ejection, both with
     * INTERNAL automation.
     */
    private final IChemicalTank outputTank;
    /**
     * Unsided view handed out when the capability is queried without a direction.
     */
    private final IChemicalHandler chemicalHandler;
    /**
     * Built from the static values at field initialization. Capacity and receive limit are later
     * replaced by recalculateEnergyStorage after load or an upgrade change.
     */
    private final MachineEnergyStorage energy = new MachineEnergyStorage(ENERGY_CAPACITY, BASE_MAX_ENERGY_INPUT, BASE_MAX_ENERGY_INPUT);
    /**
     * Holds the recipe's item result. isItemValid returns false, so inserts through the handler
     * are refused, while complete() and the eject put-back use setStackInSlot, which does not
     * check validity.
     */
    private final ItemStackHandler inputItems = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so the slot is saved.
            setChanged();
        }
    };
    /**
     * Slot 0 accepts only the two supported upgrade items. Slot 1 rejects everything through
     * isItemValid and is filled only by removeUpgrade through setStackInSlot.
     */
    private final ItemStackHandler upgradeItems = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && getSupportedUpgrade(stack) != null;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Both the upgrade slot and the removed-upgrade slot hold full 64-stacks.
            return slot == 0 ? 64 : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (slot == 0) {
                upgradeTicks = 0;
            }
            setChanged();
        }
    };
    /**
     * CHEMICAL and ENERGY entries are always added; ITEM exists only for the reprocessor. A
     * missing entry makes supportsTransmission false and getSideMode return NONE.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    /**
     * The per-side wrappers below are built once and look up the side mode on every call, so they
     * never need rebuilding when the configuration changes.
     */
    private final EnumMap<RelativeSide, IChemicalHandler> sidedChemicalHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);

    /**
     * Layout: 0 to 8 hold progress, energy, tank amounts, kind and stage; 9 to 26 hold side modes;
     * 27 and 28 hold eject flags; 29 to 31 hold chemical registry ids (-1 when empty); 32 to 40
     * hold energy cost, item id and count, upgrade counts and timer, and redstone state.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Example: index 17 gives encoded 8, transmission 8 / 6 = 1 (ITEM) and side 8 % 6 = 2.
            // For an enricher there is no ITEM config, so getSideMode reports NONE.
            if (index >= 9 && index < 27) {
                int encoded = index - 9;
                int transmissionIndex = encoded / 6;
                int sideIndex = encoded % 6;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[transmissionIndex];
                RelativeSide side = RelativeSide.values()[sideIndex];
                return getSideMode(transmission, side).ordinal();
            }
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                // Tank amounts are longs; capping them keeps the cast from wrapping to a negative
                // int.
                case 4 -> (int) Math.min(Integer.MAX_VALUE, primaryTank.getStored());
                case 5 -> (int) Math.min(Integer.MAX_VALUE, secondaryTank.getStored());
                case 6 -> (int) Math.min(Integer.MAX_VALUE, outputTank.getStored());
                case 7 -> kind.ordinal();
                // Process stage shown in the machine GUI.
                case 8 -> getDisplayProcessStage();
                // Auto-eject state per transmission.
                case 27 -> isAutoEjecting(TransmissionType.CHEMICAL) ? 1 : 0;
                case 28 -> isAutoEjecting(TransmissionType.ITEM) ? 1 : 0;
                case 29 -> chemicalRegistryId(primaryTank);
                case 30 -> chemicalRegistryId(secondaryTank);
                case 31 -> chemicalRegistryId(outputTank);
                case 32 -> energyNeededPerTick;
                // Raw item registry id, or -1 for an empty slot; the reader must map it back
                // through the same registry.
                case 33 -> inputItems.getStackInSlot(0).isEmpty() ? -1 : BuiltInRegistries.ITEM.getId(inputItems.getStackInSlot(0).getItem());
                case 34 -> inputItems.getStackInSlot(0).getCount();
                case 35 -> speedUpgrades;
                case 36 -> energyUpgrades;
                case 37 -> upgradeTicks;
                case 38 -> energyUsingPerTick;
                case 39 -> redstoneControl.ordinal();
                case 40 -> redstonePowered ? 1 : 0;
                // Unknown indices read as 0 instead of throwing.
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only indices 0, 1, 9 to 26, 27 and 28 are writable; every other index is ignored.
            if (index == 0) progress = value;
            else if (index == 1) maxProgress = value;
            else if (index >= 9 && index < 27) {
                int encoded = index - 9;
                int transmissionIndex = encoded / 6;
                int sideIndex = encoded % 6;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[transmissionIndex];
                ConfigInfo info = sideConfigs.get(transmission);
                if (info != null) {
                    DataType[] values = DataType.values();
                    // floorMod wraps any int into the DataType range, so -1 selects the last
                    // DataType instead of throwing.
                    DataType mode = values[Math.floorMod(value, values.length)];
                    info.setDataType(mode, RelativeSide.values()[sideIndex]);
                }
            } else if (index == 27) {
                ConfigInfo info = sideConfigs.get(TransmissionType.CHEMICAL);
                // The eject flag changes only when the config allows ejecting. There is no index
                // for energy, whose config cannot eject.
                if (info != null && info.canEject()) {
                    info.setEjecting(value != 0);
                }
            } else if (index == 28) {
                ConfigInfo info = sideConfigs.get(TransmissionType.ITEM);
                if (info != null && info.canEject()) {
                    info.setEjecting(value != 0);
                }
            }
        }

        @Override
        public int getCount() {
            // Must stay one above the highest index used in get (40), or the menu will not sync
            // the last slots.
            return 41;
        }
    };

    /**
     * Returns -1 for an empty tank so the client can tell "no chemical" apart from registry id 0.
     */
    private static int chemicalRegistryId(IChemicalTank tank) {
        ChemicalStack stack = tank.getStack();
        return stack.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(stack.getChemical());
    }

    public MachineBlockEntity(BlockPos pos, BlockState state) {
        // The kind falls back to ENRICHER when the state's block is not a MachineBlock. The tanks
        // are created before the MultiTankHandler and the side configuration because both capture
        // them.
        super(ModRegistries.MACHINE_BLOCK_ENTITY.get(), pos, state);
        this.kind = state.getBlock() instanceof MachineBlock machineBlock ? machineBlock.kind() : MachineKind.ENRICHER;
        this.primaryTank = BasicChemicalTank.createModern(
            CHEMICAL_CAPACITY,
            (stack, automation) -> automation != AutomationType.EXTERNAL,
            (stack, automation) -> true,
            stack -> acceptsPrimary(kind, stack.getChemical()),
            ChemicalAttributeValidator.ALWAYS_ALLOW,
            this::setChanged
        );
        this.secondaryTank = BasicChemicalTank.createModern(
            CHEMICAL_CAPACITY,
            (stack, automation) -> automation != AutomationType.EXTERNAL,
            (stack, automation) -> true,
            stack -> acceptsSecondary(kind, stack.getChemical()),
            ChemicalAttributeValidator.ALWAYS_ALLOW,
            this::setChanged
        );
        // Created through Mekanism's output factory; the machine itself fills it with INTERNAL
        // automation.
        this.outputTank = BasicChemicalTank.output(CHEMICAL_CAPACITY, this::setChanged);
        // List order matters: MultiTankHandler treats index 0 and 1 as insert targets and index 2
        // as the only extraction source.
        this.chemicalHandler = new MultiTankHandler(List.of(primaryTank, secondaryTank, outputTank));
        initializeSideConfiguration();
    }

    /**
     * Builds the default layout, with every side in INPUT_OUTPUT for each transmission, and the
     * sided handler wrappers. It runs from the constructor, before any saved configuration is
     * read.
     */
    private void initializeSideConfiguration() {
        ConfigInfo chemical = new ConfigInfo();
        chemical.setCanEject(true);
        chemical.addSlotInfo(DataType.INPUT_1, new ChemicalSlotInfo(true, false, primaryTank));
        chemical.addSlotInfo(DataType.INPUT_2, new ChemicalSlotInfo(true, false, secondaryTank));
        chemical.addSlotInfo(DataType.OUTPUT, new ChemicalSlotInfo(false, true, outputTank));
        // INPUT_OUTPUT exposes all three tanks, in the same order SidedChemicalHandler uses.
        chemical.addSlotInfo(DataType.INPUT_OUTPUT, new ChemicalSlotInfo(true, true, primaryTank, secondaryTank, outputTank));
        // Machine I/O tanks are available from every side by default.
        for (RelativeSide side : RelativeSide.values()) chemical.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.CHEMICAL, chemical);

        if (kind == MachineKind.REPROCESSOR) {
            ConfigInfo item = new ConfigInfo();
            item.setCanEject(true);
            // The item slot infos declare output only, matching the slot's refusal of any inserted
            // item.
            item.addSlotInfo(DataType.OUTPUT, new SimpleSlotInfo(false, true) {
                public boolean isEmpty() { return inputItems.getStackInSlot(0).isEmpty(); }
            });
            item.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(false, true) {
                public boolean isEmpty() { return inputItems.getStackInSlot(0).isEmpty(); }
            });
            // Every side can output items by default, same as the chemical config.
            for (RelativeSide side : RelativeSide.values()) item.setDataType(DataType.INPUT_OUTPUT, side);
            sideConfigs.put(TransmissionType.ITEM, item);
        }

        ConfigInfo energyConfig = new ConfigInfo();
        // Energy is input only, so toggleAutoEject and data index writes cannot enable ejecting
        // for it.
        energyConfig.setCanEject(false);
        energyConfig.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false) {
            public boolean isEmpty() { return energy.getEnergyStored() == 0; }
        });
        energyConfig.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, true) {
            public boolean isEmpty() { return energy.getEnergyStored() == 0; }
        });
        // Match Mekanism's default energy policy for newly placed machines:
        // every side accepts energy, and explicit side windows can be restricted later.
        for (RelativeSide side : RelativeSide.values()) energyConfig.setDataType(DataType.INPUT_OUTPUT, side);
        sideConfigs.put(TransmissionType.ENERGY, energyConfig);

        // Wrappers are made for every side regardless of kind; itemHandler(Direction) still
        // returns null for the enricher.
        for (RelativeSide side : RelativeSide.values()) {
            sidedChemicalHandlers.put(side, new SidedChemicalHandler(side));
            sidedItemHandlers.put(side, new SidedItemHandler(side));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
        }
    }

    /**
     * Chemicals are matched by registry id. Anything else fails the tank validator, so no insert,
     * internal or external, can place it in the primary tank.
     */
    private static boolean acceptsPrimary(MachineKind kind, Chemical chemical) {
        if (kind == MachineKind.ENRICHER) return is(chemical, ResourceLocation.fromNamespaceAndPath("mekanism", "spent_nuclear_waste"))
            || is(chemical, id("spent_nuclear_solution"));
        return is(chemical, id("enriched_nuclear_solution"))
            || is(chemical, id("heavy_nuclear_solution"))
            || is(chemical, id("nuclear_solution"));
    }

    /**
     * Same check for the secondary tank; the enricher takes a single chemical here, while the
     * reprocessor takes any of three.
     */
    private static boolean acceptsSecondary(MachineKind kind, Chemical chemical) {
        if (kind == MachineKind.ENRICHER) return is(chemical, ResourceLocation.fromNamespaceAndPath("mekanism", "sulfuric_acid"));
        return is(chemical, ResourceLocation.fromNamespaceAndPath("mekanism", "chlorine"))
            || is(chemical, ResourceLocation.fromNamespaceAndPath("mekanism", "ethene"))
            || is(chemical, ResourceLocation.fromNamespaceAndPath("mekanismgenerators", "tritium"));
    }

    /**
     * For the reprocessor, the first non-empty tank in the order primary, secondary, output
     * decides the stage. For example, a primary tank of heavy_nuclear_solution gives 1 whatever
     * the other tanks hold. An unrecognised chemical in that tank gives 0 without checking the
     * later tanks.
     */
    private int getDisplayProcessStage() {
        ChemicalStack primary = primaryTank.getStack();
        ChemicalStack secondary = secondaryTank.getStack();
        ChemicalStack output = outputTank.getStack();
        if (kind == MachineKind.ENRICHER) {
            if (!primary.isEmpty() && is(primary, id("spent_nuclear_solution"))) return 1;
            if (!output.isEmpty() && is(output, id("nuclear_water"))) return 1;
            return 0;
        }
        if (!primary.isEmpty()) {
            if (is(primary, id("heavy_nuclear_solution"))) return 1;
            if (is(primary, id("nuclear_solution"))) return 2;
            return 0;
        }
        if (!secondary.isEmpty()) {
            if (is(secondary, ResourceLocation.fromNamespaceAndPath("mekanism", "ethene"))) return 1;
            if (is(secondary, ResourceLocation.fromNamespaceAndPath("mekanismgenerators", "tritium"))) return 2;
            return 0;
        }
        if (!output.isEmpty()) {
            if (is(output, id("nuclear_solution"))) return 1;
            if (is(output, id("spent_nuclear_solution"))) return 2;
        }
        return 0;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity machine) {
        // Static adapter for the block's ticker; only the machine argument is used.
        machine.tickServer();
    }

    /**
     * The order is significant: upgrades install first so this tick's cost and duration use the
     * new counts, and output is ejected before processing to free room. Redstone is sampled before
     * canRunByRedstone reads it, and the energy cost is set before the recipe check so the GUI
     * shows it while idle.
     */
    private void tickServer() {
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        tickUpgrades();
        ejectConfiguredOutputs();
        updateRedstoneState();
        energyUsingPerTick = 0;
        energyNeededPerTick = getEffectiveEnergyPerTick();
        NuclearProcessRecipe process = findMatchingProcess();
        // Unlike the redstone and energy pauses below, losing the recipe or running out of room
        // discards progress and clears the pulse latch.
        if (process == null || !canOutput(process)) {
            progress = 0;
            activeProcess = null;
            if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE) pulseRun = false;
            setMachineActive(false);
            return;
        }
        // The recipe is compared by reference. Switching to a different matching recipe restarts
        // progress from zero; the first match after a load keeps the loaded progress.
        if (activeProcess != process) {
            if (activeProcess != null) progress = 0;
            activeProcess = process;
        }
        // Recomputed every tick, so a change to the config multiplier or to the speed upgrades
        // applies at once.
        maxProgress = getEffectiveDuration(process);
        int neededEnergy = energyNeededPerTick;

        if (!canRunByRedstone()) {
            // Nothing is consumed while redstone stops the machine; progress is kept.
            setMachineActive(false);
            return;
        }
        // Example: with a cost of 5,000 and 4,000 stored, the machine pauses and neither energy
        // nor progress changes.
        if (energy.getEnergyStored() < neededEnergy) {
            // Progress pauses until enough energy is available.
            setMachineActive(false);
            return;
        }

        setMachineActive(true);
        // Drain directly: the storage's extract rate limit would cap the upgraded per-tick cost.
        energy.setEnergy(energy.getEnergyStored() - neededEnergy);
        energyUsingPerTick = neededEnergy;
        progress++;
        // With maxProgress 100, completion happens on the 100th powered tick after progress
        // reaches 99.
        if (progress >= maxProgress) {
            complete(process);
            progress = 0;
            activeProcess = null;
            if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE) pulseRun = false;
        }
        // Dirty every running tick so progress is saved.
        setChanged();
    }

    /**
     * Uses hasNeighborSignal, so any powered neighbour counts and the signal strength is ignored.
     */
    private void updateRedstoneState() {
        if (level == null) return;
        boolean was = redstonePowered;
        redstoneWasPowered = was;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        // Only an off-to-on transition latches the pulse. A signal held high after a completion
        // does not start another run until it drops and rises again.
        if (redstoneControl == IRedstoneControl.RedstoneControl.PULSE && redstonePowered && !was) {
            pulseRun = true;
        }
    }

    private boolean canRunByRedstone() {
        return switch (redstoneControl) {
            case DISABLED -> true;
            case HIGH -> redstonePowered;
            case LOW -> !redstonePowered;
            // PULSE latches on the rising edge, then stops after one successful recipe completion.
            case PULSE -> pulseRun;
        };
    }

    /**
     * Runs only on the server side; item ejection is skipped for the enricher, which has no item
     * config.
     */
    private void ejectConfiguredOutputs() {
        if (level == null || level.isClientSide) return;
        if (isAutoEjecting(TransmissionType.CHEMICAL)) ejectChemicalOutput();
        if (kind == MachineKind.REPROCESSOR && isAutoEjecting(TransmissionType.ITEM)) ejectItemOutput();
    }

    /**
     * For each face in Direction order, it simulates the extract, then simulates the insert into
     * the neighbour, then moves exactly the accepted amount. Example: 20,000 stored, 16,000
     * offered and a neighbour that takes 10,000 means 10,000 is extracted and inserted. Earlier
     * faces get first share.
     */
    private void ejectChemicalOutput() {
        if (outputTank.isEmpty()) return;
        ConfigInfo config = sideConfigs.get(TransmissionType.CHEMICAL);
        if (config == null) return;
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            // Faces not configured for output are skipped, and once the tank empties the remaining
            // faces are skipped too.
            if (!getSideMode(TransmissionType.CHEMICAL, relative).canOutput() || outputTank.isEmpty()) continue;
            IChemicalHandler target = level.getCapability(Capabilities.CHEMICAL.block(), worldPosition.relative(direction), direction.getOpposite());
            if (target == null) continue;
            long requested = Math.min(CHEMICAL_EJECT_RATE, outputTank.getStored());
            ChemicalStack simulated = outputTank.extract(requested, Action.SIMULATE, AutomationType.EXTERNAL);
            if (simulated.isEmpty()) continue;
            ChemicalStack leftover = target.insertChemical(simulated.copy(), Action.SIMULATE);
            long inserted = simulated.getAmount() - leftover.getAmount();
            if (inserted <= 0) continue;
            ChemicalStack actual = outputTank.extract(inserted, Action.EXECUTE, AutomationType.EXTERNAL);
            ChemicalStack refused = target.insertChemical(actual, Action.EXECUTE);
            // Anything the neighbour refuses on the real insert goes back with INTERNAL
            // automation, so no chemical is lost.
            if (!refused.isEmpty()) outputTank.insert(refused, Action.EXECUTE, AutomationType.INTERNAL);
        }
    }

    /**
     * Same simulate-then-execute pattern as chemical ejection, but it offers the whole stack to
     * each output face and re-reads the slot after each face.
     */
    private void ejectItemOutput() {
        ItemStack stack = inputItems.getStackInSlot(0);
        if (stack.isEmpty()) return;
        ConfigInfo config = sideConfigs.get(TransmissionType.ITEM);
        if (config == null) return;
        for (Direction direction : Direction.values()) {
            RelativeSide relative = relativeSide(direction);
            if (!getSideMode(TransmissionType.ITEM, relative).canOutput()) continue;
            IItemHandler target = level.getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, worldPosition.relative(direction), direction.getOpposite());
            if (target == null) continue;
            ItemStack simulated = stack.copy();
            ItemStack leftover = insertIntoHandler(target, simulated, true);
            int inserted = simulated.getCount() - leftover.getCount();
            if (inserted <= 0) continue;
            ItemStack actual = inputItems.extractItem(0, inserted, false);
            ItemStack refused = insertIntoHandler(target, actual, false);
            if (!refused.isEmpty()) {
                ItemStack current = inputItems.getStackInSlot(0);
                // A refused remainder is merged back, or set directly if the slot emptied
                // meanwhile, so no items are lost.
                if (current.isEmpty()) inputItems.setStackInSlot(0, refused);
                else {
                    current.grow(refused.getCount());
                    inputItems.setStackInSlot(0, current);
                }
            }
            stack = inputItems.getStackInSlot(0);
            if (stack.isEmpty()) return;
        }
    }

    /**
     * Walks the target's slots in order, passing the remainder from each insert to the next, and
     * stops early once everything fits. An empty result means the whole stack was accepted.
     */
    private static ItemStack insertIntoHandler(IItemHandler target, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < target.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = target.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    /**
     * The block state is written only when ACTIVE actually changes, which avoids a block update
     * every tick. Flag 3 notifies neighbours and sends the change to clients.
     */
    private void setMachineActive(boolean active) {
        if (level == null) return;
        BlockState state = getBlockState();
        if (state.hasProperty(MachineBlock.ACTIVE) && state.getValue(MachineBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(MachineBlock.ACTIVE, active), 3);
        }
    }

    @Nullable
    private NuclearProcessRecipe findMatchingProcess() {
        ChemicalStack primary = primaryTank.getStack();
        ChemicalStack secondary = secondaryTank.getStack();
        if (primary.isEmpty()) return null;
        if (!(level instanceof ServerLevel serverLevel)) return null;
        NuclearProcessInput input = new NuclearProcessInput(primary, secondary);
        for (RecipeHolder<NuclearProcessRecipe> holder : serverLevel.getRecipeManager().getAllRecipesFor(ModRecipes.NUCLEAR_PROCESS_TYPE.get())) {
            NuclearProcessRecipe recipe = holder.value();
            if (recipe.machine() == kind && recipe.matches(input, serverLevel)) return recipe;
        }
        return null;
    }

    /**
     * Requires a non-null output chemical, an empty or same-chemical output tank, and room for the
     * full amount. For example, 60,000 stored plus an output of 5,000 exceeds 64,000 and blocks
     * the recipe. An item result must merge with the slot and stay within its max stack size.
     */
    private boolean canOutput(NuclearProcessRecipe process) {
        ChemicalStack currentChemical = outputTank.getStack();
        if (process.outputChemical() == null) return false;
        if (!currentChemical.isEmpty() && currentChemical.getChemical() != process.outputChemical()) return false;
        if (outputTank.getStored() + process.chemicalOutputAmount() > outputTank.getCapacity()) return false;
        ItemStack result = process.itemResult();
        if (!result.isEmpty()) {
            ItemStack current = inputItems.getStackInSlot(0);
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, result)) return false;
            if (current.getCount() + result.getCount() > result.getMaxStackSize()) return false;
        }
        return true;
    }

    /**
     * Depends on canOutput having passed this tick; shrinking the input tanks does not check that
     * they held the recipe amounts.
     */
    private void complete(NuclearProcessRecipe process) {
        primaryTank.shrinkStack(process.primaryAmount(), Action.EXECUTE);
        secondaryTank.shrinkStack(process.secondaryAmount(), Action.EXECUTE);
        outputTank.insert(new ChemicalStack(process.outputChemical().getAsHolder(), process.chemicalOutputAmount()), Action.EXECUTE, AutomationType.INTERNAL);
        ItemStack result = process.itemResult();
        if (!result.isEmpty()) {
            ItemStack current = inputItems.getStackInSlot(0);
            if (current.isEmpty()) inputItems.setStackInSlot(0, result.copy());
            else {
                current.grow(result.getCount());
                inputItems.setStackInSlot(0, current);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("PrimaryTank", primaryTank.serializeNBT(registries));
        tag.put("SecondaryTank", secondaryTank.serializeNBT(registries));
        tag.put("OutputTank", outputTank.serializeNBT(registries));
        tag.put("Items", inputItems.serializeNBT(registries));
        tag.put("UpgradeItems", upgradeItems.serializeNBT(registries));
        tag.putInt("SpeedUpgrades", speedUpgrades);
        tag.putInt("EnergyUpgrades", energyUpgrades);
        tag.putInt("UpgradeTicks", upgradeTicks);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
        tag.putInt("RedstoneControl", redstoneControl.ordinal());
        tag.put("SideConfig", TileComponentConfig.write(sideConfigs, true));
        tag.putBoolean("AllFacesIODefaultV045", true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("PrimaryTank")) primaryTank.deserializeNBT(registries, tag.getCompound("PrimaryTank"));
        if (tag.contains("SecondaryTank")) secondaryTank.deserializeNBT(registries, tag.getCompound("SecondaryTank"));
        if (tag.contains("OutputTank")) outputTank.deserializeNBT(registries, tag.getCompound("OutputTank"));
        if (tag.contains("Items")) inputItems.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("UpgradeItems")) upgradeItems.deserializeNBT(registries, tag.getCompound("UpgradeItems"));
        speedUpgrades = Math.max(0, Math.min(Upgrade.SPEED.getMax(), tag.getInt("SpeedUpgrades")));
        energyUpgrades = Math.max(0, Math.min(Upgrade.ENERGY.getMax(), tag.getInt("EnergyUpgrades")));
        upgradeTicks = Math.max(0, Math.min(UPGRADE_INSTALL_TICKS, tag.getInt("UpgradeTicks")));
        recalculateEnergyStorage();
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // Kept at least 1, which guards against a zero value from a missing tag.
        maxProgress = Math.max(1, tag.getInt("MaxProgress"));
        if (tag.contains("RedstoneControl")) {
            IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
            // floorMod maps any saved ordinal back into range instead of throwing on a bad value.
            redstoneControl = values[Math.floorMod(tag.getInt("RedstoneControl"), values.length)];
        }
        if (tag.contains("SideConfig")) TileComponentConfig.read(tag.getCompound("SideConfig"), sideConfigs);
        // Saves without the all-faces flag are switched once to the
        // "every side active" IO layout; later user edits are kept.
        migrateAllFacesInputOutput(tag);
        // Force a client/neighbor connection refresh on the next few ticks after world load.
        externalConnectionRefreshTicks = 3;
    }

    @Nullable
    private static Upgrade getSupportedUpgrade(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get()) return Upgrade.SPEED;
        if (stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()) return Upgrade.ENERGY;
        return null;
    }

    /**
     * Returns EMPTY for a non-positive amount or any type other than speed and energy.
     */
    private static ItemStack getNuclearUpgradeStack(Upgrade type, int amount) {
        if (amount <= 0) return ItemStack.EMPTY;
        if (type == Upgrade.SPEED) return new ItemStack(ModRegistries.NUCLEAR_SPEED_UPGRADE.get(), amount);
        if (type == Upgrade.ENERGY) return new ItemStack(ModRegistries.NUCLEAR_ENERGY_UPGRADE.get(), amount);
        return ItemStack.EMPTY;
    }

    /**
     * Example with a max of 8: a stack of 5 speed upgrades and 6 installed waits 20 ticks, then
     * installs 2, leaving 3 in the slot. The next call sees the max reached and keeps the timer at
     * 0.
     */
    private void tickUpgrades() {
        ItemStack stack = upgradeItems.getStackInSlot(0);
        Upgrade type = getSupportedUpgrade(stack);
        if (type == null || getUpgradeCount(type) >= type.getMax()) {
            upgradeTicks = 0;
            return;
        }

        // The upgrade has to stay in slot 0 for UPGRADE_INSTALL_TICKS before it is installed.
        if (upgradeTicks < UPGRADE_INSTALL_TICKS) {
            upgradeTicks++;
            setChanged();
            return;
        }

        int installed = getUpgradeCount(type);
        // Limited by both the stack size and the remaining room below the max.
        int canInstall = Math.min(stack.getCount(), type.getMax() - installed);
        if (canInstall > 0) {
            setUpgradeCount(type, installed + canInstall);
            upgradeItems.extractItem(0, canInstall, false);
            recalculateAfterUpgrade(type);
        }
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Types other than speed and energy always report 0.
     */
    public int getUpgradeCount(Upgrade type) {
        if (type == Upgrade.SPEED) return speedUpgrades;
        if (type == Upgrade.ENERGY) return energyUpgrades;
        return 0;
    }

    /**
     * Clamps to 0..max; other types are silently ignored.
     */
    private void setUpgradeCount(Upgrade type, int count) {
        int clamped = Math.max(0, Math.min(type.getMax(), count));
        if (type == Upgrade.SPEED) speedUpgrades = clamped;
        else if (type == Upgrade.ENERGY) energyUpgrades = clamped;
    }

    /**
     * Moves one upgrade, or all of them, into slot 1, limited by the room left there. Example: 5
     * installed and 62 of the same item in slot 1 places 2 and leaves 3 installed. If slot 1 holds
     * a different item, nothing is removed.
     */
    public void removeUpgrade(Upgrade type, boolean allUpgrades) {
        if (type != Upgrade.SPEED && type != Upgrade.ENERGY) return;
        int installed = getUpgradeCount(type);
        if (installed <= 0) return;
        int amount = allUpgrades ? installed : 1;
        ItemStack extracted = getNuclearUpgradeStack(type, amount);
        // Removed upgrades go into the dedicated extracted-upgrades slot (slot 1).
        ItemStack current = upgradeItems.getStackInSlot(1);
        int placed = 0;
        if (current.isEmpty()) {
            int room = extracted.getMaxStackSize();
            placed = Math.min(amount, room);
            current = extracted.copy();
            current.setCount(placed);
            upgradeItems.setStackInSlot(1, current);
        } else if (ItemStack.isSameItemSameComponents(current, extracted)) {
            int room = current.getMaxStackSize() - current.getCount();
            placed = Math.min(amount, room);
            if (placed > 0) {
                ItemStack grown = current.copy();
                grown.grow(placed);
                upgradeItems.setStackInSlot(1, grown);
            }
        }
        if (placed <= 0) return;
        setUpgradeCount(type, installed - placed);
        recalculateAfterUpgrade(type);
        upgradeTicks = 0;
        setChanged();
    }

    /**
     * Clamping progress to maxProgress - 1 stops a shorter duration from skipping ahead. Example:
     * progress 150 with a new max of 100 becomes 99, and the recipe completes on the next powered
     * tick.
     */
    private void recalculateAfterUpgrade(Upgrade type) {
        if (type == Upgrade.ENERGY || type == Upgrade.SPEED) recalculateEnergyStorage();
        if (activeProcess != null) {
            maxProgress = getEffectiveDuration(activeProcess);
            progress = Math.min(progress, Math.max(0, maxProgress - 1));
        }
    }

    /**
     * Capacity comes from Mekanism's upgrade formula. The receive limit doubles per speed upgrade,
     * capped at the speed max; shrinking the capacity also cuts stored energy in setCapacity.
     */
    private void recalculateEnergyStorage() {
        long newCapacity = MekanismUtils.getMaxEnergy(energyUpgrades, ENERGY_CAPACITY);
        energy.setCapacity((int) Math.min(Integer.MAX_VALUE, newCapacity));
        long newMaxReceive = BASE_MAX_ENERGY_INPUT * (1L << Math.min(Upgrade.SPEED.getMax(), speedUpgrades));
        energy.setMaxReceive((int) Math.min(Integer.MAX_VALUE, newMaxReceive));
    }

    /**
     * Each speed upgrade halves the duration. Example: 200 ticks, a config multiplier of 1 and 3
     * speed upgrades gives 200 / 8 = 25. Ceil rounds fractions up and the result is at least 1.
     */
    private int getEffectiveDuration(NuclearProcessRecipe process) {
        int multiplier = 1 << Math.min(Upgrade.SPEED.getMax(), speedUpgrades);
        // Apply the base multiplier first, then speed upgrades.
        return Math.max(1, (int) java.lang.Math.ceil(process.durationTicks()
            * PridaRexConfig.processingDurationMultiplier() / multiplier));
    }

    private int getBaseEnergyPerTick() {
        return kind == MachineKind.ENRICHER ? NUCLEAR_ENRICHER_BASE_ENERGY_PER_TICK : NUCLEAR_REPROCESSOR_BASE_ENERGY_PER_TICK;
    }

    /**
     * The cost is base * M^(2s - e), where M is Mekanism's max upgrade multiplier and s and e are
     * the speed and energy counts over their maxes. With M = 10, full speed and no energy upgrades
     * gives 5,000 * 100 = 500,000. Half the energy upgrades alone gives ceil(5,000 * 10^-0.5) =
     * 1,582.
     */
    private int getEffectiveEnergyPerTick() {
        // Mekanism-compatible upgrade energy scaling. Speed upgrades
        // increase energy demand as well as throughput.
        double maxCapacity = Math.max(1, MekanismConfig.general.maxUpgradeMultiplier.get());
        double speedInfl = (double) speedUpgrades / (double) Upgrade.SPEED.getMax();
        double energyInfl = (double) energyUpgrades / (double) Upgrade.ENERGY.getMax();
        double energyMult = Math.pow(maxCapacity, 2.0D * speedInfl - energyInfl);
        return Math.max(1, (int) Math.min(Integer.MAX_VALUE, java.lang.Math.ceil(getBaseEnergyPerTick() * energyMult)));
    }

    // ---- Mekanism-style redstone control ----

    public IRedstoneControl.RedstoneControl getControlType() {
        // Used by canRunByRedstone on every tick; saved and loaded by ordinal.
        return redstoneControl;
    }

    /**
     * Null or unchanged modes are ignored. Clearing the latch means switching into PULSE needs a
     * fresh rising edge.
     */
    public void setControlType(IRedstoneControl.RedstoneControl control) {
        if (control == null || control == redstoneControl || !supportsMode(control)) return;
        this.redstoneControl = control;
        this.pulseRun = false;
        setChanged();
    }

    /**
     * floorMod wraps in both directions, so cycling backwards from the first mode reaches the
     * last.
     */
    public void cycleRedstoneControl(boolean backwards) {
        IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        int delta = backwards ? -1 : 1;
        setControlType(values[Math.floorMod(redstoneControl.ordinal() + delta, values.length)]);
    }

    public boolean isPowered() {
        // Reflects the last server tick's sample, not a live query of the level.
        return redstonePowered;
    }

    public boolean wasPowered() {
        // Value of redstonePowered before the most recent sample.
        return redstoneWasPowered;
    }

    public boolean supportsMode(IRedstoneControl.RedstoneControl control) {
        // Every non-null mode is accepted, so cycling visits all of them.
        return control != null;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(kind == MachineKind.ENRICHER
            ? "block.pridarex.nuclear_enricher"
            : "block.pridarex.nuclear_reprocessor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets the live ContainerData, so reads and writes act directly on this machine.
        return new MachineMenu(containerId, inventory, this, data);
    }

    public MachineKind kind() {
        return kind;
    }

    public IChemicalHandler chemicalHandler() {
        return chemicalHandler;
    }

    public MachineEnergyStorage energyStorage() {
        return energy;
    }

    public ItemStackHandler itemHandler() {
        // The raw handler, with no side checks; it still refuses inserts through isItemValid.
        return inputItems;
    }

    public ItemStackHandler upgradeHandler() {
        return upgradeItems;
    }

    public ContainerData data() {
        return data;
    }

    // ---- Mekanism-style side configuration ----

    public boolean supportsTransmission(TransmissionType transmission) {
        // False for ITEM on the enricher, since that config is never created.
        return sideConfigs.containsKey(transmission);
    }

    public DataType getSideMode(TransmissionType transmission, RelativeSide side) {
        // Gives NONE when the transmission has no config or the side has no type, so callers never
        // see null.
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) return DataType.NONE;
        DataType type = info.getDataType(side);
        return type == null ? DataType.NONE : type;
    }

    /**
     * Disabled sides are left untouched. A reset sets NONE, otherwise the mode steps to the next
     * or previous type. Every accepted change marks the block dirty and refreshes neighbours.
     */
    public void cycleSideMode(TransmissionType transmission, RelativeSide side, boolean backwards, boolean resetCycle) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.isSideEnabled(side)) return;
        if (resetCycle) {
            info.setDataType(DataType.NONE, side);
        } else if (backwards) {
            info.decrementDataType(side);
        } else {
            info.incrementDataType(side);
        }
        onSideConfigurationChanged();
    }

    /**
     * Sets every enabled side to NONE, which makes the direction-based capability getters return
     * null for those faces.
     */
    public void clearTransmission(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null) return;
        for (RelativeSide side : RelativeSide.values()) {
            if (info.isSideEnabled(side)) info.setDataType(DataType.NONE, side);
        }
        onSideConfigurationChanged();
    }

    /**
     * Runs after SideConfig is read, so for saves without the flag it overrides the saved layout
     * once, setting every enabled side of each config to INPUT_OUTPUT. It also schedules neighbour
     * refreshes.
     */
    private void migrateAllFacesInputOutput(CompoundTag tag) {
        if (tag.getBoolean("AllFacesIODefaultV045")) return;
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            ConfigInfo info = sideConfigs.get(transmission);
            if (info == null) continue;
            for (RelativeSide side : RelativeSide.values()) {
                if (info.isSideEnabled(side)) info.setDataType(DataType.INPUT_OUTPUT, side);
            }
        }
        externalConnectionRefreshTicks = 3;
        setChanged();
    }

    /**
     * Clears each config in CONFIG_TRANSMISSIONS order; a missing ITEM config is skipped inside
     * clearTransmission.
     */
    public void clearAllSideConfiguration() {
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            clearTransmission(transmission);
        }
    }

    public boolean isAutoEjecting(TransmissionType transmission) {
        // All three conditions must hold, so a stale ejecting flag on a config that cannot eject
        // is ignored.
        ConfigInfo info = sideConfigs.get(transmission);
        return info != null && info.canEject() && info.isEjecting();
    }

    public boolean canAutoEject(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        return info != null && info.canEject();
    }

    public void toggleAutoEject(TransmissionType transmission) {
        // A transmission without a config, or one that cannot eject, is left unchanged.
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.canEject()) return;
        info.setEjecting(!info.isEjecting());
        setChanged();
    }

    /**
     * Refreshes neighbours immediately and again over the next two ticks, so adjacent networks see
     * the new side modes.
     */
    private void onSideConfigurationChanged() {
        setChanged();
        if (level != null) {
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }

    /**
     * Converts a world direction to a side relative to FACING. A state without FACING is treated
     * as facing north.
     */
    private RelativeSide relativeSide(Direction globalSide) {
        Direction facing = getBlockState().hasProperty(MachineBlock.FACING)
            ? getBlockState().getValue(MachineBlock.FACING)
            : Direction.NORTH;
        return RelativeSide.fromDirections(facing, globalSide);
    }

    @Nullable
    public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        if (side == null) return chemicalHandler;
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.CHEMICAL, relative) == DataType.NONE ? null : sidedChemicalHandlers.get(relative);
    }

    @Nullable
    public IItemHandler itemHandler(@Nullable Direction side) {
        // A null direction creates a new unsided handler on each call, for the reprocessor only;
        // with the unsided flag set, the BACK side plays no part in extraction.
        if (side == null) return kind == MachineKind.REPROCESSOR ? new SidedItemHandler(RelativeSide.BACK, true) : null;
        if (kind != MachineKind.REPROCESSOR) return null;
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ITEM, relative) == DataType.NONE ? null : sidedItemHandlers.get(relative);
    }

    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction side) {
        // A null direction gets a new unsided handler that accepts energy whatever the side modes
        // are.
        if (side == null) return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : sidedEnergyHandlers.get(relative);
    }

    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) {
        // Same as the NeoForge energy getter, but wraps the storage for Mekanism's long-based
        // energy API.
        if (side == null) return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE ? null : strictEnergyHandlers.get(relative);
    }

    /**
     * Receive and extract mark the block dirty only when energy actually moves and not when
     * simulating. The setters write the protected fields of EnergyStorage directly.
     */
    public final class MachineEnergyStorage extends EnergyStorage {
        public MachineEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) setChanged();
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (!simulate && extracted > 0) setChanged();
            return extracted;
        }

        public void setEnergy(int value) {
            // Clamped to 0..capacity, bypassing the receive and extract limits.
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }

        public void setCapacity(int value) {
            // Capacity is at least 1, and stored energy above the new capacity is discarded.
            this.capacity = Math.max(1, value);
            this.energy = Math.min(this.energy, this.capacity);
        }

        public void setMaxReceive(int value) {
            // A negative value becomes 0, which blocks all inserts.
            this.maxReceive = Math.max(0, value);
        }
    }

    /**
     * Maps Mekanism's long-based energy API onto the int storage; it exposes one container, and
     * extraction always returns 0.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private final boolean nonsided;

        private SidedStrictEnergyHandler(RelativeSide side) {
            this(side, false);
        }

        private SidedStrictEnergyHandler(RelativeSide side, boolean nonsided) {
            this.side = side;
            this.nonsided = nonsided;
        }

        private boolean canInput() {
            DataType mode = getSideMode(TransmissionType.ENERGY, side);
            // ENERGY mode counts as input, as do INPUT and INPUT_OUTPUT; the unsided flag bypasses
            // the check.
            return nonsided || mode == DataType.INPUT || mode == DataType.INPUT_OUTPUT || mode == DataType.ENERGY;
        }

        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int container) { return container == 0 ? energy.getEnergyStored() : 0L; }
        @Override public void setEnergy(int container, long amount) {
            if (container == 0) energy.setEnergy((int) Math.max(0, Math.min(Integer.MAX_VALUE, amount)));
        }
        @Override public long getMaxEnergy(int container) { return container == 0 ? energy.getMaxEnergyStored() : 0L; }
        @Override public long getNeededEnergy(int container) { return container == 0 ? Math.max(0L, (long) energy.getMaxEnergyStored() - energy.getEnergyStored()) : 0L; }
        @Override public long insertEnergy(int container, long amount, Action action) {
            if (container != 0 || amount <= 0L || !canInput()) return amount;
            // The amount is capped to int range, and receiveEnergy applies the maxReceive limit.
            // The leftover is returned, e.g. offering 50,000 with a 20,000 limit returns 30,000.
            int accepted = energy.receiveEnergy((int) Math.min(Integer.MAX_VALUE, amount), !action.execute());
            return amount - accepted;
        }
        @Override public long extractEnergy(int container, long amount, Action action) { return 0L; }
    }

    /**
     * Tank indices depend on the face's current mode. In INPUT_2 mode index 0 is the secondary
     * tank, while in INPUT_OUTPUT mode index 2 is the output tank. Indices outside the list act as
     * an absent tank.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;
        private SidedChemicalHandler(RelativeSide side) { this.side = side; }

        private DataType mode() { return getSideMode(TransmissionType.CHEMICAL, side); }

        private List<IChemicalTank> tanks() {
            return switch (mode()) {
                case INPUT_1 -> List.of(primaryTank);
                case INPUT_2 -> List.of(secondaryTank);
                case OUTPUT -> List.of(outputTank);
                case INPUT_OUTPUT -> List.of(primaryTank, secondaryTank, outputTank);
                default -> List.of();
            };
        }

        @Nullable
        private IChemicalTank tank(int tank) {
            List<IChemicalTank> tanks = tanks();
            return tank >= 0 && tank < tanks.size() ? tanks.get(tank) : null;
        }

        @Override public int getChemicalTanks() { return tanks().size(); }
        @Override public ChemicalStack getChemicalInTank(int tank) { IChemicalTank t = tank(tank); return t == null ? ChemicalStack.EMPTY : t.getStack(); }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { IChemicalTank t = tank(tank); if (t != null) t.setStack(stack); }
        @Override public long getChemicalTankCapacity(int tank) { IChemicalTank t = tank(tank); return t == null ? 0L : t.getCapacity(); }
        @Override public boolean isValid(int tank, ChemicalStack stack) { IChemicalTank t = tank(tank); return t != null && t.isValid(stack); }
        @Override public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            IChemicalTank t = tank(tank);
            // Indexed insert is allowed only in the input modes, so the output tank, reachable at
            // index 2 in INPUT_OUTPUT mode, cannot be filled from outside.
            if (t == null || !(mode().equals(DataType.INPUT_1) || mode().equals(DataType.INPUT_2) || mode().equals(DataType.INPUT_OUTPUT))) return stack;
            return t.insert(stack, action, AutomationType.EXTERNAL);
        }
        @Override public ChemicalStack extractChemical(int tank, long amount, Action action) {
            IChemicalTank t = tank(tank);
            // Indexed extraction returns chemical only when the resolved tank is the output tank
            // and the mode can output; the input tanks give EMPTY.
            return t == null || !mode().canOutput() || t != outputTank ? ChemicalStack.EMPTY : t.extract(amount, action, AutomationType.EXTERNAL);
        }

        // Untargeted inserts fill the input tanks this side's mode allows,
        // primary first, then secondary.
        @Override public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
            // An empty stack returns EMPTY. Modes that cannot take input, such as OUTPUT or NONE,
            // return the stack unchanged as the remainder.
            if (stack.isEmpty()) return ChemicalStack.EMPTY;
            return switch (mode()) {
                case INPUT_1 -> primaryTank.insert(stack, action, AutomationType.EXTERNAL);
                case INPUT_2 -> secondaryTank.insert(stack, action, AutomationType.EXTERNAL);
                case INPUT_OUTPUT -> {
                    ChemicalStack remainder = primaryTank.insert(stack, action, AutomationType.EXTERNAL);
                    if (!remainder.isEmpty()) remainder = secondaryTank.insert(remainder, action, AutomationType.EXTERNAL);
                    yield remainder;
                }
                default -> stack;
            };
        }

        @Override
        public ChemicalStack extractChemical(long amount, Action action) {
            // Untargeted extraction only draws from the output tank, and only on faces whose mode
            // can output.
            return mode().canOutput() ? outputTank.extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY;
        }

        @Override
        public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
            // The request must match the output tank's chemical; a different chemical or an empty
            // request gives EMPTY.
            if (!mode().canOutput() || stack.isEmpty() || !outputTank.isTypeEqual(stack)) return ChemicalStack.EMPTY;
            return outputTank.extract(stack.getAmount(), action, AutomationType.EXTERNAL);
        }
    }

    /**
     * Extraction-only view of the item slot; a face must allow output, unless the unsided flag is
     * set.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;
        private final boolean nonsided;
        private SidedItemHandler(RelativeSide side) { this(side, false); }
        private SidedItemHandler(RelativeSide side, boolean nonsided) { this.side = side; this.nonsided = nonsided; }
        private boolean canOutput() { return nonsided || getSideMode(TransmissionType.ITEM, side).canOutput(); }
        @Override public int getSlots() { return 1; }
        @Override public ItemStack getStackInSlot(int slot) { return slot == 0 ? inputItems.getStackInSlot(0) : ItemStack.EMPTY; }
        /**
         * Returns the stack unchanged, so nothing can be inserted through any face.
         */
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return slot == 0 && canOutput() ? inputItems.extractItem(0, amount, simulate) : ItemStack.EMPTY; }
        @Override public int getSlotLimit(int slot) { return slot == 0 ? inputItems.getSlotLimit(0) : 0; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return false; }
    }

    /**
     * Input-only NeoForge view of the shared storage; it never allows extraction.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side;
        private final boolean nonsided;
        private SidedEnergyHandler(RelativeSide side) { this(side, false); }
        private SidedEnergyHandler(RelativeSide side, boolean nonsided) { this.side = side; this.nonsided = nonsided; }
        private boolean canInput() {
            DataType mode = getSideMode(TransmissionType.ENERGY, side);
            return nonsided || mode == DataType.INPUT || mode == DataType.INPUT_OUTPUT || mode == DataType.ENERGY;
        }
        /**
         * Faces that cannot take input report 0 received without touching the storage.
         */
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { return canInput() ? energy.receiveEnergy(maxReceive, simulate) : 0; }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energy.getEnergyStored(); }
        @Override public int getMaxEnergyStored() { return energy.getMaxEnergyStored(); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return canInput(); }
    }

    /**
     * Base slot info whose input and output flags are fixed at creation; each subclass supplies
     * isEmpty from live machine state.
     */
    private static abstract class SimpleSlotInfo implements ISlotInfo {
        private final boolean input;
        private final boolean output;

        private SimpleSlotInfo(boolean input, boolean output) {
            this.input = input;
            this.output = output;
        }

        @Override public boolean canInput() { return input; }
        @Override public boolean canOutput() { return output; }
    }

    /**
     * Expects at least three tanks, in the order primary, secondary, output. Indexed calls go
     * through List.get, so a bad index throws instead of returning EMPTY.
     */
    private static final class MultiTankHandler implements IChemicalHandler {
        private final List<IChemicalTank> tanks;
        private MultiTankHandler(List<IChemicalTank> tanks) { this.tanks = tanks; }
        @Override public int getChemicalTanks() { return tanks.size(); }
        @Override public ChemicalStack getChemicalInTank(int tank) { return tanks.get(tank).getStack(); }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { tanks.get(tank).setStack(stack); }
        @Override public long getChemicalTankCapacity(int tank) { return tanks.get(tank).getCapacity(); }
        @Override public boolean isValid(int tank, ChemicalStack stack) { return tanks.get(tank).isValid(stack); }
        @Override public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) { return tanks.get(tank).insert(stack, action, AutomationType.EXTERNAL); }
        @Override public ChemicalStack extractChemical(int tank, long amount, Action action) { return tanks.get(tank).extract(amount, action, AutomationType.EXTERNAL); }

        @Override
        public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
            if (stack.isEmpty()) return ChemicalStack.EMPTY;
            // Untargeted inserts try tank 0 first and pass only the remainder to tank 1, so the
            // primary tank's validator decides first which tank gets the chemical.
            ChemicalStack remainder = tanks.get(0).insert(stack, action, AutomationType.EXTERNAL);
            if (!remainder.isEmpty()) remainder = tanks.get(1).insert(remainder, action, AutomationType.EXTERNAL);
            return remainder;
        }

        @Override
        public ChemicalStack extractChemical(long amount, Action action) {
            // Untargeted extraction draws only from tank 2.
            return tanks.get(2).extract(amount, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
            // Type-specific extraction returns EMPTY unless the request matches tank 2's chemical.
            if (stack.isEmpty() || !tanks.get(2).isTypeEqual(stack)) return ChemicalStack.EMPTY;
            return tanks.get(2).extract(stack.getAmount(), action, AutomationType.EXTERNAL);
        }
    }
}
