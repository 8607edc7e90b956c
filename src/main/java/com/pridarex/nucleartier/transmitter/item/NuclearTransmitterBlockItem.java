/*
 * Adds tier-specific stats to a nuclear transmitter's item tooltip, choosing the lines by the Kind
 * fixed at construction. Capacities and pull rates are read from NuclearTransmitterConstants, so
 * the tooltip follows the same values the content classes use. The conductor's conduction and
 * insulation figures are literals here.
 */
package com.pridarex.nucleartier.transmitter.item;

import com.pridarex.nucleartier.transmitter.NuclearTransmitterConstants;

import java.util.List;

import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.util.UnitDisplayUtils;
import mekanism.common.util.text.EnergyDisplay;
import mekanism.common.util.text.TextUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public final class NuclearTransmitterBlockItem extends BlockItem{
    /**
     * Selects which lines appendHoverText adds; each registered block item is given exactly one.
     */
    public enum Kind{
        CABLE,
        PIPE,
        TUBE,
        TRANSPORTER,
        CONDUCTOR
    }

    private final Kind kind;

    public NuclearTransmitterBlockItem(final Block block, final Item.Properties properties, final Kind kind){
        super(block, properties);
        this.kind = kind;
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltip, final TooltipFlag flag){
        // The inherited lines come first, so the nuclear stats appear below them.
        super.appendHoverText(stack, context, tooltip, flag);
        switch(kind){
            case CABLE -> tooltip.add(MekanismLang.CAPACITY_PER_TICK.translateColored(EnumColor.INDIGO, EnumColor.GRAY, EnergyDisplay.of(NuclearTransmitterConstants.CABLE_CAPACITY)));
            case PIPE -> {
                tooltip.add(MekanismLang.CAPACITY_MB_PER_TICK.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(NuclearTransmitterConstants.PIPE_CAPACITY)));
                tooltip.add(MekanismLang.PUMP_RATE_MB.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(NuclearTransmitterConstants.PIPE_PULL)));
            }
            case TUBE -> {
                tooltip.add(MekanismLang.CAPACITY_MB_PER_TICK.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(NuclearTransmitterConstants.TUBE_CAPACITY)));
                tooltip.add(MekanismLang.PUMP_RATE_MB.translateColored(EnumColor.INDIGO, EnumColor.GRAY, TextUtils.format(NuclearTransmitterConstants.TUBE_PULL)));
            }
            case TRANSPORTER -> {
                // Clamped to at least 1, because a zero tick rate would make the next line come
                // out as 100 / infinity = 0, and a negative one would make both rates negative.
                final float tickRate = Math.max(context.tickRate(), 1.0F);
                // Algebraically equals tickRate; at 20 ticks per second, 100 / (100 / 20) = 100 /
                // 5 = 20.
                final double rate = NuclearTransmitterConstants.TRANSPORTER_SPEED / (NuclearTransmitterConstants.TRANSPORTER_SPEED / tickRate);
                // TRANSPORTER_PULL is 128, so at 20 ticks per second this shows 128 * 20 / 10 =
                // 256.
                final double pull = NuclearTransmitterConstants.TRANSPORTER_PULL * tickRate / 10.0F;
                tooltip.add(MekanismLang.SPEED.translateColored(EnumColor.INDIGO, EnumColor.GRAY, UnitDisplayUtils.roundDecimals(rate)));
                tooltip.add(MekanismLang.PUMP_RATE.translateColored(EnumColor.INDIGO, EnumColor.GRAY, UnitDisplayUtils.roundDecimals(pull)));
            }
            case CONDUCTOR -> {
                // These two values are fixed here and follow no constant, unlike the heat capacity
                // below.
                tooltip.add(MekanismLang.CONDUCTION.translateColored(EnumColor.INDIGO, EnumColor.GRAY, 5.0D));
                tooltip.add(MekanismLang.INSULATION.translateColored(EnumColor.INDIGO, EnumColor.GRAY, 0.2D));
                tooltip.add(MekanismLang.HEAT_CAPACITY.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                    NuclearTransmitterConstants.CONDUCTOR_HEAT_CAPACITY));
            }
        }
    }
}
