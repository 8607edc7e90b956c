/*
 * Runs a machine that turns one input item plus two chemicals into an output item over many
 * powered ticks. Each server tick looks up a recipe from the input slot and both tanks. It checks
 * that the output slot has room and that enough energy is stored, spends the recipe's per-tick
 * energy and advances progress. On the last tick it consumes the ingredients and adds the result.
 * The item handler, two tanks and energy storage are shared by the tick logic, the menu (through
 * ContainerData) and automation wrappers that limit slots and refuse energy extraction. Loading
 * from NBT re-arms a short run of neighbour refreshes.
 */
package com.pridarex.quantumtier.materializer.blockentity;

import com.pridarex.quantumtier.materializer.block.QuantumMaterializerBlock;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;
import com.pridarex.recipe.QuantumMaterializingInput;
import com.pridarex.recipe.QuantumMaterializingRecipe;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.ChemicalUtil;
import com.pridarex.util.MekanismConnectionNotifier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.api.energy.IStrictEnergyHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public final class QuantumMaterializerBlockEntity extends BlockEntity implements MenuProvider {
    public static final int INPUT_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;

    /**
     * These capacities are public mutable statics read by the field initialisers below, so
     * changing one affects only block entities constructed afterwards.
     */
    public static long CHEMICAL_CAPACITY = 16_000L;
    public static int ENERGY_CAPACITY = 20_000_000;
    public static int MAX_ENERGY_INPUT = 200_000;

    private static final ResourceLocation NUCLEAR_WATER_ID = ResourceLocation.fromNamespaceAndPath("pridarex", "nuclear_water");
    private static final ResourceLocation QUANTUM_STABILIZED_SOLUTION_ID =
            ResourceLocation.fromNamespaceAndPath("pridarex", "quantum_stabilized_solution");

    /**
     * maxExtract is 0, so the base EnergyStorage refuses outside extraction. Incoming energy is
     * capped per call at MAX_ENERGY_INPUT, so with the defaults an offer of 500,000 is accepted as
     * at most 200,000.
     */
    private final MaterializerEnergyStorage energy =
            new MaterializerEnergyStorage(ENERGY_CAPACITY, MAX_ENERGY_INPUT, 0);

    /**
     * The predicates and validator admit only the two named chemicals. The reagent tank's
     * validator is the exact complement for non-empty stacks, so any given chemical is valid in at
     * most one of the two tanks.
     */
    private final IChemicalTank nuclearWaterTank = BasicChemicalTank.createModern(
            CHEMICAL_CAPACITY,
            (stack, automationType) -> ChemicalUtil.is(stack, NUCLEAR_WATER_ID)
                    || ChemicalUtil.is(stack, QUANTUM_STABILIZED_SOLUTION_ID),
            (stack, automationType) -> true,
            stack -> ChemicalUtil.is(stack, NUCLEAR_WATER_ID) || ChemicalUtil.is(stack, QUANTUM_STABILIZED_SOLUTION_ID),
            ChemicalAttributeValidator.ALWAYS_ALLOW,
            this::contentsChanged
    );

    private final IChemicalTank reagentTank = BasicChemicalTank.createModern(
            CHEMICAL_CAPACITY,
            (stack, automationType) -> !stack.isEmpty()
                    && !ChemicalUtil.is(stack, NUCLEAR_WATER_ID)
                    && !ChemicalUtil.is(stack, QUANTUM_STABILIZED_SOLUTION_ID),
            (stack, automationType) -> true,
            stack -> !stack.isEmpty()
                    && !ChemicalUtil.is(stack, NUCLEAR_WATER_ID)
                    && !ChemicalUtil.is(stack, QUANTUM_STABILIZED_SOLUTION_ID),
            ChemicalAttributeValidator.ALWAYS_ALLOW,
            this::contentsChanged
    );

    /**
     * Two slots, 0 for input and 1 for output.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The output slot always reports invalid, so insertItem cannot place anything there.
            // complete() fills it with setStackInSlot, which does not consult this check.
            return slot == INPUT_SLOT && !stack.isEmpty();
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Emptying the input slot drops progress and the remembered recipe. A change to a
            // different recipe is caught in tickServer.
            if (slot == INPUT_SLOT && getStackInSlot(INPUT_SLOT).isEmpty()) {
                progress = 0;
                activeRecipeId = null;
            }
            // Every slot change, including the one complete() makes, marks the block entity dirty
            // for saving.
            QuantumMaterializerBlockEntity.this.contentsChanged();
        }
    };

    // Automation view: insert only into the input slot, extract only from the output slot.
    private final IItemHandler sidedItems = new IItemHandler() {
        @Override
        public int getSlots() {
            return 2;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Out-of-range indices return empty instead of reaching the underlying handler's index
            // check.
            if (slot < 0 || slot >= 2) {
                return ItemStack.EMPTY;
            }
            return items.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (slot != INPUT_SLOT) {
                // Returning the stack untouched tells the caller that nothing was inserted.
                return stack;
            }
            return items.insertItem(INPUT_SLOT, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot != OUTPUT_SLOT) {
                return ItemStack.EMPTY;
            }
            return items.extractItem(OUTPUT_SLOT, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot >= 0 && slot < 2 ? items.getSlotLimit(slot) : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == INPUT_SLOT && items.isItemValid(slot, stack);
        }
    };

    /**
     * Index 0 is the nuclear water tank and index 1 the reagent tank. Other indices report empty
     * and zero capacity, and they reject inserts by returning the full stack. External calls pass
     * AutomationType.EXTERNAL, while complete() extracts with INTERNAL.
     */
    private final IChemicalHandler chemicals = new IChemicalHandler() {
        @Override
        public int getChemicalTanks() {
            return 2;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return tank == 0 ? nuclearWaterTank.getStack()
                    : tank == 1 ? reagentTank.getStack()
                    : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            // Writes the stack directly into the tank; indices other than 0 and 1 are ignored.
            if (tank == 0) nuclearWaterTank.setStack(stack);
            else if (tank == 1) reagentTank.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return tank == 0 ? nuclearWaterTank.getCapacity()
                    : tank == 1 ? reagentTank.getCapacity()
                    : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return tank == 0
                    ? nuclearWaterTank.isValid(stack)
                    : tank == 1 && reagentTank.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            if (tank == 0) return nuclearWaterTank.insert(stack, action, AutomationType.EXTERNAL);
            if (tank == 1) return reagentTank.insert(stack, action, AutomationType.EXTERNAL);
            return stack;
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            if (tank == 0) return nuclearWaterTank.extract(amount, action, AutomationType.EXTERNAL);
            if (tank == 1) return reagentTank.extract(amount, action, AutomationType.EXTERNAL);
            return ChemicalStack.EMPTY;
        }
    };

    /**
     * Mekanism strict-energy view over the same FE storage, exposing a single container at index
     * 0.
     */
    private final IStrictEnergyHandler strictEnergy = new IStrictEnergyHandler() {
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
                // Clamps the long into int range; setEnergy then clamps to capacity. For example,
                // 30,000,000 becomes 20,000,000 at the default capacity.
                energy.setEnergy((int) Math.min(Integer.MAX_VALUE, Math.max(0L, value)));
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergyStored() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? energy.getMaxEnergyStored() - energy.getEnergyStored() : 0L;
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            if (container != 0 || amount <= 0L) {
                return amount;
            }

            // Oversized requests are cut to int, then receiveEnergy caps them by maxReceive and
            // free space. Inserting 500,000 into empty storage accepts 200,000 and returns 300,000
            // as the remainder. A non-executing action only simulates.
            int requested = (int) Math.min(Integer.MAX_VALUE, amount);
            int accepted = energy.receiveEnergy(requested, !action.execute());
            return amount - accepted;
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            // Always zero, so energy cannot be pulled out through this view.
            return 0L;
        }
    };

    /**
     * Counts powered ticks toward maxProgress. The onContentsChanged handler, the tickServer
     * method and loading all reset or restore it.
     */
    private int progress;
    /**
     * Defaults of 400 ticks and 20,000 per tick apply until a recipe matches, and resetProgress
     * restores them when none does.
     */
    private int maxProgress = 400;
    private int activeEnergyPerTick = 20_000;
    /**
     * Zeroed at the start of every tick and set only when energy is actually spent, so menu index
     * 8 reads zero while stalled.
     */
    private int energyUsingPerTick;
    /**
     * Counts down once per server tick, refreshing neighbours on each of the first three ticks
     * after construction or load.
     */
    private int connectionRefreshTicks = 3;

    /**
     * Identifies the recipe that the current progress belongs to; a different matching recipe id
     * restarts progress from zero.
     */
    @Nullable
    private ResourceLocation activeRecipeId;

    /**
     * Values exposed to the menu as ints. Tank amounts above Integer.MAX_VALUE are clamped, and
     * chemicals appear as numeric registry ids, with -1 for an empty tank. Only indices 0 and 1
     * can be written back.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                case 4 -> (int) Math.min(Integer.MAX_VALUE, nuclearWaterTank.getStored());
                case 5 -> chemicalId(nuclearWaterTank);
                case 6 -> (int) Math.min(Integer.MAX_VALUE, reagentTank.getStored());
                case 7 -> chemicalId(reagentTank);
                case 8 -> energyUsingPerTick;
                case 9 -> activeEnergyPerTick;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            if (index == 0) {
                progress = value;
            } else if (index == 1) {
                maxProgress = value;
            }
        }

        @Override
        public int getCount() {
            return 10;
        }
    };

    public QuantumMaterializerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Static ticker entry point that forwards to the instance.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, QuantumMaterializerBlockEntity machine) {
        machine.tickServer();
    }

    private void tickServer() {
        if (level == null || level.isClientSide) {
            return;
        }
        if (connectionRefreshTicks > 0) {
            connectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }

        // Cleared first so that every early return below reports zero usage.
        energyUsingPerTick = 0;

        // Runs the recipe lookup on every tick, using the live input stack and copies of both tank
        // stacks.
        RecipeHolder<QuantumMaterializingRecipe> holder = level.getRecipeManager()
                .getRecipeFor(ModRecipes.QUANTUM_MATERIALIZING_TYPE.get(), currentInput(), level)
                .orElse(null);

        if (holder == null) {
            // With no match, the machine drops progress, restores the default duration and energy
            // figures, and clears the active state.
            resetProgress();
            setActive(false);
            return;
        }

        QuantumMaterializingRecipe recipe = holder.value();
        maxProgress = recipe.durationTicks();
        activeEnergyPerTick = recipe.energyPerTick();

        // If the input changes so that recipe B matches while progress sits at 150 toward recipe
        // A, progress restarts at 0 for B.
        if (activeRecipeId == null || !activeRecipeId.equals(holder.id())) {
            activeRecipeId = holder.id();
            progress = 0;
        }

        ItemStack result = recipe.resultStack();
        // Requires a full tick's worth of stored energy. With 19,999 stored and 20,000 needed per
        // tick, the machine stalls without spending energy, and the progress it already has is
        // kept.
        if (result.isEmpty() || !canAcceptOutput(result) || energy.getEnergyStored() < activeEnergyPerTick) {
            setActive(false);
            return;
        }

        if (activeEnergyPerTick > 0) {
            // The storage refuses extraction (maxExtract 0) so nothing outside can drain it; the
            // machine draws its own energy directly.
            energy.setEnergy(energy.getEnergyStored() - activeEnergyPerTick);
            energyUsingPerTick = activeEnergyPerTick;
        }

        // One step per powered tick, so with maxProgress 400 the craft completes on the 400th
        // powered tick.
        progress++;
        setActive(true);

        // complete() removes an input item. The next two lines reset progress and the remembered
        // recipe so the next craft starts from zero.
        if (progress >= maxProgress) {
            complete(recipe, result);
            progress = 0;
            activeRecipeId = null;
        }

        setChanged();
    }

    /**
     * Bundles the input slot and copies of both tanks into the recipe-matching input.
     */
    private QuantumMaterializingInput currentInput() {
        return new QuantumMaterializingInput(
                items.getStackInSlot(INPUT_SLOT),
                nuclearWaterTank.getStack().copy(),
                reagentTank.getStack().copy()
        );
    }

    /**
     * An empty output slot only needs the result to fit in one stack. Otherwise the item and its
     * components must match and the combined count must fit: 60 in the slot plus a result of 8
     * against a maximum of 64 gives 68, so it is rejected.
     */
    private boolean canAcceptOutput(ItemStack result) {
        ItemStack output = items.getStackInSlot(OUTPUT_SLOT);
        if (output.isEmpty()) {
            return result.getCount() <= result.getMaxStackSize();
        }
        return ItemStack.isSameItemSameComponents(output, result)
                && output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    /**
     * Removes one input item and the recipe's amount from each tank, then places or grows the
     * output. Removing the last input item triggers onContentsChanged, which clears progress as
     * well.
     */
    private void complete(QuantumMaterializingRecipe recipe, ItemStack result) {
        items.extractItem(INPUT_SLOT, 1, false);
        nuclearWaterTank.extract(recipe.nuclearWaterAmount(), Action.EXECUTE, AutomationType.INTERNAL);
        reagentTank.extract(recipe.chemicalAmount(), Action.EXECUTE, AutomationType.INTERNAL);

        ItemStack current = items.getStackInSlot(OUTPUT_SLOT);
        if (current.isEmpty()) {
            // Stores a copy, so the slot does not share the instance returned by resultStack().
            items.setStackInSlot(OUTPUT_SLOT, result.copy());
        } else {
            // Grows a copy and writes it back with setStackInSlot, so the handler's change
            // callback runs.
            ItemStack grown = current.copy();
            grown.grow(result.getCount());
            items.setStackInSlot(OUTPUT_SLOT, grown);
        }
    }

    /**
     * Restores the idle defaults that the menu shows while no recipe matches.
     */
    private void resetProgress() {
        progress = 0;
        activeRecipeId = null;
        maxProgress = 400;
        activeEnergyPerTick = 20_000;
    }

    /**
     * Changes the block state only when the property exists and differs, so a steady state causes
     * no block update. UPDATE_ALL notifies both neighbours and clients.
     */
    private void setActive(boolean active) {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (state.hasProperty(QuantumMaterializerBlock.ACTIVE)
                && state.getValue(QuantumMaterializerBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(QuantumMaterializerBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * ContainerData carries only ints, so the chemical travels as its Mekanism registry id, with
     * -1 marking an empty tank.
     */
    private int chemicalId(IChemicalTank tank) {
        return tank.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(tank.getStack().getChemical());
    }

    private void contentsChanged() {
        setChanged();
    }

    /**
     * maxProgress and the per-tick energy are not saved; the first tick after loading recomputes
     * them from whichever recipe matches.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("NuclearWaterTank", nuclearWaterTank.serializeNBT(registries));
        tag.put("ReagentTank", reagentTank.serializeNBT(registries));
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        if (activeRecipeId != null) {
            tag.putString("ActiveRecipe", activeRecipeId.toString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        if (tag.contains("NuclearWaterTank")) {
            nuclearWaterTank.deserializeNBT(registries, tag.getCompound("NuclearWaterTank"));
        }
        if (tag.contains("ReagentTank")) {
            reagentTank.deserializeNBT(registries, tag.getCompound("ReagentTank"));
        }
        // A missing key reads as 0; setEnergy clamps the value to capacity.
        energy.setEnergy(tag.getInt("Energy"));
        // Negative stored progress is clamped to 0.
        progress = Math.max(0, tag.getInt("Progress"));
        // A malformed stored id parses to null, which tickServer treats as a fresh recipe.
        activeRecipeId = tag.contains("ActiveRecipe") ? ResourceLocation.tryParse(tag.getString("ActiveRecipe")) : null;
        // Re-arms the three-tick neighbour refresh after every load.
        connectionRefreshTicks = 3;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.pridarex.quantum_materializer");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu receives this block entity and the shared ContainerData.
        return new QuantumMaterializerMenu(containerId, inventory, this, data);
    }

    public ItemStackHandler itemHandler() {
        return items;
    }

    public ContainerData data() {
        return data;
    }

    public IChemicalTank nuclearWaterTank() {
        return nuclearWaterTank;
    }

    public IChemicalTank reagentTank() {
        return reagentTank;
    }

    /**
     * The side is ignored, so every face gets the same slot-restricted view.
     */
    public IItemHandler itemHandler(@Nullable Direction side) {
        return sidedItems;
    }

    public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        return chemicals;
    }

    public IEnergyStorage energyStorage(@Nullable Direction side) {
        return energy;
    }

    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) {
        return strictEnergy;
    }

    /**
     * EnergyStorage that marks the block entity dirty only on real, non-simulated transfers, and
     * that adds a direct setter for the machine's own use.
     */
    public final class MaterializerEnergyStorage extends EnergyStorage {
        private MaterializerEnergyStorage(int capacity, int maxReceive, int maxExtract) {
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
            // Clamps to 0..capacity and bypasses the maxReceive and maxExtract limits. It does not
            // itself mark the block entity changed; tickServer calls setChanged later in the same
            // tick.
            energy = Math.max(0, Math.min(capacity, value));
        }
    }
}
