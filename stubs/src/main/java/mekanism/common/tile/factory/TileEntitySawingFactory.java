// Stand-in for Mekanism's TileEntitySawingFactory: the sawing factory, with a secondary output slot per process.
package mekanism.common.tile.factory;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.recipes.SawmillRecipe;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.upgrade.IUpgradeData;
import mekanism.common.upgrade.SawmillUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Mekanism's class, this stub handles no sawmill recipes.
 */
public class TileEntitySawingFactory extends TileEntityFactory<SawmillRecipe> {

    // Set while the super constructor runs: no initialiser.
    protected List<IInventorySlot> secondaryOutputSlots;

    public TileEntitySawingFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void addExtraSlots(IContentsListener listener, List<IInventorySlot> slots) {
        secondaryOutputSlots = new ArrayList<>();
        for (int i = 0; i < tier.processes; i++) {
            // Every secondary slot gets the same position here, while Mekanism's factory sets each
            // slot's x from its process index.
            secondaryOutputSlots.add(OutputInventorySlot.at(listener, 0, 77));
        }
        slots.addAll(secondaryOutputSlots);
    }

    /** The output list holds the main outputs, then the secondary outputs. */
    @Override
    public IUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        List<IInventorySlot> outputs = new ArrayList<>(outputSlots);
        outputs.addAll(secondaryOutputSlots);
        return new SawmillUpgradeData(supportsRedstone(), getControlType(), energyContainer, progress.clone(), energySlot, inputSlots, outputs, sorting);
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        super.parseUpgradeData(provider, upgradeData);
        if (upgradeData instanceof SawmillUpgradeData data && data.outputSlots.size() > outputSlots.size()) {
            copySlots(data.outputSlots.subList(outputSlots.size(), data.outputSlots.size()), secondaryOutputSlots);
        }
    }
}
