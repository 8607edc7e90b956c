/*
 * Lets a sneaking player install quantum efficiency upgrades into a quantum factory or quantum
 * smelting factory by using the item on it. On the server the factory is offered the whole held
 * count and returns how many it took, and that many are removed from the stack. On the client
 * nothing is installed and success is only reported. Unlike NuclearUpgradeItem, no support check
 * is made, so any quantum factory target returns success even when it takes none.
 */
package com.pridarex.item;

import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class QuantumEfficiencyUpgradeItem extends Item {

    /**
     * Public constants: an upgrade count cap of 8 and a reduction cap of 0.50 as a fraction, i.e.
     * half.
     */
    public static final int MAX_UPGRADES = 8;
    public static final double MAX_ENERGY_REDUCTION = 0.50D;

    public QuantumEfficiencyUpgradeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only sneaking use installs; otherwise the click passes.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        int installed = 0;
        ItemStack held = context.getItemInHand();
        if (blockEntity instanceof QuantumFactoryBlockEntity factory) {
            if (!context.getLevel().isClientSide) {
                // The factory decides how many of the offered count fit; e.g. offering 10 when it
                // accepts 3 returns 3.
                installed = factory.installQuantumEfficiencyUpgrades(held.getCount());
            }
        } else if (blockEntity instanceof QuantumSmeltingFactoryBlockEntity smeltingFactory) {
            if (!context.getLevel().isClientSide) {
                installed = smeltingFactory.installQuantumEfficiencyUpgrades(held.getCount());
            }
        } else {
            return InteractionResult.PASS;
        }

        // installed can only be nonzero on the server, so the client never shrinks the stack.
        if (!context.getLevel().isClientSide && installed > 0) {
            held.shrink(installed);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
