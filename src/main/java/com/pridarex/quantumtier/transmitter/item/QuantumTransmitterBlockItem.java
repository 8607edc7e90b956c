/*
 * Block item for the quantum transmitters that adds stat lines to the hover tooltip after the base
 * BlockItem lines. Each instance carries a Kind fixed when it is built, and appendHoverText
 * switches on that Kind to pick which QuantumTransmitterConstants values to show. Each line goes
 * through a Mekanism lang entry in indigo and gray.
 */
package com.pridarex.quantumtier.transmitter.item;

import com.pridarex.quantumtier.transmitter.QuantumTransmitterConstants;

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

/**
 * Block item that lists the quantum transmitter stats in its tooltip.
 */
public final class QuantumTransmitterBlockItem extends BlockItem {
    /**
     * Which transmitter the item stands for; in this class it is read only to choose the tooltip
     * branch.
     */
    public enum Kind {
        CABLE,
        PIPE,
        TUBE,
        TRANSPORTER,
        CONDUCTOR
    }

    private final Kind kind;

    /**
     * The kind is stored once here and never reassigned.
     */
    public QuantumTransmitterBlockItem(Block block, Item.Properties properties, Kind kind) {
        super(block, properties);
        this.kind = kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        // The base lines are added first, so the quantum stats follow them.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        switch (kind) {
            case CABLE -> tooltipComponents.add(MekanismLang.CAPACITY_PER_TICK.translateColored(EnumColor.INDIGO,
                    EnumColor.GRAY, EnergyDisplay.of(QuantumTransmitterConstants.CABLE_CAPACITY)));

            case PIPE -> {
                tooltipComponents.add(MekanismLang.CAPACITY_MB_PER_TICK.translateColored(EnumColor.INDIGO,
                        EnumColor.GRAY, TextUtils.format(QuantumTransmitterConstants.PIPE_CAPACITY)));
                // PIPE_PULL is an int, so it is cast to long to be formatted the same way as the
                // long capacity values.
                tooltipComponents.add(MekanismLang.PUMP_RATE_MB.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        TextUtils.format((long) QuantumTransmitterConstants.PIPE_PULL)));
            }

            case TUBE -> {
                tooltipComponents.add(MekanismLang.CAPACITY_MB_PER_TICK.translateColored(EnumColor.INDIGO,
                        EnumColor.GRAY, TextUtils.format(QuantumTransmitterConstants.TUBE_CAPACITY)));
                tooltipComponents.add(MekanismLang.PUMP_RATE_MB.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        TextUtils.format(QuantumTransmitterConstants.TUBE_PULL)));
            }

            case TRANSPORTER -> {
                // Speed and pull rate scale with the current tick rate.
                float tickRate = Math.max(context.tickRate(), 1F);
                // The tick rate is clamped to at least 1, which keeps the divisor 100 / tickRate
                // finite; at a tick rate of 20, speed is 200 / (100 / 20) = 40 and pull is 256 *
                // 20 / 10 = 512.
                double speed = QuantumTransmitterConstants.TRANSPORTER_SPEED / (100F / tickRate);
                double pull = QuantumTransmitterConstants.TRANSPORTER_PULL * tickRate / 10F;
                tooltipComponents.add(MekanismLang.SPEED.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        UnitDisplayUtils.roundDecimals(speed)));
                tooltipComponents.add(MekanismLang.PUMP_RATE.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        UnitDisplayUtils.roundDecimals(pull)));
            }

            case CONDUCTOR -> {
                // Conduction 5.0 and insulation 0.2 are literal figures here; only the heat
                // capacity comes from the constants class.
                tooltipComponents.add(MekanismLang.CONDUCTION.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        5.0D));
                tooltipComponents.add(MekanismLang.INSULATION.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        0.2D));
                tooltipComponents.add(MekanismLang.HEAT_CAPACITY.translateColored(EnumColor.INDIGO, EnumColor.GRAY,
                        QuantumTransmitterConstants.CONDUCTOR_HEAT_CAPACITY));
            }
        }
    }
}
