/*
 * Runs a powered smithing machine that works on each server tick. Each tick it reads redstone and
 * pushes output items, fluid and chemical to neighbours. It then looks for an advanced smithing
 * recipe, falling back to a vanilla smithing recipe, and advances progress while energy and
 * redstone allow. On completion it takes one of each input plus the recipe's fluid and chemical,
 * and stacks the result in the output slot. Four item slots, one fluid tank, one chemical tank and
 * one energy store are shared by the tick loop, the per-side handlers given to neighbours and the
 * menu's synced data. A per-transmission side configuration decides what each relative side
 * exposes, and a plan placed from outside can fix where the result is sent.
 */
package com.pridarex.advancedsmithing.blockentity;

import com.pridarex.advancedsmithing.block.AdvancedSmithingTableBlock;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;
import com.pridarex.recipe.AdvancedSmithingRecipe;
import com.pridarex.recipe.AdvancedSmithingRecipeInput;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;

import java.util.EnumMap;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class AdvancedSmithingTableBlockEntity extends BlockEntity implements MenuProvider, IRedstoneControl {
    /**
     * Slot indices into items. Several loops walk TEMPLATE_SLOT through ADDITION_SLOT in order, so
     * the three inputs must stay consecutive and OUTPUT_SLOT must stay outside that range.
     */
    public static final int TEMPLATE_SLOT = 0;
    public static final int BASE_SLOT = 1;
    public static final int ADDITION_SLOT = 2;
    public static final int OUTPUT_SLOT = 3;

    /**
     * Capacities and input rate are read when an instance builds its storage, so changing them
     * only affects block entities created afterwards. PROCESS_TICKS and ENERGY_PER_TICK are read
     * on every vanilla recipe lookup and on reset, so changes to those apply at once.
     */
    public static int ENERGY_CAPACITY = 100_000;
    public static int MAX_ENERGY_INPUT = 10_000;
    public static int ENERGY_PER_TICK = 100;
    public static int PROCESS_TICKS = 100;
    public static int FLUID_CAPACITY = 16_000;
    public static long CHEMICAL_CAPACITY = 16_000;
    /**
     * Ejection caps apply per direction, not per tick. The loops offer up to this amount to each
     * of the six directions, so a tank can lose up to 6,000 units in one tick.
     */
    private static final int FLUID_EJECT_RATE = 1_000;
    private static final long CHEMICAL_EJECT_RATE = 1_000;
    /**
     * The order here fixes the ContainerData layout. The side-mode index is DATA_SIDE_BASE +
     * position * 6 + side ordinal, and indices 12 to 14 map to the first three entries, so
     * reordering breaks menu sync and the eject toggles.
     */
    public static final TransmissionType[] CONFIG_TRANSMISSIONS = {
            TransmissionType.ITEM,
            TransmissionType.FLUID,
            TransmissionType.CHEMICAL,
            TransmissionType.ENERGY
    };

    /**
     * Max extract equals capacity, so the tick loop can draw any per-tick cost in one call. Each
     * receive call is capped at MAX_ENERGY_INPUT. The sided wrappers, not this store, stop energy
     * leaving.
     */
    private final SmithingEnergyStorage energy = new SmithingEnergyStorage(ENERGY_CAPACITY, MAX_ENERGY_INPUT, ENERGY_CAPACITY);
    /**
     * Every change in either tank runs contentsChanged, so the block is marked for saving and
     * clients get a block update.
     */
    private final IExtendedFluidTank fluidTank = BasicFluidTank.create(FLUID_CAPACITY, this::contentsChanged);
    /**
     * Every predicate accepts everything, so any chemical may be inserted or extracted at the tank
     * level. The per-side handlers are what restrict access by direction.
     */
    private final IChemicalTank chemicalTank = BasicChemicalTank.createModern(
            CHEMICAL_CAPACITY,
            (stack, automation) -> true,
            (stack, automation) -> true,
            stack -> true,
            ChemicalAttributeValidator.ALWAYS_ALLOW,
            this::contentsChanged
    );
    /**
     * Holds three inputs and one output. Slots are filled directly through setStackInSlot for
     * results, plans and loading; that path does not run isItemValid.
     */
    private final ItemStackHandler items = new ItemStackHandler(4) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The output slot never validates as an insert target. An input slot only takes a
            // stack that some known recipe could use in that role next to what is already loaded.
            return slot != OUTPUT_SLOT && !stack.isEmpty() && isValidSmithingRole(slot, stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Only input changes may reset a job; filling or draining the output must leave
            // progress alone.
            if (slot != OUTPUT_SLOT) {
                invalidateRecipeIfInputsChanged();
            }
            contentsChanged();
        }
    };
    /**
     * One ConfigInfo per entry in CONFIG_TRANSMISSIONS. The map is filled in the constructor and
     * later read into in place by loadAdditional.
     */
    private final EnumMap<TransmissionType, ConfigInfo> sideConfigs = new EnumMap<>(TransmissionType.class);
    /**
     * Cached wrappers, one per RelativeSide. They read the side mode on each call, so they need no
     * rebuilding when the configuration changes.
     */
    private final EnumMap<RelativeSide, IItemHandler> sidedItemHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IFluidHandler> sidedFluidHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> sidedChemicalHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IEnergyStorage> sidedEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> sidedStrictEnergyHandlers = new EnumMap<>(RelativeSide.class);

    /**
     * Counts powered ticks toward the current recipe's duration. It is reset to 0 on recipe
     * change, input change, completion and loss of work.
     */
    private int progress;
    /**
     * activeMaxProgress and activeEnergyPerTick mirror the current work for the menu and fall back
     * to the vanilla defaults when there is no work.
     */
    private int activeMaxProgress = PROCESS_TICKS;
    private int activeEnergyPerTick = ENERGY_PER_TICK;
    /**
     * Non-zero only on a tick that actually drew energy, because tickServer zeroes it before
     * looking for work.
     */
    private int energyUsingPerTick;
    /**
     * Ticks left during which tickServer refreshes adjacent connections. It is set to 3 after
     * construction and loading, and to 2 after a side change.
     */
    private int externalConnectionRefreshTicks = 3;
    private RedstoneControl redstoneControl = RedstoneControl.DISABLED;
    private boolean redstonePowered;
    /**
     * Holds the previous tick's power reading, copied in updateRedstoneState before the new one is
     * taken.
     */
    private boolean redstoneWasPowered;
    /**
     * A latch set on a rising edge in PULSE mode. It is cleared when a job completes, when work
     * disappears, or when the mode changes.
     */
    private boolean pulseRun;
    @Nullable
    private ResourceLocation activeRecipeId;
    @Nullable
    private Direction ae2EjectionDirection;
    /**
     * Copies of the inputs as last seen. They are compared by item and components, never count, to
     * decide whether an input change resets progress.
     */
    private ItemStack lastTemplate = ItemStack.EMPTY;
    private ItemStack lastBase = ItemStack.EMPTY;
    private ItemStack lastAddition = ItemStack.EMPTY;

    public AdvancedSmithingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(), pos, state);
        // The side configuration and cached handlers must exist before any capability query or NBT
        // load reads sideConfigs.
        initializeSideConfiguration();
    }

    /**
     * Registers, for each transmission, which slots or tanks each DataType exposes, and starts
     * every side on INPUT_OUTPUT. Energy cannot eject and all its entries only accept input. It
     * then builds one cached handler per side for each capability.
     */
    private void initializeSideConfiguration() {
        ConfigInfo item = new ConfigInfo();
        item.setCanEject(true);
        // The slot groups for INPUT_1, INPUT_2, EXTRA, INPUT, OUTPUT and INPUT_OUTPUT must agree
        // with exposedSlots in SidedItemHandler, which maps modes to slots on its own.
        item.addSlotInfo(DataType.INPUT_1, new ItemSlotInfo(true, false, TEMPLATE_SLOT));
        item.addSlotInfo(DataType.INPUT_2, new ItemSlotInfo(true, false, BASE_SLOT));
        item.addSlotInfo(DataType.EXTRA, new ItemSlotInfo(true, false, ADDITION_SLOT));
        item.addSlotInfo(DataType.INPUT, new ItemSlotInfo(true, false, TEMPLATE_SLOT, BASE_SLOT, ADDITION_SLOT));
        item.addSlotInfo(DataType.OUTPUT, new ItemSlotInfo(false, true, OUTPUT_SLOT));
        item.addSlotInfo(DataType.INPUT_OUTPUT, new ItemSlotInfo(true, true, TEMPLATE_SLOT, BASE_SLOT, ADDITION_SLOT, OUTPUT_SLOT));
        for (RelativeSide side : RelativeSide.values()) {
            item.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ITEM, item);

        ConfigInfo fluid = new ConfigInfo();
        fluid.setCanEject(true);
        fluid.addSlotInfo(DataType.INPUT, new FluidSlotInfo(true, false, fluidTank));
        fluid.addSlotInfo(DataType.OUTPUT, new FluidSlotInfo(false, true, fluidTank));
        fluid.addSlotInfo(DataType.INPUT_OUTPUT, new FluidSlotInfo(true, true, fluidTank));
        for (RelativeSide side : RelativeSide.values()) {
            fluid.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.FLUID, fluid);

        ConfigInfo chemical = new ConfigInfo();
        chemical.setCanEject(true);
        chemical.addSlotInfo(DataType.INPUT, new ChemicalSlotInfo(true, false, chemicalTank));
        chemical.addSlotInfo(DataType.OUTPUT, new ChemicalSlotInfo(false, true, chemicalTank));
        chemical.addSlotInfo(DataType.INPUT_OUTPUT, new ChemicalSlotInfo(true, true, chemicalTank));
        for (RelativeSide side : RelativeSide.values()) {
            chemical.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.CHEMICAL, chemical);

        ConfigInfo energyConfig = new ConfigInfo();
        energyConfig.setCanEject(false);
        // SimpleSlotInfo always reports empty and holds no storage; these entries only mark energy
        // input as allowed.
        energyConfig.addSlotInfo(DataType.INPUT, new SimpleSlotInfo(true, false));
        energyConfig.addSlotInfo(DataType.INPUT_OUTPUT, new SimpleSlotInfo(true, false));
        energyConfig.addSlotInfo(DataType.ENERGY, new SimpleSlotInfo(true, false));
        for (RelativeSide side : RelativeSide.values()) {
            energyConfig.setDataType(DataType.INPUT_OUTPUT, side);
        }
        sideConfigs.put(TransmissionType.ENERGY, energyConfig);

        for (RelativeSide side : RelativeSide.values()) {
            sidedItemHandlers.put(side, new SidedItemHandler(side, false));
            sidedFluidHandlers.put(side, new SidedFluidHandler(side, false));
            sidedChemicalHandlers.put(side, new SidedChemicalHandler(side, false));
            sidedEnergyHandlers.put(side, new SidedEnergyHandler(side, false));
            sidedStrictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side, false));
        }
    }

    /**
     * Static hook with the shape of a block entity ticker; it forwards straight to the instance.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AdvancedSmithingTableBlockEntity smithing) {
        smithing.tickServer();
    }

    private void tickServer() {
        // Also makes the method a no-op if it is ever run on the client.
        if (level == null || level.isClientSide) {
            return;
        }
        // Keeps notifying neighbours for a few ticks after construction, loading or a side change.
        if (externalConnectionRefreshTicks > 0) {
            externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        // Redstone is read and outputs are ejected before work is found. A full output slot can
        // therefore be emptied earlier in the same tick and let the job finish.
        updateRedstoneState();
        ejectConfiguredOutputs();
        energyUsingPerTick = 0;

        SmithingWork work = findWork();
        // With no matching recipe, the plan direction is dropped only once its output has gone,
        // and progress, recipe and pulse latch are reset.
        if (work == null) {
            if (ae2EjectionDirection != null && items.getStackInSlot(OUTPUT_SLOT).isEmpty()) {
                ae2EjectionDirection = null;
            }
            resetProgressAndActiveRecipe();
            setMachineActive(false);
            return;
        }
        // Duration and cost are refreshed on every tick, so a changed recipe definition applies to
        // a running job. Only a change of recipe id restarts progress.
        activeMaxProgress = work.durationTicks();
        activeEnergyPerTick = work.energyPerTick();
        if (activeRecipeId == null || !activeRecipeId.equals(work.recipeId())) {
            activeRecipeId = work.recipeId();
            progress = 0;
        }

        ItemStack result = work.result();
        // A blocked output keeps progress but does not advance it. For example, output 63 of a
        // 64-stack item and a result of 2 gives 65, which exceeds 64, so the machine waits.
        if (result.isEmpty() || !canAcceptOutput(result)) {
            setMachineActive(false);
            return;
        }
        // Redstone blocks after the output check, so progress is held rather than reset while the
        // signal disallows running.
        if (!canRunByRedstone()) {
            setMachineActive(false);
            return;
        }
        // The whole per-tick cost must be stored. With 99 stored and a cost of 100, nothing is
        // drawn and progress stays where it is.
        if (energy.getEnergyStored() < work.energyPerTick()) {
            setMachineActive(false);
            return;
        }

        // A zero-cost recipe advances without touching energy and leaves energyUsingPerTick at 0.
        if (work.energyPerTick() > 0) {
            energy.extractEnergy(work.energyPerTick(), false);
            energyUsingPerTick = work.energyPerTick();
        }
        progress++;
        setMachineActive(true);

        // With a duration of 100, the job completes on the 100th powered tick. A duration of 0 or
        // less completes on the first tick, since progress is already 1.
        if (progress >= work.durationTicks()) {
            completeSmithing(work);
            progress = 0;
            activeRecipeId = null;
            // In PULSE mode one rising edge buys exactly one finished item; the next item needs
            // another pulse.
            if (redstoneControl == RedstoneControl.PULSE) {
                pulseRun = false;
            }
        }
        setChanged();
    }

    /**
     * Prefers an advanced recipe matched against the items plus copies of the fluid and chemical.
     * Otherwise it tries vanilla smithing with PROCESS_TICKS, ENERGY_PER_TICK and no fluid or
     * chemical cost. The vanilla result is assembled from the current inputs, so it is rebuilt on
     * every tick.
     */
    @Nullable
    private SmithingWork findWork() {
        if (level == null) {
            return null;
        }
        AdvancedSmithingRecipeInput advancedInput = advancedSmithingInput();
        RecipeHolder<AdvancedSmithingRecipe> advanced = level.getRecipeManager()
                .getRecipeFor(ModRecipes.ADVANCED_SMITHING_TYPE.get(), advancedInput, level)
                .orElse(null);
        if (advanced != null) {
            AdvancedSmithingRecipe recipe = advanced.value();
            return new SmithingWork(advanced.id(), recipe.resultStack(), recipe.durationTicks(), recipe.energyPerTick(), recipe.fluidAmount(), recipe.chemicalAmount());
        }
        SmithingRecipeInput vanillaInput = smithingInput();
        // Skips the vanilla lookup when the input reports itself empty.
        if (vanillaInput.isEmpty()) {
            return null;
        }
        RecipeHolder<SmithingRecipe> vanilla = level.getRecipeManager()
                .getRecipeFor(RecipeType.SMITHING, vanillaInput, level)
                .orElse(null);
        if (vanilla == null) {
            return null;
        }
        ItemStack result = vanilla.value().assemble(vanillaInput, level.registryAccess());
        return new SmithingWork(vanilla.id(), result, PROCESS_TICKS, ENERGY_PER_TICK, 0, 0);
    }

    /**
     * Fluid and chemical are copied so matching cannot change the tanks. The item stacks are
     * passed as the handler returns them.
     */
    private AdvancedSmithingRecipeInput advancedSmithingInput() {
        return new AdvancedSmithingRecipeInput(
                items.getStackInSlot(TEMPLATE_SLOT),
                items.getStackInSlot(BASE_SLOT),
                items.getStackInSlot(ADDITION_SLOT),
                fluidTank.getFluid().copy(),
                chemicalTank.getStack().copy());
    }

    private SmithingRecipeInput smithingInput() {
        return new SmithingRecipeInput(
                items.getStackInSlot(TEMPLATE_SLOT),
                items.getStackInSlot(BASE_SLOT),
                items.getStackInSlot(ADDITION_SLOT));
    }

    /**
     * An empty output only needs the result to fit in one stack. Otherwise item and components
     * must match and the sum must fit, for example 60 + 4 = 64 fits a 64-stack but 60 + 5 does
     * not.
     */
    private boolean canAcceptOutput(ItemStack result) {
        ItemStack output = items.getStackInSlot(OUTPUT_SLOT);
        if (output.isEmpty()) {
            return result.getCount() <= result.getMaxStackSize();
        }
        if (!ItemStack.isSameItemSameComponents(output, result)) {
            return false;
        }
        return output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    /**
     * Takes one from each non-empty input, whatever the ingredient counts are, then drains the
     * recipe's fluid and chemical and places or grows the output. The output is replaced with a
     * grown copy through setStackInSlot, so the handler's change hook runs. The final snapshot
     * records the reduced inputs.
     */
    private void completeSmithing(SmithingWork work) {
        for (int slot = TEMPLATE_SLOT; slot <= ADDITION_SLOT; slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                items.extractItem(slot, 1, false);
            }
        }
        if (work.fluidAmount() > 0) {
            fluidTank.extract(work.fluidAmount(), Action.EXECUTE, AutomationType.INTERNAL);
        }
        if (work.chemicalAmount() > 0) {
            chemicalTank.extract(work.chemicalAmount(), Action.EXECUTE, AutomationType.INTERNAL);
        }
        ItemStack output = items.getStackInSlot(OUTPUT_SLOT);
        if (output.isEmpty()) {
            items.setStackInSlot(OUTPUT_SLOT, work.result().copy());
        } else {
            ItemStack grown = output.copy();
            grown.grow(work.result().getCount());
            items.setStackInSlot(OUTPUT_SLOT, grown);
        }
        snapshotInputs();
    }

    /**
     * Everything one tick needs about the chosen recipe. The chemical amount is a long to match
     * chemical tank units.
     */
    private record SmithingWork(ResourceLocation recipeId, ItemStack result, int durationTicks, int energyPerTick, int fluidAmount, long chemicalAmount) {
    }

    /**
     * Adding or removing more of the same item keeps progress. Swapping an item, changing its
     * components, or emptying or filling a slot resets it. The snapshot is refreshed in every
     * case.
     */
    private void invalidateRecipeIfInputsChanged() {
        ItemStack template = items.getStackInSlot(TEMPLATE_SLOT);
        ItemStack base = items.getStackInSlot(BASE_SLOT);
        ItemStack addition = items.getStackInSlot(ADDITION_SLOT);
        if (!sameStackTypeAndComponents(lastTemplate, template)
                || !sameStackTypeAndComponents(lastBase, base)
                || !sameStackTypeAndComponents(lastAddition, addition)) {
            progress = 0;
            activeRecipeId = null;
        }
        snapshotInputs();
    }

    /**
     * Two empty stacks count as equal, and one empty with one filled count as different. Otherwise
     * item and components decide and counts are ignored.
     */
    private static boolean sameStackTypeAndComponents(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return ItemStack.isSameItemSameComponents(first, second);
    }

    private void snapshotInputs() {
        lastTemplate = items.getStackInSlot(TEMPLATE_SLOT).copy();
        lastBase = items.getStackInSlot(BASE_SLOT).copy();
        lastAddition = items.getStackInSlot(ADDITION_SLOT).copy();
    }

    /**
     * Restores the menu-facing duration and cost to the vanilla defaults so an idle machine shows
     * them.
     */
    private void resetProgressAndActiveRecipe() {
        progress = 0;
        activeRecipeId = null;
        activeMaxProgress = PROCESS_TICKS;
        activeEnergyPerTick = ENERGY_PER_TICK;
        if (redstoneControl == RedstoneControl.PULSE) {
            pulseRun = false;
        }
    }

    /**
     * Accepts the candidate if any advanced recipe fits it in this slot next to the current items.
     * Otherwise it accepts it if any vanilla smithing recipe does, with every other occupied input
     * also matching that same recipe. Slots outside the input range and empty stacks are refused.
     */
    private boolean isValidSmithingRole(int slot, ItemStack candidate) {
        if (slot < TEMPLATE_SLOT || slot > ADDITION_SLOT || candidate.isEmpty()) {
            return false;
        }
        // Nuclear and Quantum Templates only fit the template slot.
        boolean dedicatedTierTemplate = candidate.is(ModRegistries.NUCLEAR_TEMPLATE.get())
                || candidate.is(ModRegistries.QUANTUM_TEMPLATE.get());
        if (dedicatedTierTemplate) {
            return slot == TEMPLATE_SLOT;
        }
        // Without a level there is no recipe manager, so any non-empty stack that reaches this
        // point is accepted.
        if (level == null) {
            return true;
        }
        for (RecipeHolder<AdvancedSmithingRecipe> holder : level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.ADVANCED_SMITHING_TYPE.get())) {
            AdvancedSmithingRecipe recipe = holder.value();
            // An advanced recipe must accept the candidate in this role and also agree with the
            // items already in the other slots.
            if (!recipe.matchesItemRole(slot, candidate)) {
                continue;
            }
            if (!recipe.compatibleWithPresentItems(slot, items.getStackInSlot(TEMPLATE_SLOT), items.getStackInSlot(BASE_SLOT), items.getStackInSlot(ADDITION_SLOT))) {
                continue;
            }
            return true;
        }
        List<RecipeHolder<SmithingRecipe>> recipes = level.getRecipeManager().getAllRecipesFor(RecipeType.SMITHING);
        for (RecipeHolder<SmithingRecipe> holder : recipes) {
            SmithingRecipe recipe = holder.value();
            if (!matchesRole(recipe, slot, candidate)) {
                continue;
            }
            // For example, with a template loaded, a base is accepted only if the same vanilla
            // recipe also takes that template. Empty slots add no constraint.
            if (slot != TEMPLATE_SLOT && !compatibleIfPresent(recipe, TEMPLATE_SLOT, items.getStackInSlot(TEMPLATE_SLOT))) {
                continue;
            }
            if (slot != BASE_SLOT && !compatibleIfPresent(recipe, BASE_SLOT, items.getStackInSlot(BASE_SLOT))) {
                continue;
            }
            if (slot != ADDITION_SLOT && !compatibleIfPresent(recipe, ADDITION_SLOT, items.getStackInSlot(ADDITION_SLOT))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * An empty slot is compatible with every recipe.
     */
    private static boolean compatibleIfPresent(SmithingRecipe recipe, int slot, ItemStack stack) {
        return stack.isEmpty() || matchesRole(recipe, slot, stack);
    }

    /**
     * Maps slot index to the recipe's ingredient role; the output or any other index never
     * matches.
     */
    private static boolean matchesRole(SmithingRecipe recipe, int slot, ItemStack stack) {
        return switch (slot) {
            case TEMPLATE_SLOT -> recipe.isTemplateIngredient(stack);
            case BASE_SLOT -> recipe.isBaseIngredient(stack);
            case ADDITION_SLOT -> recipe.isAdditionIngredient(stack);
            default -> false;
        };
    }

    /**
     * Loads a plan only when the machine is idle with all four slots empty and the three stacks
     * form a vanilla smithing recipe with a non-empty result. Otherwise it returns false and
     * changes nothing. It stores count-1 copies and records where the result must go. Advanced
     * recipes are not checked here, though findWork still prefers one if it matches the loaded
     * items.
     */
    public boolean acceptAe2SmithingPlan(ItemStack template, ItemStack base, ItemStack addition, Direction ejectionDirection) {
        if (level == null || level.isClientSide || ejectionDirection == null) {
            return false;
        }
        if (template.isEmpty() || base.isEmpty() || addition.isEmpty()) {
            return false;
        }
        // Any progress, remembered recipe or pending plan means the machine is busy.
        if (progress != 0 || activeRecipeId != null || ae2EjectionDirection != null) {
            return false;
        }
        if (!items.getStackInSlot(TEMPLATE_SLOT).isEmpty() || !items.getStackInSlot(BASE_SLOT).isEmpty()
                || !items.getStackInSlot(ADDITION_SLOT).isEmpty() || !items.getStackInSlot(OUTPUT_SLOT).isEmpty()) {
            return false;
        }
        SmithingRecipeInput input = new SmithingRecipeInput(template, base, addition);
        RecipeHolder<SmithingRecipe> recipe = level.getRecipeManager()
                .getRecipeFor(RecipeType.SMITHING, input, level)
                .orElse(null);
        if (recipe == null || recipe.value().assemble(input, level.registryAccess()).isEmpty()) {
            return false;
        }
        // setStackInSlot skips isItemValid, so the plan is placed even where per-slot validation
        // would refuse it.
        items.setStackInSlot(TEMPLATE_SLOT, template.copyWithCount(1));
        items.setStackInSlot(BASE_SLOT, base.copyWithCount(1));
        items.setStackInSlot(ADDITION_SLOT, addition.copyWithCount(1));
        ae2EjectionDirection = ejectionDirection;
        // Each setStackInSlot already ran the input-change hook. The explicit snapshot and update
        // leave tracking and clients consistent after all three slots are set.
        snapshotInputs();
        contentsChanged();
        return true;
    }

    /**
     * The same idle checks as acceptAe2SmithingPlan without needing stacks, so a caller can probe
     * before committing.
     */
    public boolean canAcceptAe2SmithingPlan() {
        return level != null && !level.isClientSide
                && progress == 0
                && activeRecipeId == null
                && ae2EjectionDirection == null
                && items.getStackInSlot(TEMPLATE_SLOT).isEmpty()
                && items.getStackInSlot(BASE_SLOT).isEmpty()
                && items.getStackInSlot(ADDITION_SLOT).isEmpty()
                && items.getStackInSlot(OUTPUT_SLOT).isEmpty();
    }

    /**
     * Copies last tick's reading into redstoneWasPowered, then samples the neighbour signal. A
     * false-then-true change sets the pulse latch in PULSE mode.
     */
    private void updateRedstoneState() {
        if (level == null) {
            return;
        }
        boolean previous = redstonePowered;
        redstoneWasPowered = previous;
        redstonePowered = level.hasNeighborSignal(worldPosition);
        if (redstoneControl == RedstoneControl.PULSE && redstonePowered && !previous) {
            pulseRun = true;
        }
    }

    /**
     * The switch names all four modes and has no default, so each mode has a defined outcome.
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
     * Writes ACTIVE only when it differs, so an idle or steady machine does not cause a block
     * update every tick. Flag 3 also notifies neighbours and clients.
     */
    private void setMachineActive(boolean active) {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (state.hasProperty(AdvancedSmithingTableBlock.ACTIVE) && state.getValue(AdvancedSmithingTableBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(AdvancedSmithingTableBlock.ACTIVE, active), 3);
        }
    }

    /**
     * A pending plan direction replaces configured item ejection entirely, even when item
     * auto-eject is off. Fluid and chemical ejection follow their own settings either way.
     */
    private void ejectConfiguredOutputs() {
        if (level == null || level.isClientSide) {
            return;
        }
        if (ae2EjectionDirection != null) {
            ejectAe2PlannedOutput();
        } else if (isAutoEjecting(TransmissionType.ITEM)) {
            ejectItemOutput();
        }
        if (isAutoEjecting(TransmissionType.FLUID)) {
            ejectFluid();
        }
        if (isAutoEjecting(TransmissionType.CHEMICAL)) {
            ejectChemical();
        }
    }

    /**
     * Simulates first to learn how much the target takes, extracts exactly that, then inserts for
     * real. Any part refused on the real insert is put back if the slot is empty or holds the same
     * item. Until the output empties, the plan stays pending, even if the target keeps refusing.
     */
    private void ejectAe2PlannedOutput() {
        if (ae2EjectionDirection == null || level == null) {
            return;
        }
        ItemStack source = items.getStackInSlot(OUTPUT_SLOT);
        if (source.isEmpty()) {
            return;
        }
        Direction direction = ae2EjectionDirection;
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
                worldPosition.relative(direction), direction.getOpposite());
        if (target == null) {
            return;
        }
        ItemStack simulated = insertIntoHandler(target, source.copy(), true);
        // For example, output 3 and a simulated remainder of 1 give accepted 2, so 2 are extracted
        // and 1 stays.
        int accepted = source.getCount() - simulated.getCount();
        if (accepted <= 0) {
            return;
        }
        ItemStack extracted = items.extractItem(OUTPUT_SLOT, accepted, false);
        ItemStack remainder = insertIntoHandler(target, extracted, false);
        if (!remainder.isEmpty()) {
            ItemStack current = items.getStackInSlot(OUTPUT_SLOT);
            if (current.isEmpty()) {
                items.setStackInSlot(OUTPUT_SLOT, remainder.copy());
            } else if (ItemStack.isSameItemSameComponents(current, remainder)) {
                ItemStack restored = current.copy();
                restored.grow(remainder.getCount());
                items.setStackInSlot(OUTPUT_SLOT, restored);
            }
        }
        if (items.getStackInSlot(OUTPUT_SLOT).isEmpty()) {
            ae2EjectionDirection = null;
            setChanged();
        }
    }

    /**
     * Tries the six world directions in Direction order, using only those whose relative side mode
     * can output. It stops once the output is empty. Each direction uses the same simulate,
     * extract, insert and put-back steps.
     */
    private void ejectItemOutput() {
        ItemStack source = items.getStackInSlot(OUTPUT_SLOT);
        if (source.isEmpty()) {
            return;
        }
        for (Direction direction : Direction.values()) {
            if (!getSideMode(TransmissionType.ITEM, relativeSide(direction)).canOutput()) {
                continue;
            }
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK,
                    worldPosition.relative(direction), direction.getOpposite());
            if (target == null) {
                continue;
            }
            ItemStack simulated = insertIntoHandler(target, source.copy(), true);
            int accepted = source.getCount() - simulated.getCount();
            if (accepted <= 0) {
                continue;
            }
            ItemStack extracted = items.extractItem(OUTPUT_SLOT, accepted, false);
            ItemStack remainder = insertIntoHandler(target, extracted, false);
            if (!remainder.isEmpty()) {
                ItemStack current = items.getStackInSlot(OUTPUT_SLOT);
                if (current.isEmpty()) {
                    items.setStackInSlot(OUTPUT_SLOT, remainder.copy());
                } else if (ItemStack.isSameItemSameComponents(current, remainder)) {
                    ItemStack restored = current.copy();
                    restored.grow(remainder.getCount());
                    items.setStackInSlot(OUTPUT_SLOT, restored);
                }
            }
            if (items.getStackInSlot(OUTPUT_SLOT).isEmpty()) {
                return;
            }
            // The extraction replaced the slot's stack, so the next direction must see the current
            // one.
            source = items.getStackInSlot(OUTPUT_SLOT);
        }
    }

    /**
     * Offers at most FLUID_EJECT_RATE to each outputting direction. It extracts only what the
     * simulated fill reported and puts back any shortfall from the real fill.
     */
    private void ejectFluid() {
        if (fluidTank.isEmpty()) {
            return;
        }
        for (Direction direction : Direction.values()) {
            if (!getSideMode(TransmissionType.FLUID, relativeSide(direction)).canOutput()) {
                continue;
            }
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK,
                    worldPosition.relative(direction), direction.getOpposite());
            if (target == null) {
                continue;
            }
            // For example, with 2,500 stored and a neighbour taking 600, 600 leaves and the next
            // direction is offered min(1,000, 1,900) = 1,000.
            int offerAmount = Math.min(FLUID_EJECT_RATE, fluidTank.getFluidAmount());
            FluidStack offered = fluidTank.getFluid().copyWithAmount(offerAmount);
            int accepted = target.fill(offered, IFluidHandler.FluidAction.SIMULATE);
            if (accepted <= 0) {
                continue;
            }
            FluidStack extracted = fluidTank.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
            int inserted = target.fill(extracted, IFluidHandler.FluidAction.EXECUTE);
            if (inserted < extracted.getAmount()) {
                fluidTank.insert(extracted.copyWithAmount(extracted.getAmount() - inserted), Action.EXECUTE, AutomationType.INTERNAL);
            }
            if (fluidTank.isEmpty()) {
                return;
            }
        }
    }

    /**
     * Follows the same per-direction steps as ejectFluid. The offer comes from a simulated
     * extraction, so it is exactly what the tank would give.
     */
    private void ejectChemical() {
        if (chemicalTank.isEmpty()) {
            return;
        }
        for (Direction direction : Direction.values()) {
            if (!getSideMode(TransmissionType.CHEMICAL, relativeSide(direction)).canOutput()) {
                continue;
            }
            IChemicalHandler target = level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                    worldPosition.relative(direction), direction.getOpposite());
            if (target == null) {
                continue;
            }
            long amount = Math.min(CHEMICAL_EJECT_RATE, chemicalTank.getStored());
            ChemicalStack offered = chemicalTank.extract(amount, Action.SIMULATE, AutomationType.EXTERNAL);
            if (offered.isEmpty()) {
                continue;
            }
            ChemicalStack simulatedRemainder = target.insertChemical(offered.copy(), Action.SIMULATE);
            // Accepted is the offered amount minus what the neighbour would hand back. For
            // example, offering 1,000 with 250 back means 750 is extracted for the real insert.
            long accepted = offered.getAmount() - simulatedRemainder.getAmount();
            if (accepted <= 0) {
                continue;
            }
            ChemicalStack extracted = chemicalTank.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
            ChemicalStack remainder = target.insertChemical(extracted, Action.EXECUTE);
            if (!remainder.isEmpty()) {
                chemicalTank.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
            }
            if (chemicalTank.isEmpty()) {
                return;
            }
        }
    }

    /**
     * Walks the target's slots in order, passing each leftover to the next, and stops at the first
     * empty remainder. It returns what is left, which is empty when everything fits.
     */
    private static ItemStack insertIntoHandler(IItemHandler target, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (int slot = 0; slot < target.getSlots() && !remaining.isEmpty(); slot++) {
            remaining = target.insertItem(slot, remaining, simulate);
        }
        return remaining;
    }

    /**
     * Numeric registry id of the stored fluid for the menu, or -1 when the tank is empty.
     */
    private int fluidRegistryId() {
        FluidStack stack = fluidTank.getFluid();
        return stack.isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(stack.getFluid());
    }

    /**
     * Numeric registry id of the stored chemical for the menu, or -1 when the tank is empty.
     */
    private int chemicalRegistryId() {
        ChemicalStack stack = chemicalTank.getStack();
        return stack.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(stack.getChemical());
    }

    /**
     * Marks the block for saving and, on the server, sends a block update so clients resync.
     * Tanks, the item handler and real energy transfers all call it.
     */
    private void contentsChanged() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Energy is saved as a plain int. The recipe id and plan direction are written only when
     * present, so loading reads their absence as null.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("FluidTank", fluidTank.serializeNBT(registries));
        tag.put("ChemicalTank", chemicalTank.serializeNBT(registries));
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("RedstoneControl", redstoneControl.ordinal());
        if (activeRecipeId != null) {
            tag.putString("ActiveRecipe", activeRecipeId.toString());
        }
        if (ae2EjectionDirection != null) {
            tag.putInt("Ae2EjectionDirection", ae2EjectionDirection.get3DDataValue());
        }
        tag.put("SideConfig", TileComponentConfig.write(sideConfigs, true));
    }

    /**
     * Missing item and tank keys leave the current contents. Negative progress becomes 0, and the
     * energy setter clamps to capacity. The redstone ordinal wraps with floorMod, so -1 maps to
     * the last mode. tryParse yields null for an unreadable recipe id.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        if (tag.contains("FluidTank")) {
            fluidTank.deserializeNBT(registries, tag.getCompound("FluidTank"));
        }
        if (tag.contains("ChemicalTank")) {
            chemicalTank.deserializeNBT(registries, tag.getCompound("ChemicalTank"));
        }
        energy.setEnergy(tag.getInt("Energy"));
        progress = Math.max(0, tag.getInt("Progress"));
        if (tag.contains("RedstoneControl")) {
            RedstoneControl[] modes = RedstoneControl.values();
            redstoneControl = modes[Math.floorMod(tag.getInt("RedstoneControl"), modes.length)];
        }
        activeRecipeId = tag.contains("ActiveRecipe") ? ResourceLocation.tryParse(tag.getString("ActiveRecipe")) : null;
        ae2EjectionDirection = tag.contains("Ae2EjectionDirection")
                ? Direction.from3DDataValue(tag.getInt("Ae2EjectionDirection"))
                : null;
        if (tag.contains("SideConfig")) {
            TileComponentConfig.read(tag.getCompound("SideConfig"), sideConfigs);
        }
        // Snapshotting the loaded items means the first tick does not treat them as an input
        // change. Refreshes are then rearmed for 3 ticks.
        snapshotInputs();
        externalConnectionRefreshTicks = 3;
    }

    /**
     * Turns a world direction into a side relative to the block's FACING, defaulting to NORTH if
     * the state lacks it. This lets the configuration turn with the block.
     */
    private RelativeSide relativeSide(Direction globalSide) {
        Direction facing = getBlockState().hasProperty(AdvancedSmithingTableBlock.FACING)
                ? getBlockState().getValue(AdvancedSmithingTableBlock.FACING)
                : Direction.NORTH;
        return RelativeSide.fromDirections(facing, globalSide);
    }

    /**
     * True for transmissions that have a ConfigInfo in sideConfigs.
     */
    public boolean supportsTransmission(TransmissionType transmission) {
        return sideConfigs.containsKey(transmission);
    }

    /**
     * An unknown transmission or a side with no mode reads as NONE, so callers never see null.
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
     * Disabled sides are ignored. clear takes precedence over backwards.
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
     * Only enabled sides are set to NONE; neighbours are refreshed once after all sides.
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

    /**
     * Runs clearTransmission for every transmission in CONFIG_TRANSMISSIONS, so each one refreshes
     * neighbours.
     */
    public void clearAllSideConfiguration() {
        for (TransmissionType transmission : CONFIG_TRANSMISSIONS) {
            clearTransmission(transmission);
        }
    }

    /**
     * Whether ejection is possible at all; isAutoEjecting also requires it to be switched on.
     */
    public boolean canAutoEject(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        return info != null && info.canEject();
    }

    public boolean isAutoEjecting(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        return info != null && info.canEject() && info.isEjecting();
    }

    /**
     * Ignored for transmissions that cannot eject, such as energy. Flipping it marks the block
     * changed but does not refresh neighbours.
     */
    public void toggleAutoEject(TransmissionType transmission) {
        ConfigInfo info = sideConfigs.get(transmission);
        if (info == null || !info.canEject()) {
            return;
        }
        info.setEjecting(!info.isEjecting());
        setChanged();
    }

    /**
     * Notifies neighbours now, and tickServer notifies them again on the next two ticks.
     */
    private void onSideConfigurationChanged() {
        setChanged();
        if (level != null) {
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
    }

    /**
     * A null side gets a new forced handler that exposes all four slots whatever the
     * configuration. Otherwise it returns the cached wrapper for the relative side, or null when
     * that side is NONE so nothing connects there.
     */
    @Nullable
    public IItemHandler itemHandler(@Nullable Direction side) {
        if (side == null) {
            return new SidedItemHandler(RelativeSide.BACK, true);
        }
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ITEM, relative) == DataType.NONE
                ? null
                : sidedItemHandlers.get(relative);
    }

    /**
     * Follows the same rules as itemHandler, but for the fluid tank.
     */
    @Nullable
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        if (side == null) {
            return new SidedFluidHandler(RelativeSide.BACK, true);
        }
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.FLUID, relative) == DataType.NONE
                ? null
                : sidedFluidHandlers.get(relative);
    }

    /**
     * Follows the same rules as itemHandler, but for the chemical tank.
     */
    @Nullable
    public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        if (side == null) {
            return new SidedChemicalHandler(RelativeSide.BACK, true);
        }
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.CHEMICAL, relative) == DataType.NONE
                ? null
                : sidedChemicalHandlers.get(relative);
    }

    /**
     * A null side gets a forced wrapper that always accepts input. Sided queries follow the ENERGY
     * configuration.
     */
    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction side) {
        if (side == null) {
            return new SidedEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE
                ? null
                : sidedEnergyHandlers.get(relative);
    }

    /**
     * Follows the same rules as energyStorage, but for the strict energy interface.
     */
    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) {
        if (side == null) {
            return new SidedStrictEnergyHandler(RelativeSide.BOTTOM, true);
        }
        RelativeSide relative = relativeSide(side);
        return getSideMode(TransmissionType.ENERGY, relative) == DataType.NONE
                ? null
                : sidedStrictEnergyHandlers.get(relative);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.pridarex.advanced_smithing_table");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new AdvancedSmithingTableMenu(containerId, inventory, this, data);
    }

    @Override
    public RedstoneControl getControlType() {
        return redstoneControl;
    }

    /**
     * Null and unchanged modes are rejected. Any real change clears the pulse latch, so a new mode
     * never starts with a stale pulse.
     */
    @Override
    public void setControlType(RedstoneControl control) {
        if (control == null || control == redstoneControl || !supportsMode(control)) {
            return;
        }
        redstoneControl = control;
        pulseRun = false;
        setChanged();
    }

    /**
     * Steps one mode forward or back with wrap-around; going back from the first ordinal gives
     * floorMod(-1, n), the last mode.
     */
    public void cycleRedstoneControl(boolean backwards) {
        RedstoneControl[] modes = RedstoneControl.values();
        int delta = backwards ? -1 : 1;
        setControlType(modes[Math.floorMod(redstoneControl.ordinal() + delta, modes.length)]);
    }

    @Override
    public boolean isPowered() {
        return redstonePowered;
    }

    @Override
    public boolean wasPowered() {
        return redstoneWasPowered;
    }

    /**
     * Every non-null mode is supported.
     */
    @Override
    public boolean supportsMode(RedstoneControl control) {
        return control != null;
    }

    /**
     * The accessors below return the live storage objects. Changes made through them skip the
     * per-side wrappers.
     */
    public ItemStackHandler itemHandler() {
        return items;
    }

    public IExtendedFluidTank fluidTank() {
        return fluidTank;
    }

    public IChemicalTank chemicalTank() {
        return chemicalTank;
    }

    public SmithingEnergyStorage energyContainer() {
        return energy;
    }

    /**
     * Synced menu values. Indices 0 to 14 are scalar machine state, and from DATA_SIDE_BASE on
     * they hold side modes as DataType ordinals. All values are ints, so the chemical amount is
     * capped at Integer.MAX_VALUE.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index >= DATA_SIDE_BASE && index < DATA_COUNT) {
                // For example, index 22 gives encoded 7, so transmission 7 / 6 = 1 (FLUID) and
                // side 7 % 6 = 1 in RelativeSide.values().
                int encoded = index - DATA_SIDE_BASE;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                RelativeSide side = RelativeSide.values()[encoded % 6];
                return getSideMode(transmission, side).ordinal();
            }
            return switch (index) {
                case 0 -> progress;
                case 1 -> activeMaxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                case 4 -> fluidTank.getFluidAmount();
                case 5 -> fluidRegistryId();
                case 6 -> (int) Math.min(Integer.MAX_VALUE, chemicalTank.getStored());
                case 7 -> chemicalRegistryId();
                case 8 -> redstoneControl.ordinal();
                case 9 -> redstonePowered ? 1 : 0;
                case 10 -> energyUsingPerTick;
                case 11 -> activeEnergyPerTick;
                case 12 -> isAutoEjecting(TransmissionType.ITEM) ? 1 : 0;
                case 13 -> isAutoEjecting(TransmissionType.FLUID) ? 1 : 0;
                case 14 -> isAutoEjecting(TransmissionType.CHEMICAL) ? 1 : 0;
                default -> 0;
            };
        }

        // Index 0 overwrites progress. Side-mode indices set a DataType by wrapped ordinal, and
        // indices 12 to 14 set ejection where it is allowed. Other indices are ignored.
        @Override
        public void set(int index, int value) {
            if (index == 0) {
                progress = value;
            } else if (index >= DATA_SIDE_BASE && index < DATA_COUNT) {
                int encoded = index - DATA_SIDE_BASE;
                TransmissionType transmission = CONFIG_TRANSMISSIONS[encoded / 6];
                ConfigInfo info = sideConfigs.get(transmission);
                if (info != null) {
                    DataType[] values = DataType.values();
                    info.setDataType(values[Math.floorMod(value, values.length)], RelativeSide.values()[encoded % 6]);
                }
            } else if (index >= 12 && index <= 14) {
                TransmissionType transmission = CONFIG_TRANSMISSIONS[index - 12];
                ConfigInfo info = sideConfigs.get(transmission);
                if (info != null && info.canEject()) {
                    info.setEjecting(value != 0);
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public ContainerData data() {
        return data;
    }

    // Indices from DATA_SIDE_BASE hold side modes: six sides per entry of CONFIG_TRANSMISSIONS.
    private static final int DATA_SIDE_BASE = 15;
    /**
     * 15 + 4 * 6 = 39 entries with the current CONFIG_TRANSMISSIONS.
     */
    private static final int DATA_COUNT = DATA_SIDE_BASE + CONFIG_TRANSMISSIONS.length * 6;

    /**
     * Slot info without storage, used only for the energy configuration.
     */
    private static class SimpleSlotInfo implements ISlotInfo {
        private final boolean input;
        private final boolean output;
        private SimpleSlotInfo(boolean input, boolean output) { this.input = input; this.output = output; }
        @Override public boolean canInput() { return input; }
        @Override public boolean canOutput() { return output; }
        @Override public boolean isEmpty() { return true; }
    }

    /**
     * Reads items on each call. isEmpty is true only when every listed slot is empty.
     */
    private final class ItemSlotInfo implements ISlotInfo {
        private final boolean input;
        private final boolean output;
        private final int[] slots;
        private ItemSlotInfo(boolean input, boolean output, int... slots) { this.input = input; this.output = output; this.slots = slots; }
        @Override public boolean canInput() { return input; }
        @Override public boolean canOutput() { return output; }
        @Override public boolean isEmpty() {
            for (int slot : slots) {
                if (!items.getStackInSlot(slot).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Exposes only the slots the side's current mode allows, renumbered from 0. Inserts never
     * reach the output and must pass items' validity check. Extraction is allowed only from the
     * output slot and only when the mode can output.
     */
    private final class SidedItemHandler implements IItemHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedItemHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private DataType mode() {
            return force ? DataType.INPUT_OUTPUT : getSideMode(TransmissionType.ITEM, side);
        }

        /**
         * Rebuilt on every call from the live mode, so a configuration change takes effect at
         * once.
         */
        private int[] exposedSlots() {
            return switch (mode()) {
                case INPUT_1 -> new int[]{TEMPLATE_SLOT};
                case INPUT_2 -> new int[]{BASE_SLOT};
                case EXTRA -> new int[]{ADDITION_SLOT};
                case INPUT -> new int[]{TEMPLATE_SLOT, BASE_SLOT, ADDITION_SLOT};
                case OUTPUT -> new int[]{OUTPUT_SLOT};
                case INPUT_OUTPUT -> new int[]{TEMPLATE_SLOT, BASE_SLOT, ADDITION_SLOT, OUTPUT_SLOT};
                default -> new int[0];
            };
        }

        /**
         * For example, mode OUTPUT exposes [3], so external slot 0 maps to 3 and any other index
         * maps to -1.
         */
        private int internal(int external) {
            int[] exposed = exposedSlots();
            return external < 0 || external >= exposed.length ? -1 : exposed[external];
        }

        @Override
        public int getSlots() {
            return exposedSlots().length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            int internalSlot = internal(slot);
            return internalSlot < 0 ? ItemStack.EMPTY : items.getStackInSlot(internalSlot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            int internalSlot = internal(slot);
            // An unmapped index, the output slot or an invalid stack is refused by returning the
            // whole stack unchanged.
            if (internalSlot < 0 || internalSlot == OUTPUT_SLOT || !items.isItemValid(internalSlot, stack)) {
                return stack;
            }
            return items.insertItem(internalSlot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            int internalSlot = internal(slot);
            if (internalSlot != OUTPUT_SLOT || !mode().canOutput()) {
                return ItemStack.EMPTY;
            }
            return items.extractItem(internalSlot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            int internalSlot = internal(slot);
            return internalSlot < 0 ? 0 : items.getSlotLimit(internalSlot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            int internalSlot = internal(slot);
            return internalSlot >= 0 && internalSlot != OUTPUT_SLOT && items.isItemValid(internalSlot, stack);
        }
    }

    /**
     * One tank view. Input is allowed only in INPUT or INPUT_OUTPUT modes, and output whenever the
     * mode reports canOutput.
     */
    private final class SidedFluidHandler implements IFluidHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedFluidHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private DataType mode() {
            return force ? DataType.INPUT_OUTPUT : getSideMode(TransmissionType.FLUID, side);
        }

        private boolean canInput() {
            return mode() == DataType.INPUT || mode() == DataType.INPUT_OUTPUT;
        }

        private boolean canOutput() {
            return mode().canOutput();
        }

        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return tank == 0 ? fluidTank.getFluid() : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tank) { return tank == 0 ? fluidTank.getCapacity() : 0; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && fluidTank.isFluidValid(stack); }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (!canInput() || resource.isEmpty()) {
                return 0;
            }
            FluidStack remainder = fluidTank.insert(resource, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
            // The tank returns what it could not take, so the accepted amount is the difference;
            // 500 offered with 200 back means 300.
            return resource.getAmount() - remainder.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Draining by stack requires the same fluid as is stored.
            if (!canOutput() || resource.isEmpty() || !fluidTank.isFluidEqual(resource)) {
                return FluidStack.EMPTY;
            }
            return fluidTank.extract(resource.getAmount(), action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (!canOutput()) {
                return FluidStack.EMPTY;
            }
            return fluidTank.extract(maxDrain, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
        }
    }

    /**
     * One tank view with the same input and output rules as the fluid wrapper. setChemicalInTank
     * writes tank 0 whatever the side mode.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedChemicalHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private DataType mode() {
            return force ? DataType.INPUT_OUTPUT : getSideMode(TransmissionType.CHEMICAL, side);
        }

        private boolean canInput() {
            return mode() == DataType.INPUT || mode() == DataType.INPUT_OUTPUT;
        }

        private boolean canOutput() {
            return mode().canOutput();
        }

        @Override public int getChemicalTanks() { return 1; }
        @Override public ChemicalStack getChemicalInTank(int tank) { return tank == 0 ? chemicalTank.getStack() : ChemicalStack.EMPTY; }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { if (tank == 0) { chemicalTank.setStack(stack); } }
        @Override public long getChemicalTankCapacity(int tank) { return tank == 0 ? chemicalTank.getCapacity() : 0; }
        @Override public boolean isValid(int tank, ChemicalStack stack) { return tank == 0 && chemicalTank.isValid(stack); }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            if (tank != 0 || !canInput()) {
                return stack;
            }
            return chemicalTank.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            if (tank != 0 || !canOutput()) {
                return ChemicalStack.EMPTY;
            }
            return chemicalTank.extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /**
     * Accepts energy in INPUT, INPUT_OUTPUT or ENERGY modes and never gives any out. It reports
     * stored and maximum energy on every side.
     */
    private final class SidedEnergyHandler implements IEnergyStorage {
        private final RelativeSide side;
        private final boolean force;

        private SidedEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            DataType mode = force ? DataType.INPUT_OUTPUT : getSideMode(TransmissionType.ENERGY, side);
            return mode == DataType.INPUT || mode == DataType.INPUT_OUTPUT || mode == DataType.ENERGY;
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return canInput() ? energy.receiveEnergy(maxReceive, simulate) : 0;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override public int getEnergyStored() { return energy.getEnergyStored(); }
        @Override public int getMaxEnergyStored() { return energy.getMaxEnergyStored(); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return canInput(); }
    }

    /**
     * insertEnergy returns the part not taken, following the strict interface. Amounts above
     * Integer.MAX_VALUE are capped before being offered and the excess is returned. For example,
     * 15,000 offered to an empty store is capped at 10,000 per call, so 5,000 comes back.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private final boolean force;

        private SidedStrictEnergyHandler(RelativeSide side, boolean force) {
            this.side = side;
            this.force = force;
        }

        private boolean canInput() {
            DataType mode = force ? DataType.INPUT_OUTPUT : getSideMode(TransmissionType.ENERGY, side);
            return mode == DataType.INPUT || mode == DataType.INPUT_OUTPUT || mode == DataType.ENERGY;
        }

        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int container) { return container == 0 ? energy.getEnergyStored() : 0; }
        /**
         * Clamps the long into the int range here; setEnergy then clamps it to capacity.
         */
        @Override public void setEnergy(int container, long value) { if (container == 0) { energy.setEnergy((int) Math.min(Integer.MAX_VALUE, Math.max(0, value))); } }
        @Override public long getMaxEnergy(int container) { return container == 0 ? energy.getMaxEnergyStored() : 0; }
        /**
         * The remaining free space; for example, 100,000 capacity with 40,000 stored needs 60,000.
         */
        @Override public long getNeededEnergy(int container) { return container == 0 ? energy.getMaxEnergyStored() - energy.getEnergyStored() : 0; }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            if (container != 0 || amount <= 0 || !canInput()) {
                return amount;
            }
            int requested = (int) Math.min(Integer.MAX_VALUE, amount);
            int accepted = energy.receiveEnergy(requested, !action.execute());
            return amount - accepted;
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0;
        }
    }

    /**
     * Adds change notification to real, non-simulated transfers, and a clamped setter used by
     * loading and the strict handler. The setter does not call contentsChanged.
     */
    public final class SmithingEnergyStorage extends EnergyStorage {
        private SmithingEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                contentsChanged();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (!simulate && extracted > 0) {
                contentsChanged();
            }
            return extracted;
        }

        public void setEnergy(int value) {
            // For example, with capacity 100,000, a value of 150,000 stores 100,000 and a negative
            // value stores 0.
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }
    }
}
