/*
 * Installs upgrade items straight into the two Quantum factory block entity types when a sneaking
 * player right-clicks one. The item asks the factory whether it accepts this upgrade type, then on
 * the server offers the whole held stack and shrinks the stack by however many the factory reports
 * it took. The client does no install, so the stack changes only on the server.
 */
package com.pridarex.item;

import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;

import mekanism.api.Upgrade;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Explicit shift-right-click install for Quantum-tier factories. */
public final class QuantumUpgradeItem extends Item {
    /**
     * Upgrade type this item installs, fixed for the item instance by the constructor and reported
     * by upgradeType.
     */
    private final Upgrade upgrade;

    public QuantumUpgradeItem(Properties properties, Upgrade upgrade) {
        super(properties);
        this.upgrade = upgrade;
    }

    public Upgrade upgradeType() {
        return upgrade;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // A missing player or a click without sneaking passes, so the block's normal use still
        // runs.
        if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;

        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        // Stays 0 on the client and when the factory takes nothing, so the stack shrinks only for
        // a real server-side install.
        int consumed = 0;
        boolean supported = false;
        ItemStack stack = context.getItemInHand();

        if (blockEntity instanceof QuantumFactoryBlockEntity factory) {
            supported = factory.supportsQuantumUpgrade(upgrade);
            if (supported && !context.getLevel().isClientSide) {
                // The whole held count is offered and the factory returns how many it used; with
                // 16 held and a return of 3, the stack drops to 13.
                consumed = factory.installQuantumUpgrades(upgrade, stack.getCount());
            }
        } else if (blockEntity instanceof QuantumSmeltingFactoryBlockEntity smelter) {
            supported = smelter.supportsQuantumUpgrade(upgrade);
            if (supported && !context.getLevel().isClientSide) {
                consumed = smelter.installQuantumUpgrades(upgrade, stack.getCount());
            }
        } else {
            return InteractionResult.PASS;
        }

        // Unsupported upgrade types pass rather than succeed, so another use handler can still
        // act.
        if (!supported) return InteractionResult.PASS;
        if (!context.getLevel().isClientSide && consumed > 0) {
            stack.shrink(consumed);
        }
        // A supported click succeeds on both sides even when nothing was installed; sidedSuccess
        // gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
