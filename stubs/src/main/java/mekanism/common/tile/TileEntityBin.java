// Stand-in for Mekanism's TileEntityBin: a bin tile whose single bin slot holds up to its tier's storage of one item.
package mekanism.common.tile;

import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.tier.BinTier;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.upgrade.BinUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Mekanism's bin, which pushes its items into the block below while it is active, this stub
 * has no server tick of its own, so the bin never moves items by itself.
 */
public class TileEntityBin extends TileEntityMekanism {

    // Both fields are set while the super constructor runs (presetVariables, getInitialInventory): no initialisers.
    public BinTier tier;
    private BinInventorySlot binSlot;

    public TileEntityBin(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        BinTier binTier = Attribute.getTier(getBlockHolder(), BinTier.class);
        tier = binTier == null ? BinTier.BASIC : binTier;
    }

    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        binSlot = BinInventorySlot.create(listener, tier);
        BinInventorySlot slot = binSlot;
        return side -> List.of(slot);
    }

    public BinInventorySlot getBinSlot() {
        return binSlot;
    }

    @Override
    public BinUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new BinUpgradeData(supportsRedstone(), getControlType(), getBinSlot());
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        if (upgradeData instanceof BinUpgradeData data) {
            binSlot.setStack(data.binSlot.getStack().copy());
            if (data.redstone) {
                setControlType(data.controlType);
            }
            setChanged();
        }
    }
}
