/*
 * Builds the item tooltip for the nuclear bin from the bin slot stored on the stack. It shows
 * either the contents or an empty marker, then the lock item if one is set, then a capacity figure
 * taken from NuclearTierConstants.
 */
package com.pridarex.nucleartier.bin.item;

import com.pridarex.nucleartier.NuclearTierConstants;

import java.util.List;

import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.attachments.containers.item.ComponentBackedBinInventorySlot;
import mekanism.common.block.basic.BlockBin;
import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.item.block.ItemBlockBin;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class NuclearBinItem extends ItemBlockBin {

    public NuclearBinItem(BlockBin block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A stack with no bin slot gives null, and then no stats lines are added at all, not even
        // capacity.
        ComponentBackedBinInventorySlot slot = BinInventorySlot.getForStack(stack);
        if (slot == null) {
            return;
        }
        // An empty bin shows only the empty marker. Otherwise the stored item is shown, followed
        // by its count formatted with TextUtils.
        if (slot.isEmpty()) {
            tooltip.add(MekanismLang.EMPTY.translateColored(EnumColor.DARK_RED));
        } else {
            tooltip.add(MekanismLang.STORING.translateColored(
                EnumColor.BRIGHT_GREEN,
                EnumColor.GRAY,
                slot.getStack()
            ));
            tooltip.add(MekanismLang.ITEM_AMOUNT.translateColored(
                EnumColor.PURPLE,
                EnumColor.GRAY,
                TextUtils.format(slot.getCount())
            ));
        }
        // The lock is checked separately from emptiness, so a locked but empty bin shows both the
        // empty marker and the locked item.
        ItemStack lock = slot.getLockStack();
        if (!lock.isEmpty()) {
            tooltip.add(MekanismLang.LOCKED.translateColored(EnumColor.AQUA, EnumColor.GRAY, lock));
        }
        // Capacity comes from the shared constant, 2,097,152 by default, so changing BIN_CAPACITY
        // changes this figure.
        tooltip.add(MekanismLang.CAPACITY_ITEMS.translateColored(
            EnumColor.INDIGO,
            EnumColor.GRAY,
            TextUtils.format(NuclearTierConstants.BIN_CAPACITY)
        ));
    }
}
