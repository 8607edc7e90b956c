// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and the server's routing of item and block use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = (ServerLevel) player.level();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    /** Right-click in the air: the item's use; a changed or used-up stack replaces the one in hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count) {
            return holder.getResult();
        }
        if (result != stack) {
            player.setItemInHand(hand, result);
        }
        if (isCreative() && !result.isEmpty()) {
            result.setCount(count);
        }
        if (result.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return holder.getResult();
    }

    /**
     * Right-click on a block face, routed as the game does: unless the player sneaks with an item in
     * a hand, the block state's useItemOn comes first (its consuming result ends the use); when it
     * answers PASS_TO_DEFAULT_BLOCK_INTERACTION with the main hand, useWithoutItem comes next; then
     * the item's useOn (its count kept in creative).
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean holdsItem = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        boolean bypassBlock = player.isShiftKeyDown() && holdsItem;
        if (!bypassBlock) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }
}
