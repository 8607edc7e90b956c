/*
 * A guide item limited to one per stack that, when used, prints seven translated guide sections to
 * the player's chat.
 */
package com.pridarex.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PridaRexGuideItem extends Item {

    public PridaRexGuideItem(Properties properties) {
        // stacksTo(1) is applied to whatever properties are passed in, so the stack size cannot be
        // raised from outside.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Messages are sent only on the server, so the player sees each line once. The false
        // argument sends them to chat rather than the action bar.
        if (!level.isClientSide) {
            player.displayClientMessage(Component.translatable("guide.pridarex.header"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.processing"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.materials"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.nuclear_tier"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.quantum_tier"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.utilities"), false);
            player.displayClientMessage(Component.translatable("guide.pridarex.jei"), false);
        }

        // Success is returned on both sides with the unchanged stack, so the guide is never
        // consumed.
        return InteractionResultHolder.success(stack);
    }
}
