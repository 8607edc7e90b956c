// Stand-in for Mekanism's TileEntityChemicalTank: stores one chemical up to its tier's storage, pushes up to its tier's output
// per tick out of OUTPUT sides, may dump (void) its contents, and hands its contents and slots to an upgraded tank.
package mekanism.common.tile;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.ChemicalTankTier;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.upgrade.ChemicalTankUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityChemicalTank extends TileEntityConfigurableMachine {

    private static final String DUMPING_KEY = "dumping";

    // Set while the super constructor runs: no initialisers.
    public ChemicalTankTier tier;
    private IChemicalTank chemicalTank;
    private ChemicalInventorySlot drainSlot;
    private ChemicalInventorySlot fillSlot;
    private GasMode dumping = GasMode.IDLE;

    public TileEntityChemicalTank(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        configComponent.addSupported(TransmissionType.CHEMICAL);
        ConfigInfo chemical = configComponent.getConfig(TransmissionType.CHEMICAL);
        chemical.setCanEject(true);
        chemical.addSlotInfo(DataType.INPUT, new ChemicalSlotInfo(true, false, chemicalTank));
        chemical.addSlotInfo(DataType.OUTPUT, new ChemicalSlotInfo(false, true, chemicalTank));
        chemical.setDataType(DataType.INPUT, RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.BACK, RelativeSide.TOP, RelativeSide.BOTTOM);
        chemical.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
        chemical.setEjecting(true);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        ChemicalTankTier tankTier = Attribute.getTier(getBlockHolder(), ChemicalTankTier.class);
        tier = tankTier == null ? ChemicalTankTier.BASIC : tankTier;
    }

    @Override
    protected List<IChemicalTank> getInitialChemicalTanks(IContentsListener listener) {
        chemicalTank = BasicChemicalTank.createAllValid(tier.getStorage(), listener);
        return List.of(chemicalTank);
    }

    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        drainSlot = ChemicalInventorySlot.drain(chemicalTank, listener, 16, 16);
        fillSlot = ChemicalInventorySlot.fill(chemicalTank, listener, 16, 48);
        List<ChemicalInventorySlot> slots = List.of(drainSlot, fillSlot);
        return side -> List.copyOf(slots);
    }

    /** Ejects up to the tier output to OUTPUT sides, then dumps as the dumping mode says. */
    @Override
    protected void onUpdateServer() {
        // Unlike Mekanism's tank, which each tick also moves chemicals between the tank and the
        // items in its drain and fill slots, this stub never calls on those slots while ticking.
        super.onUpdateServer();
        ConfigInfo info = configComponent.getConfig(TransmissionType.CHEMICAL);
        if (level != null && info != null && info.isEjecting() && !chemicalTank.isEmpty()) {
            long budget = tier.getOutput();
            for (Direction direction : Direction.values()) {
                if (budget <= 0 || chemicalTank.isEmpty()) {
                    break;
                }
                if (!info.getDataType(RelativeSide.fromDirections(getDirection(), direction)).canOutput()) {
                    continue;
                }
                IChemicalHandler target = level.getCapability(Capabilities.CHEMICAL.block(), worldPosition.relative(direction), direction.getOpposite());
                if (target != null) {
                    ChemicalStack offered = chemicalTank.extract(budget, Action.SIMULATE, AutomationType.INTERNAL);
                    long sent = offered.getAmount() - target.insertChemical(offered, Action.EXECUTE).getAmount();
                    if (sent > 0) {
                        chemicalTank.extract(sent, Action.EXECUTE, AutomationType.INTERNAL);
                        budget -= sent;
                    }
                }
            }
        }
        if (dumping == GasMode.DUMPING && !chemicalTank.isEmpty()) {
            chemicalTank.shrinkStack(tier.getOutput(), Action.EXECUTE);
        } else if (dumping == GasMode.DUMPING_EXCESS) {
            long target = chemicalTank.getCapacity() * 99 / 100;
            if (chemicalTank.getStored() > target) {
                chemicalTank.shrinkStack(Math.min(chemicalTank.getStored() - target, tier.getOutput()), Action.EXECUTE);
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        GasMode[] modes = GasMode.values();
        dumping = modes[Math.floorMod(tag.getInt(DUMPING_KEY), modes.length)];
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt(DUMPING_KEY, dumping.ordinal());
    }

    @Override
    public ChemicalTankUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new ChemicalTankUpgradeData(supportsRedstone(), getControlType(), drainSlot, fillSlot, dumping, chemicalTank.getStack().copy());
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        if (upgradeData instanceof ChemicalTankUpgradeData data) {
            ChemicalStack stored = data.storedChemical.copy();
            if (stored.getAmount() > chemicalTank.getCapacity()) {
                stored.setAmount(chemicalTank.getCapacity());
            }
            chemicalTank.setStackUnchecked(stored);
            drainSlot.setStack(data.drainSlot.getStack().copy());
            fillSlot.setStack(data.fillSlot.getStack().copy());
            dumping = data.dumping;
            if (data.redstone) {
                setControlType(data.controlType);
            }
            setChanged();
        }
    }

    /** What the tank does with its contents: keep them, void what is above 99% full, or void them. */
    public enum GasMode {
        IDLE,
        DUMPING_EXCESS,
        DUMPING
    }
}
