/*
 * Block item for the quantum induction provider, adding one tooltip stat line with the output rate
 * from QuantumTierConstants when the Mekanism base class builds the tooltip. Unlike the cell item,
 * it shows no stored energy and does not override the base energy hook.
 */
package com.pridarex.quantumtier.induction.item;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.induction.tile.QuantumInductionProviderTile;

import java.util.List;

import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class QuantumInductionProviderItem extends ItemBlockTooltip<BlockTile<QuantumInductionProviderTile, BlockTypeTile<QuantumInductionProviderTile>>> {

    private static final TextColor QUANTUM_GREEN = TextColor.fromRgb(0x5AFF00);

    public QuantumInductionProviderItem(BlockTile<QuantumInductionProviderTile, BlockTypeTile<QuantumInductionProviderTile>> block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The rate is read from the constant, so every provider stack shows the same value
        // whatever data it carries. The label reuses Mekanism's induction port output text.
        tooltip.add(MekanismLang.INDUCTION_PORT_OUTPUT_RATE.translateColored(QUANTUM_GREEN, EnumColor.GRAY, EnergyDisplay.of(QuantumTierConstants.INDUCTION_PROVIDER_OUTPUT)));
    }
}
