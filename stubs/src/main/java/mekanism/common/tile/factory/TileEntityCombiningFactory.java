// Stand-in for Mekanism's TileEntityCombiningFactory: the combining factory, with its extra (secondary input) slot.
package mekanism.common.tile.factory;

import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.recipes.CombinerRecipe;
import mekanism.common.upgrade.CombinerUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityCombiningFactory extends TileEntityFactory<CombinerRecipe> {

    // Set while the super constructor runs: no initialiser.
    protected IInventorySlot extraSlot;

    public TileEntityCombiningFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void addExtraSlots(IContentsListener listener, List<IInventorySlot> slots) {
        // Because it reuses the unfiltered input slot, the extra slot here takes any item, unlike
        // Mekanism's combining factory, which accepts only items valid as a combiner's extra
        // input.
        extraSlot = inputSlot(listener, 7, 57);
        slots.add(extraSlot);
    }

    @Override
    public IUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new CombinerUpgradeData(supportsRedstone(), getControlType(), energyContainer, progress.clone(), energySlot, extraSlot, inputSlots, outputSlots,
              sorting);
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        super.parseUpgradeData(provider, upgradeData);
        if (upgradeData instanceof CombinerUpgradeData data) {
            extraSlot.setStack(data.extraSlot.getStack().copy());
        }
    }
}
