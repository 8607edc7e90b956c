// Stand-in for Mekanism's TileEntityItemStackChemicalToItemStackFactory: the compressing, purifying and injecting factories,
// which also hold a chemical tank, a chemical item slot and the chemical used so far per process.
package mekanism.common.tile.factory;

import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ChemicalSlotInfo;
import mekanism.common.upgrade.AdvancedMachineUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Mekanism's class, this stub finds and runs no recipes of its own; it only builds the
 * chemical tank, the chemical slot, the per-process usage array and their saving and tier-upgrade
 * handover.
 */
public class TileEntityItemStackChemicalToItemStackFactory extends TileEntityFactory<ItemStackChemicalToItemStackRecipe> {

    /** Chemical storage per process. */
    public static final long CHEMICAL_PER_PROCESS = 210L;
    private static final String USED_KEY = "usedSoFar";

    // Set while the super constructor runs: no initialisers.
    protected IChemicalTank chemicalTank;
    protected ChemicalInventorySlot chemicalSlot;
    protected long[] usedSoFar;

    public TileEntityItemStackChemicalToItemStackFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        configComponent.addSupported(TransmissionType.CHEMICAL);
        ConfigInfo chemical = configComponent.getConfig(TransmissionType.CHEMICAL);
        chemical.addSlotInfo(DataType.INPUT, new ChemicalSlotInfo(true, false, chemicalTank));
        chemical.setDataType(DataType.INPUT, RelativeSide.values());
    }

    @Override
    protected List<IChemicalTank> getInitialChemicalTanks(IContentsListener listener) {
        usedSoFar = new long[tier.processes];
        // This tank accepts any chemical, while Mekanism's factory tank only accepts chemicals
        // that some recipe of the factory can use.
        chemicalTank = BasicChemicalTank.createAllValid(CHEMICAL_PER_PROCESS * tier.processes, listener);
        return List.of(chemicalTank);
    }

    @Override
    protected void addExtraSlots(IContentsListener listener, List<IInventorySlot> slots) {
        chemicalSlot = ChemicalInventorySlot.fillOrConvert(chemicalTank, this::getLevel, listener, 7, 70);
        slots.add(chemicalSlot);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        long[] saved = tag.getLongArray(USED_KEY);
        System.arraycopy(saved, 0, usedSoFar, 0, Math.min(saved.length, usedSoFar.length));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putLongArray(USED_KEY, usedSoFar.clone());
    }

    @Override
    public IUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new AdvancedMachineUpgradeData(supportsRedstone(), getControlType(), energyContainer, progress.clone(), usedSoFar.clone(), chemicalTank,
              chemicalSlot, energySlot, inputSlots, outputSlots, sorting);
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        super.parseUpgradeData(provider, upgradeData);
        if (upgradeData instanceof AdvancedMachineUpgradeData data) {
            chemicalTank.setStack(data.stored.getStack().copy());
            chemicalSlot.setStack(data.chemicalSlot.getStack().copy());
            System.arraycopy(data.usedSoFar, 0, usedSoFar, 0, Math.min(data.usedSoFar.length, usedSoFar.length));
        }
    }
}
