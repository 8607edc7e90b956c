/*
 * Block item for the quantum induction cell, whose tooltip shows a fixed capacity from
 * QuantumTierConstants followed by the energy stored in the stack. The Mekanism base class builds
 * the tooltip and calls addStats for these two lines, while the overridden hook returns false to
 * switch off the base energy handling.
 */
package com.pridarex.quantumtier.induction.item;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.induction.tile.QuantumInductionCellTile;

import java.util.List;

import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.util.StorageUtils;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class QuantumInductionCellItem extends ItemBlockTooltip<BlockTile<QuantumInductionCellTile, BlockTypeTile<QuantumInductionCellTile>>> {

    /**
     * Same value as the colour in the provider item but defined separately in each class, so
     * change both together to keep the tooltips matching.
     */
    private static final TextColor QUANTUM_GREEN = TextColor.fromRgb(0x5AFF00);

    public QuantumInductionCellItem(BlockTile<QuantumInductionCellTile, BlockTypeTile<QuantumInductionCellTile>> block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The capacity comes from the shared constant rather than the stack, so every cell item
        // shows the same figure.
        tooltip.add(MekanismLang.CAPACITY.translateColored(QUANTUM_GREEN, EnumColor.GRAY, EnergyDisplay.of(QuantumTierConstants.INDUCTION_CELL_CAPACITY)));
        StorageUtils.addStoredEnergy(stack, tooltip, false);
    }

    @Override
    protected boolean exposesEnergyCapOrTooltips() {
        return false;
    }
}
