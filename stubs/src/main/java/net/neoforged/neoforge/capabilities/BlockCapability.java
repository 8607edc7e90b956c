// Stand-in for NeoForge's BlockCapability: a named capability looked up on blocks through the providers registered for it.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> CAPABILITIES = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new IdentityHashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> blockEntityProviders = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** The capability with this name; the same name always answers the same object. */
    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<?, ?> cap = CAPABILITIES.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass) {
            throw new IllegalArgumentException("Block capability " + name + " already exists with other classes");
        }
        return (BlockCapability<T, C>) cap;
    }

    /** A capability whose context is the queried side (null for no particular side). */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public static <T> BlockCapability<T, @Nullable Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    /**
     * Asks the providers registered for the block at pos, then those registered for its block
     * entity's type; the first non-null answer wins. A null state or block entity is looked up
     * in the level.
     */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        // When a block entity is passed without a state, this stub reads the state from the level,
        // and it asks the level for a block entity even when the state has none; NeoForge takes
        // the state from the given block entity and only fetches one when the state has a block
        // entity.
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        List<IBlockCapabilityProvider<T, C>> forBlock;
        List<ICapabilityProvider<BlockEntity, C, T>> forBlockEntity;
        synchronized (this) {
            forBlock = blockProviders.getOrDefault(state.getBlock(), List.of());
            forBlockEntity = blockEntity == null ? List.of() : blockEntityProviders.getOrDefault(blockEntity.getType(), List.of());
        }
        for (IBlockCapabilityProvider<T, C> provider : forBlock) {
            T result = provider.getCapability(level, pos, state, blockEntity, context);
            if (result != null) return result;
        }
        // Block-entity providers run only after every block provider here; in NeoForge they sit in
        // the block's own list and run in registration order among the block providers.
        for (ICapabilityProvider<BlockEntity, C, T> provider : forBlockEntity) {
            T result = provider.getCapability(blockEntity, context);
            if (result != null) return result;
        }
        return null;
    }

    synchronized void addBlockProvider(Block block, IBlockCapabilityProvider<T, C> provider) {
        blockProviders.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    synchronized void addBlockEntityProvider(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        blockEntityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
