// Stand-in for Mekanism's TileEntityMekanism: a Mekanism machine tile built from its block's type; holds its slots, energy
// containers, chemical tanks, upgrades and redstone mode, saves them to NBT and exposes them as capabilities.
package mekanism.common.tile.base;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.tile.component.TileComponentUpgrade;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.tile.interfaces.ITierUpgradable;
import mekanism.common.tile.interfaces.IUpgradeTile;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityMekanism extends CapabilityTileEntity implements IRedstoneControl, ITierUpgradable, IUpgradeTile {

    private static final String ITEMS_KEY = "Items";
    private static final String ENERGY_KEY = "EnergyContainers";
    private static final String CHEMICAL_KEY = "ChemicalTanks";
    private static final String FLUID_KEY = "FluidTanks";
    private static final String UPGRADES_KEY = "componentUpgrade";
    private static final String CONTROL_KEY = "controlType";

    /** Players who have this tile's screen open. */
    public final Set<Player> playersUsing = new HashSet<>();

    private final Holder<Block> blockProvider;
    protected final List<IInventorySlot> inventorySlots;
    protected final List<IEnergyContainer> energyContainers;
    protected final List<IChemicalTank> chemicalTanks;
    protected final List<IExtendedFluidTank> fluidTanks;
    @Nullable
    protected final TileComponentUpgrade upgradeComponent;
    private RedstoneControl controlType = RedstoneControl.DISABLED;
    private boolean redstone;
    private boolean redstoneLastTick;
    protected long ticker;

    public TileEntityMekanism(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(tileTypeOf(blockProvider), pos, state);
        this.blockProvider = blockProvider;
        presetVariables();
        IContentsListener listener = this::setChanged;
        // Containers first: slots may refer to them.
        this.energyContainers = List.copyOf(getInitialEnergyContainers(listener));
        this.chemicalTanks = List.copyOf(getInitialChemicalTanks(listener));
        this.fluidTanks = List.copyOf(getInitialFluidTanks(listener));
        IInventorySlotHolder slotHolder = getInitialInventory(listener);
        this.inventorySlots = slotHolder == null ? List.of() : List.copyOf(slotHolder.getInventorySlots(null));
        AttributeUpgradeSupport upgradeSupport = Attribute.get(blockProvider, AttributeUpgradeSupport.class);
        this.upgradeComponent = upgradeSupport == null ? null : new TileComponentUpgrade(this, upgradeSupport.supportedUpgrades());
    }

    /** The tile type registered for the block (the block names it through its block type). */
    protected static BlockEntityType<?> tileTypeOf(Holder<Block> blockProvider) {
        if (blockProvider.value() instanceof IHasTileEntity<?> hasTileEntity) {
            return hasTileEntity.getTileType().get();
        }
        throw new IllegalStateException("Block " + blockProvider.value() + " has no Mekanism tile type");
    }

    /** Runs before the slots and containers are made (for example to read the tier). */
    protected void presetVariables() {
    }

    @Nullable
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        return null;
    }

    protected List<IEnergyContainer> getInitialEnergyContainers(IContentsListener listener) {
        return List.of();
    }

    protected List<IChemicalTank> getInitialChemicalTanks(IContentsListener listener) {
        return List.of();
    }

    protected List<IExtendedFluidTank> getInitialFluidTanks(IContentsListener listener) {
        return List.of();
    }

    public Holder<Block> getBlockHolder() {
        return blockProvider;
    }

    public Direction getDirection() {
        return AttributeStateFacing.getFacing(getBlockState());
    }

    /**
     * The side is ignored, so every side and a null side see every slot; Mekanism's tile answers
     * per side from its slot holder, which side configuration can narrow.
     */
    public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
        return inventorySlots;
    }

    /**
     * This getter and the chemical and fluid tank getters below also ignore the side here; in
     * Mekanism they follow the side too.
     */
    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return energyContainers;
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalTanks;
    }

    public List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side) {
        return fluidTanks;
    }

    // ---- ticking ----

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.ticker++;
        tile.redstoneLastTick = tile.redstone;
        tile.redstone = level.hasNeighborSignal(pos);
        tile.onUpdateServer();
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.ticker++;
        tile.onUpdateClient();
    }

    protected void onUpdateServer() {
    }

    protected void onUpdateClient() {
    }

    // ---- redstone ----

    public boolean supportsRedstone() {
        return Attribute.has(blockProvider, Attributes.AttributeRedstone.class);
    }

    @Override
    public RedstoneControl getControlType() {
        return controlType;
    }

    @Override
    public void setControlType(RedstoneControl type) {
        if (type != null && supportsRedstone()) {
            controlType = type;
            setChanged();
        }
    }

    @Override
    public boolean isPowered() {
        return redstone;
    }

    @Override
    public boolean wasPowered() {
        return redstoneLastTick;
    }

    // ---- upgrades ----

    @Override
    public boolean supportsUpgrades() {
        return upgradeComponent != null;
    }

    @Override
    public TileComponentUpgrade getComponent() {
        return upgradeComponent;
    }

    /** Takes over data from the tile this one replaced; tiles that support it override this. */
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
    }

    // ---- saving ----

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        readList(tag.getList(ITEMS_KEY, Tag.TAG_COMPOUND), inventorySlots.size(), (i, entry) -> inventorySlots.get(i).deserializeNBT(provider, entry));
        readList(tag.getList(ENERGY_KEY, Tag.TAG_COMPOUND), energyContainers.size(), (i, entry) -> energyContainers.get(i).deserializeNBT(provider, entry));
        readList(tag.getList(CHEMICAL_KEY, Tag.TAG_COMPOUND), chemicalTanks.size(), (i, entry) -> chemicalTanks.get(i).deserializeNBT(provider, entry));
        readList(tag.getList(FLUID_KEY, Tag.TAG_COMPOUND), fluidTanks.size(), (i, entry) -> fluidTanks.get(i).deserializeNBT(provider, entry));
        if (upgradeComponent != null && tag.contains(UPGRADES_KEY)) {
            upgradeComponent.read(tag.getCompound(UPGRADES_KEY));
        }
        if (tag.contains(CONTROL_KEY)) {
            controlType = RedstoneControl.byIndex(tag.getInt(CONTROL_KEY));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        writeList(tag, ITEMS_KEY, inventorySlots.stream().map(slot -> slot.serializeNBT(provider)).toList());
        writeList(tag, ENERGY_KEY, energyContainers.stream().map(container -> container.serializeNBT(provider)).toList());
        writeList(tag, CHEMICAL_KEY, chemicalTanks.stream().map(tank -> tank.serializeNBT(provider)).toList());
        writeList(tag, FLUID_KEY, fluidTanks.stream().map(tank -> tank.serializeNBT(provider)).toList());
        if (upgradeComponent != null) {
            tag.put(UPGRADES_KEY, upgradeComponent.write());
        }
        tag.putInt(CONTROL_KEY, controlType.ordinal());
    }

    private interface IndexedReader {
        void read(int index, CompoundTag entry);
    }

    /** Entries are written with their index ("Index"), so a missing entry leaves that slot as it is. */
    private static void readList(ListTag list, int size, IndexedReader reader) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int index = entry.getInt("Index");
            if (index >= 0 && index < size) {
                reader.read(index, entry);
            }
        }
    }

    private static void writeList(CompoundTag tag, String key, List<CompoundTag> entries) {
        if (entries.isEmpty()) {
            return;
        }
        ListTag list = new ListTag();
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.get(i).copy();
            entry.putInt("Index", i);
            list.add(entry);
        }
        tag.put(key, list);
    }

    // ---- capabilities ----

    @Nullable
    @Override
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        // Each lookup wraps the lists in a new handler with EXTERNAL access to every slot or
        // container. Mekanism's tile caches one proxy per side and lets that side's rules decide
        // what may go in or out.
        if (capability == Capabilities.ITEM.block() && !getInventorySlots(side).isEmpty()) {
            return capability.typeClass().cast(new SlotItemHandler(getInventorySlots(side)));
        } else if (capability == Capabilities.STRICT_ENERGY.block() && !getEnergyContainers(side).isEmpty()) {
            return capability.typeClass().cast(new ContainerEnergyHandler(getEnergyContainers(side)));
        } else if (capability == Capabilities.CHEMICAL.block() && !getChemicalTanks(side).isEmpty()) {
            return capability.typeClass().cast(new TankChemicalHandler(getChemicalTanks(side)));
        } else if (capability == Capabilities.FLUID.block() && !getFluidTanks(side).isEmpty()) {
            return capability.typeClass().cast(new TankFluidHandler(getFluidTanks(side)));
        }
        // This stub keeps no heat capacitors, so a HEAT lookup falls through to the base and gets
        // null. Mekanism's tile also exposes its heat capacitors.
        return super.getCapability(capability, side);
    }

    /** The slots as seen by automation (EXTERNAL). */
    protected record SlotItemHandler(List<IInventorySlot> slots) implements IItemHandler {

        @Override
        public int getSlots() {
            return slots.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slots.get(slot).getStack();
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return slots.get(slot).insertItem(stack, Action.get(!simulate), AutomationType.EXTERNAL);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return slots.get(slot).extractItem(amount, Action.get(!simulate), AutomationType.EXTERNAL);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slots.get(slot).getLimit(slots.get(slot).getStack());
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slots.get(slot).isItemValid(stack);
        }
    }

    /** The energy containers as seen by automation (EXTERNAL). */
    protected record ContainerEnergyHandler(List<IEnergyContainer> containers) implements IStrictEnergyHandler {

        @Override
        public int getEnergyContainerCount() {
            return containers.size();
        }

        @Override
        public long getEnergy(int container) {
            return containers.get(container).getEnergy();
        }

        @Override
        public void setEnergy(int container, long energy) {
            containers.get(container).setEnergy(energy);
        }

        @Override
        public long getMaxEnergy(int container) {
            return containers.get(container).getMaxEnergy();
        }

        @Override
        public long getNeededEnergy(int container) {
            return containers.get(container).getNeeded();
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            return containers.get(container).insert(amount, action, AutomationType.EXTERNAL);
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return containers.get(container).extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /** The chemical tanks as seen by automation (EXTERNAL). */
    protected record TankChemicalHandler(List<IChemicalTank> tanks) implements IChemicalHandler {

        @Override
        public int getChemicalTanks() {
            return tanks.size();
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return tanks.get(tank).getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            tanks.get(tank).setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return tanks.get(tank).getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return tanks.get(tank).isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return tanks.get(tank).insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return tanks.get(tank).extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /** The fluid tanks as seen by automation (EXTERNAL). */
    protected record TankFluidHandler(List<IExtendedFluidTank> tanks) implements IFluidHandler {

        @Override
        public int getTanks() {
            return tanks.size();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tanks.get(tank).getFluid();
        }

        @Override
        public int getTankCapacity(int tank) {
            return tanks.get(tank).getCapacity();
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tanks.get(tank).isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            FluidStack remaining = resource;
            for (IExtendedFluidTank tank : tanks) {
                if (remaining.isEmpty()) {
                    break;
                }
                remaining = tank.insert(remaining, Action.get(action.execute()), AutomationType.EXTERNAL);
            }
            return resource.getAmount() - remaining.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            for (IExtendedFluidTank tank : tanks) {
                if (!resource.isEmpty() && tank.isFluidEqual(resource)) {
                    return tank.extract(resource.getAmount(), Action.get(action.execute()), AutomationType.EXTERNAL);
                }
            }
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            for (IExtendedFluidTank tank : tanks) {
                if (!tank.isEmpty()) {
                    return tank.extract(maxDrain, Action.get(action.execute()), AutomationType.EXTERNAL);
                }
            }
            return FluidStack.EMPTY;
        }
    }
}
