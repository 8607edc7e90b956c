// Stand-in for Mekanism's TileEntityFluidTank: stores one fluid up to its tier's storage, fills/empties containers in its
// slots per its edit mode, pushes up to its tier's output down while active, and hands its contents to an upgraded tank.
package mekanism.common.tile;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeStateActive;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.slot.FluidInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.tier.FluidTankTier;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.IFluidContainerManager;
import mekanism.common.upgrade.FluidTankUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class TileEntityFluidTank extends TileEntityMekanism implements IFluidContainerManager {

    private static final String EDIT_MODE_KEY = "editMode";

    // Set while the super constructor runs: no initialisers.
    public FluidTankTier tier;
    private IExtendedFluidTank fluidTank;
    private FluidInventorySlot inputSlot;
    private OutputInventorySlot outputSlot;
    private ContainerEditMode editMode = ContainerEditMode.BOTH;

    public TileEntityFluidTank(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        FluidTankTier tankTier = Attribute.getTier(getBlockHolder(), FluidTankTier.class);
        tier = tankTier == null ? FluidTankTier.BASIC : tankTier;
    }

    @Override
    protected List<IExtendedFluidTank> getInitialFluidTanks(IContentsListener listener) {
        fluidTank = BasicFluidTank.create(tier.getStorage(), listener);
        return List.of(fluidTank);
    }

    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        inputSlot = FluidInventorySlot.input(fluidTank, listener, 146, 19);
        outputSlot = OutputInventorySlot.at(listener, 146, 51);
        return side -> List.of(inputSlot, outputSlot);
    }

    @Override
    public ContainerEditMode getContainerEditMode() {
        return editMode;
    }

    @Override
    public void setContainerEditMode(ContainerEditMode mode) {
        this.editMode = mode;
        setChanged();
    }

    @Override
    protected void onUpdateServer() {
        super.onUpdateServer();
        inputSlot.handleTank(outputSlot, editMode);
        if (level != null && AttributeStateActive.isActive(getBlockState()) && !fluidTank.isEmpty()) {
            IFluidHandler below = level.getCapability(Capabilities.FLUID.block(), worldPosition.relative(Direction.DOWN), Direction.UP);
            if (below != null) {
                FluidStack offered = fluidTank.extract(tier.getOutput(), Action.SIMULATE, AutomationType.INTERNAL);
                int sent = below.fill(offered, IFluidHandler.FluidAction.EXECUTE);
                if (sent > 0) {
                    fluidTank.extract(sent, Action.EXECUTE, AutomationType.INTERNAL);
                }
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        editMode = ContainerEditMode.byIndex(tag.getInt(EDIT_MODE_KEY));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt(EDIT_MODE_KEY, editMode.ordinal());
    }

    @Override
    public FluidTankUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new FluidTankUpgradeData(supportsRedstone(), getControlType(), inputSlot, outputSlot, editMode, fluidTank.getFluid().copy());
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        if (upgradeData instanceof FluidTankUpgradeData data) {
            FluidStack stored = data.stored.copy();
            if (stored.getAmount() > fluidTank.getCapacity()) {
                stored.setAmount(fluidTank.getCapacity());
            }
            fluidTank.setStackUnchecked(stored);
            inputSlot.setStack(data.inputSlot.getStack().copy());
            outputSlot.setStack(data.outputSlot.getStack().copy());
            editMode = data.editMode;
            if (data.redstone) {
                setControlType(data.controlType);
            }
            setChanged();
        }
    }
}
