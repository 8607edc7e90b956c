package com.pridarex.block;

import com.pridarex.item.QuantumTierInstallerItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Base of the mod's machine blocks. It creates the block entity, ticks it on the server only
 * through the block entity's static serverTick, and opens it as a menu, writing the position the
 * menu factories read first. FACING and ACTIVE are in the state only where the subclass asks.
 */
public abstract class TickingMenuBlock<T extends BlockEntity & MenuProvider> extends Block implements EntityBlock {
    /**
     * Horizontal facing, set from the placer so that the front faces the player.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Set by the block entities while they work; the tanks use it as their fluid auto-eject flag.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    private final Supplier<? extends BlockEntityType<T>> type;
    private final BlockEntityTicker<T> serverTicker;

    protected TickingMenuBlock(Properties properties, Supplier<? extends BlockEntityType<T>> type, BlockEntityTicker<T> serverTicker) {
        super(properties);
        this.type = type;
        this.serverTicker = serverTicker;
        BlockState state = stateDefinition.any();
        if (hasFacing()) {
            state = state.setValue(FACING, Direction.NORTH);
        }
        if (hasActive()) {
            state = state.setValue(ACTIVE, false);
        }
        registerDefaultState(state);
    }

    /**
     * Called from the constructor, so overrides must answer a constant.
     */
    protected boolean hasFacing() {
        return true;
    }

    protected boolean hasActive() {
        return true;
    }

    /**
     * Nuclear blocks answer true so that the quantum tier installer's useOn runs instead of the GUI.
     */
    protected boolean upgradesToQuantum() {
        return false;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        if (hasFacing()) {
            builder.add(FACING);
        }
        if (hasActive()) {
            builder.add(ACTIVE);
        }
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        return hasFacing() ? state.setValue(FACING, context.getHorizontalDirection().getOpposite()) : state;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends BlockEntity> BlockEntityTicker<A> getTicker(Level level, BlockState state, BlockEntityType<A> blockEntityType) {
        return !level.isClientSide && blockEntityType == type.get() ? (BlockEntityTicker<A>) serverTicker : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        if (upgradesToQuantum() && stack.getItem() instanceof QuantumTierInstallerItem) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            player.openMenu(provider, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
