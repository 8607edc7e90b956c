// Stand-in for Mekanism's TileEntityFactory: a Mekanism factory's state (one input and output slot and a progress value per
// process, an energy slot and container, sorting, side config), handed to an upgraded factory. Recipes are not run here.
package mekanism.common.tile.factory;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.block.attribute.AttributeFactoryType;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.upgrade.IUpgradeData;
import mekanism.common.upgrade.MachineUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityFactory<RECIPE> extends TileEntityConfigurableMachine {

    /** Energy storage per process when the block type names none. */
    public static final long DEFAULT_STORAGE_PER_PROCESS = 20_000L;
    private static final String PROGRESS_KEY = "progress";
    private static final String SORTING_KEY = "sorting";

    // Set while the super constructor runs: no initialisers.
    public FactoryTier tier;
    protected FactoryType type;
    protected int[] progress;
    protected BasicEnergyContainer energyContainer;
    protected List<IInventorySlot> inputSlots;
    protected List<IInventorySlot> outputSlots;
    protected EnergyInventorySlot energySlot;
    protected boolean sorting;

    protected TileEntityFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        configComponent.addSupported(TransmissionType.ITEM);
        configComponent.addSupported(TransmissionType.ENERGY);
        ConfigInfo item = configComponent.getConfig(TransmissionType.ITEM);
        item.setCanEject(true);
        item.addSlotInfo(DataType.INPUT, new SlotInfo(true, false, inputSlots));
        item.addSlotInfo(DataType.OUTPUT, new SlotInfo(false, true, outputSlots));
        item.addSlotInfo(DataType.ENERGY, new SlotInfo(true, true, List.of(energySlot)));
        item.setDataType(DataType.INPUT, RelativeSide.LEFT);
        item.setDataType(DataType.OUTPUT, RelativeSide.RIGHT);
        item.setDataType(DataType.ENERGY, RelativeSide.BACK);
        ConfigInfo energy = configComponent.getConfig(TransmissionType.ENERGY);
        energy.addSlotInfo(DataType.INPUT, new SlotInfo(true, false, List.of()));
        energy.setDataType(DataType.INPUT, RelativeSide.values());
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        FactoryTier factoryTier = Attribute.getTier(getBlockHolder(), FactoryTier.class);
        tier = factoryTier == null ? FactoryTier.BASIC : factoryTier;
        AttributeFactoryType factoryType = Attribute.get(getBlockHolder(), AttributeFactoryType.class);
        type = factoryType == null ? FactoryType.SMELTING : factoryType.getFactoryType();
        progress = new int[tier.processes];
    }

    @Override
    protected List<IEnergyContainer> getInitialEnergyContainers(IContentsListener listener) {
        AttributeEnergy energy = Attribute.get(getBlockHolder(), AttributeEnergy.class);
        energyContainer = BasicEnergyContainer.input(energy == null ? DEFAULT_STORAGE_PER_PROCESS * tier.processes : energy.getStorage(), listener);
        return List.of(energyContainer);
    }

    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        List<IInventorySlot> slots = new ArrayList<>();
        inputSlots = new ArrayList<>();
        outputSlots = new ArrayList<>();
        for (int i = 0; i < tier.processes; i++) {
            inputSlots.add(inputSlot(listener, 0, 13));
            outputSlots.add(OutputInventorySlot.at(listener, 0, 57));
        }
        addExtraSlots(listener, slots);
        energySlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 7, 13);
        slots.addAll(inputSlots);
        slots.addAll(outputSlots);
        slots.add(energySlot);
        List<IInventorySlot> all = List.copyOf(slots);
        return side -> all;
    }

    /** Subclasses add their own slots (extra input, chemical item, secondary outputs). */
    protected void addExtraSlots(IContentsListener listener, List<IInventorySlot> slots) {
    }

    /** An input slot: anything goes in, only the tile itself and players take out. */
    protected static IInventorySlot inputSlot(IContentsListener listener, int x, int y) {
        // Item insertion is never filtered in this stub, since any stack is accepted, unlike
        // Mekanism, whose factory input slots accept only items that one of the factory's recipes
        // can use.
        return new BasicInventorySlot((stack, automation) -> automation != AutomationType.EXTERNAL, BasicInventorySlot.alwaysTrueBi,
              BasicInventorySlot.alwaysTrue, listener, x, y) {
        };
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        int[] saved = tag.getIntArray(PROGRESS_KEY);
        System.arraycopy(saved, 0, progress, 0, Math.min(saved.length, progress.length));
        sorting = tag.getBoolean(SORTING_KEY);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putIntArray(PROGRESS_KEY, progress.clone());
        tag.putBoolean(SORTING_KEY, sorting);
    }

    @Override
    public IUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new MachineUpgradeData(supportsRedstone(), getControlType(), energyContainer, progress.clone(), energySlot, inputSlots, outputSlots, sorting);
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        if (upgradeData instanceof MachineUpgradeData data) {
            for (int i = 0; i < Math.min(progress.length, data.progress.length); i++) {
                progress[i] = data.progress[i];
            }
            copySlots(data.inputSlots, inputSlots);
            copySlots(data.outputSlots, outputSlots);
            energySlot.setStack(data.energySlot.getStack().copy());
            energyContainer.setEnergy(data.energyContainer.getEnergy());
            sorting = data.sorting;
            if (data.redstone) {
                setControlType(data.controlType);
            }
            setChanged();
        }
    }

    protected static void copySlots(List<IInventorySlot> from, List<IInventorySlot> to) {
        for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
            to.get(i).setStack(from.get(i).getStack().copy());
        }
    }

    /** Whether a configured side may put in or take out, and whether its slots are empty. */
    protected record SlotInfo(boolean canInput, boolean canOutput, List<? extends IInventorySlot> slots) implements ISlotInfo {

        @Override
        public boolean isEmpty() {
            return slots.stream().allMatch(IInventorySlot::isEmpty);
        }
    }
}
