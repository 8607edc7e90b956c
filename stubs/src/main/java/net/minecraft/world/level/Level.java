// Stand-in for Minecraft's Level: block states and block entities by position, block updates, redstone, ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public abstract RecipeManager getRecipeManager();

    public long getGameTime() {
        return gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Sets the state as the game does: on the server the old state's onRemove runs (by default
     * removing a block entity that no longer fits), a block entity is made through the new block's
     * EntityBlock.newBlockEntity if there is none that fits, the new state's onPlace runs, and with
     * UPDATE_NEIGHBORS the neighbours hear of it.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) {
            old.onRemove(this, key, state, moved);
        }
        if (!state.hasBlockEntity()) {
            removeBlockEntity(key);
        } else {
            BlockEntity existing = blockEntities.get(key);
            if (existing != null && existing.getType().isValid(state)) {
                existing.setBlockState(state);
            } else if (state.getBlock() instanceof EntityBlock entityBlock) {
                if (existing != null) {
                    removeBlockEntity(key);
                }
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, moved);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(key, state.getBlock());
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Puts the block entity at its position (replacing any other), gives it this level and calls onLoad. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
            invalidateCapabilities(pos);
        }
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    /** Sending to clients is not modelled; block entities are read directly. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Marks the chunk as needing a save; nothing is saved to disk here. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** The power the block at pos gives towards the given direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** True when any neighbour gives power towards pos. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** Capability lookups are not cached here, so there is nothing to invalidate. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /**
     * One game tick: the game time advances, then every block entity whose block gives a ticker
     * for it runs that ticker, in the order the block entities were added.
     */
    public void tick() {
        gameTime++;
        List<BlockEntity> snapshot = new ArrayList<>(blockEntities.values());
        for (BlockEntity blockEntity : snapshot) {
            if (blockEntity.isRemoved() || blockEntities.get(blockEntity.getBlockPos()) != blockEntity) {
                continue;
            }
            tickBlockEntity(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state,
                    (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, blockEntity);
            }
        }
    }
}
