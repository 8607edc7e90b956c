/*
 * Lets a sneaking player install upgrades of one fixed Mekanism type straight into a nuclear
 * factory or nuclear smelting factory by using the item on it. useOn finds the block entity at the
 * clicked position and asks it whether this item's upgrade is supported. On the server it then
 * asks the factory to install up to the held count and shrinks the stack by the number the factory
 * reports. On the client nothing is installed and only success is reported.
 */
package com.pridarex.item;

import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;

import mekanism.api.Upgrade;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class NuclearUpgradeItem extends Item {

    /**
     * Set once at construction; passed to the factory for both the support check and the install,
     * so one item class serves every upgrade type.
     */
    private final Upgrade upgrade;

    public NuclearUpgradeItem(Properties properties, Upgrade upgrade) {
        super(properties);
        this.upgrade = upgrade;
    }

    public Upgrade upgradeType() {
        return upgrade;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only a sneaking player installs; any other use passes the click on to other handling.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        int installed = 0;
        ItemStack held = context.getItemInHand();
        boolean supported;
        if (blockEntity instanceof NuclearFactoryBlockEntity factory) {
            supported = factory.supportsNuclearUpgrade(upgrade);
            if (supported && !context.getLevel().isClientSide) {
                // The whole stack count is offered and the factory returns how many it accepted,
                // e.g. if it takes 3 of a held 5, the stack drops to 2.
                installed = factory.installNuclearUpgrades(upgrade, held.getCount());
            }
        } else if (blockEntity instanceof NuclearSmeltingFactoryBlockEntity smeltingFactory) {
            supported = smeltingFactory.supportsNuclearUpgrade(upgrade);
            if (supported && !context.getLevel().isClientSide) {
                installed = smeltingFactory.installNuclearUpgrades(upgrade, held.getCount());
            }
        } else {
            return InteractionResult.PASS;
        }

        // An unsupported upgrade passes on both sides, so the stack is never touched.
        if (!supported) {
            return InteractionResult.PASS;
        }
        // installed can only be nonzero on the server, so the client never shrinks the stack.
        if (!context.getLevel().isClientSide && installed > 0) {
            held.shrink(installed);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
