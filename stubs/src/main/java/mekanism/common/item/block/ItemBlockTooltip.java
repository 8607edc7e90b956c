// Stand-in for Mekanism's ItemBlockTooltip: a Mekanism block item whose tooltip shows the block's stats.
package mekanism.common.item.block;

import java.util.List;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.util.StorageUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class ItemBlockTooltip<BLOCK extends Block> extends BlockItem {

    public ItemBlockTooltip(BLOCK block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BLOCK getBlock() {
        return (BLOCK) super.getBlock();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (exposesEnergyCapOrTooltips()) {
            StorageUtils.addStoredEnergy(stack, tooltip, true);
        }
        addStats(stack, context, tooltip, flag);
    }

    /** The block's stats (capacity, rates, contents); nothing by default. */
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Whether the item shows (and exposes) stored energy: true for blocks whose type has an energy attribute. */
    protected boolean exposesEnergyCapOrTooltips() {
        return Attribute.has(getBlock(), AttributeEnergy.class);
    }
}
