/*
 * Block item for the nuclear induction cell. Its tooltip stats show a fixed capacity figure and
 * the energy stored on the stack, and it returns false from the base class's
 * exposesEnergyCapOrTooltips hook.
 */
package com.pridarex.nucleartier.induction.item;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.induction.tile.NuclearInductionCellTile;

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

public class NuclearInductionCellItem extends ItemBlockTooltip<BlockTile<NuclearInductionCellTile, BlockTypeTile<NuclearInductionCellTile>>> {

    /**
     * Yellow for the capacity label; the provider item declares the same colour, so the two
     * tooltips match.
     */
    private static final TextColor NUCLEAR_YELLOW = TextColor.fromRgb(0xFFD83D);

    public NuclearInductionCellItem(BlockTile<NuclearInductionCellTile, BlockTypeTile<NuclearInductionCellTile>> block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected void addStats(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Capacity comes from the shared constant, not from the stack, so every cell stack lists
        // the same figure, with the label in yellow and the value in gray.
        tooltip.add(MekanismLang.CAPACITY.translateColored(NUCLEAR_YELLOW, EnumColor.GRAY, EnergyDisplay.of(NuclearTierConstants.INDUCTION_CELL_CAPACITY)));
        StorageUtils.addStoredEnergy(stack, tooltip, false);
    }

    @Override
    protected boolean exposesEnergyCapOrTooltips() {
        return false;
    }
}
