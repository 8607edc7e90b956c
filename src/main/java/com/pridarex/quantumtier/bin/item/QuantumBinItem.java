/*
 * Shows the contents of a quantum bin in the item tooltip. It reads the bin slot stored on the
 * stack and lists the stored item and count, or an empty notice, then any locked item and the
 * bin's capacity.
 */
package com.pridarex.quantumtier.bin.item;

import com.pridarex.quantumtier.QuantumTierConstants;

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

public final class QuantumBinItem extends ItemBlockBin {

    public QuantumBinItem(BlockBin block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ComponentBackedBinInventorySlot slot = BinInventorySlot.getForStack(stack);
        // A stack without bin slot data gets no stats lines at all, not even the capacity line.
        if (slot == null) {
            return;
        }
        if (slot.isEmpty()) {
            tooltip.add(MekanismLang.EMPTY.translateColored(EnumColor.DARK_RED));
        } else {
            // The stored item and its count are two separate lines; the count is passed through
            // TextUtils.format for display.
            tooltip.add(MekanismLang.STORING.translateColored(EnumColor.BRIGHT_GREEN, EnumColor.GRAY, slot.getStack()));
            tooltip.add(MekanismLang.ITEM_AMOUNT.translateColored(EnumColor.PURPLE, EnumColor.GRAY, TextUtils.format(slot.getCount())));
        }
        // The lock is shown apart from the contents, so an empty bin can still show a locked item.
        ItemStack lockStack = slot.getLockStack();
        if (!lockStack.isEmpty()) {
            tooltip.add(MekanismLang.LOCKED.translateColored(EnumColor.AQUA, EnumColor.GRAY, lockStack));
        }
        // Capacity comes from the mod's own BIN_CAPACITY constant, not from the ULTIMATE tier the
        // block type is built with.
        tooltip.add(MekanismLang.CAPACITY_ITEMS.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                TextUtils.format(QuantumTierConstants.BIN_CAPACITY)));
    }
}
