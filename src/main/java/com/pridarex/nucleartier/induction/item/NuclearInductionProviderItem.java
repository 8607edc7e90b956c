/*
 * Block item for the nuclear induction provider whose tooltip stats hold a single line: the output
 * rate, taken from a shared constant and drawn with a yellow label and a gray value.
 */
package com.pridarex.nucleartier.induction.item;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.induction.tile.NuclearInductionProviderTile;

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

public class NuclearInductionProviderItem extends ItemBlockTooltip<BlockTile<NuclearInductionProviderTile, BlockTypeTile<NuclearInductionProviderTile>>> {

    /**
     * Same yellow as the induction cell item, so both blocks' tooltips match.
     */
    private static final TextColor NUCLEAR_YELLOW = TextColor.fromRgb(0xFFD83D);

    public NuclearInductionProviderItem(BlockTile<NuclearInductionProviderTile, BlockTypeTile<NuclearInductionProviderTile>> block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Unlike the cell item, no stored-energy line is added, so every provider stack shows the
        // same rate whatever data it carries.
        tooltip.add(MekanismLang.INDUCTION_PORT_OUTPUT_RATE.translateColored(NUCLEAR_YELLOW, EnumColor.GRAY, EnergyDisplay.of(NuclearTierConstants.INDUCTION_PROVIDER_OUTPUT)));
    }
}
