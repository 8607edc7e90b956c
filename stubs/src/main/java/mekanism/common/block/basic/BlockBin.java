// Stand-in for Mekanism's BlockBin: the bin block, whose tile is a TileEntityBin (or a subclass) from its machine type; using an item on it inserts the item.
package mekanism.common.block.basic;

import java.util.function.UnaryOperator;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.tile.TileEntityBin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockBin extends BlockTile<TileEntityBin, BlockTypeTile<TileEntityBin>> {

    /** Accepts a type for any bin tile subclass (for example a Machine of an add-on's bin tile). */
    public BlockBin(BlockTypeTile<? extends TileEntityBin> type, UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
        super(widen(type), propertiesModifier);
    }

    @SuppressWarnings("unchecked")
    private static BlockTypeTile<TileEntityBin> widen(BlockTypeTile<? extends TileEntityBin> type) {
        return (BlockTypeTile<TileEntityBin>) type;
    }

    /** Puts the held stack into the bin (as much as fits); the rest stays in the hand. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
          BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof TileEntityBin bin)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide() && !stack.isEmpty()) {
            player.setItemInHand(hand, bin.getBinSlot().insertItem(stack, Action.EXECUTE, AutomationType.MANUAL));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }
}
