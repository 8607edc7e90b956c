// Stand-in for Mekanism's ItemBlockBin: the bin's block item; its tooltip shows the stored items, lock and capacity.
package mekanism.common.item.block;

import java.util.List;
import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.attachments.containers.item.ComponentBackedBinInventorySlot;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.basic.BlockBin;
import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.tier.BinTier;
import mekanism.common.util.text.TextUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemBlockBin extends ItemBlockTooltip<BlockBin> {

    public ItemBlockBin(BlockBin block, Item.Properties properties) {
        super(block, properties);
    }

    /** The bin's tier, from the block type's tier attribute. */
    public BinTier getTier() {
        return Attribute.getTier(getBlock(), BinTier.class);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ComponentBackedBinInventorySlot slot = BinInventorySlot.getForStack(stack);
        BinTier tier = getTier();
        if (slot == null || tier == null) {
            return;
        }
        if (slot.isEmpty()) {
            tooltip.add(MekanismLang.EMPTY.translateColored(EnumColor.DARK_RED));
        } else {
            tooltip.add(MekanismLang.STORING.translateColored(EnumColor.BRIGHT_GREEN, EnumColor.GRAY, slot.getStack()));
            tooltip.add(MekanismLang.ITEM_AMOUNT.translateColored(EnumColor.PURPLE, EnumColor.GRAY, TextUtils.format(slot.getCount())));
        }
        ItemStack lock = slot.getLockStack();
        if (!lock.isEmpty()) {
            tooltip.add(MekanismLang.LOCKED.translateColored(EnumColor.AQUA, EnumColor.GRAY, lock));
        }
        tooltip.add(MekanismLang.CAPACITY_ITEMS.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(tier.getStorage())));
    }

    @Override
    protected boolean exposesEnergyCapOrTooltips() {
        return false;
    }
}
