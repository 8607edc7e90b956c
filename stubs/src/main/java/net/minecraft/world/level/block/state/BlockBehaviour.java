// Stand-in for Minecraft's BlockBehaviour: a block's properties and the overridable behaviour its states route to.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** By default a block entity goes when its block is replaced by another block. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    /** The redstone power this block gives towards the given direction (0-15). */
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    /** The comparator output (0-15) read from this block. */
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    /**
     * Keeps only strength, the tool requirement, occlusion, replaceability, air and map colour;
     * Minecraft's Properties also holds sound, light, friction, collision and more, and this stub
     * has no setters for those.
     */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;
        boolean replaceable;
        boolean isAir;
        /**
         * One colour serves every state here; Minecraft's Properties holds a function from state
         * to map colour.
         */
        MapColor mapColor = MapColor.NONE;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }
    }

    /** The per-state view of a block's behaviour. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        /** The item a player picks from this block: the block's own item. */
        public net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.phys.HitResult target,
                net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                net.minecraft.world.entity.player.Player player) {
            // Builds the block's own item directly, so no block can change what is picked here; in
            // NeoForge the block's overridable getCloneItemStack decides.
            return new net.minecraft.world.item.ItemStack(getBlock().asItem());
        }

        public Block getBlock() {
            return owner;
        }

        public boolean is(Block block) {
            return owner == block;
        }

        /** Whether the block is in the tag, as bound to the block registry (see MappedRegistry.bindTags). */
        public boolean is(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
        }

        public boolean isAir() {
            return owner.properties.isAir;
        }

        public boolean canBeReplaced() {
            return owner.properties.replaceable;
        }

        public boolean hasBlockEntity() {
            return owner instanceof EntityBlock;
        }

        public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
            return owner.useItemOn(stack, asState(), level, hitResult.getBlockPos(), player, hand, hitResult);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
            return owner.useWithoutItem(asState(), level, hitResult.getBlockPos(), player, hitResult);
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return owner.getSignal(asState(), level, pos, direction);
        }

        public boolean hasAnalogOutputSignal() {
            return owner.hasAnalogOutputSignal(asState());
        }

        /** What a comparator reading this block outputs (0-15). */
        public int getAnalogOutputSignal(Level level, BlockPos pos) {
            return owner.getAnalogOutputSignal(asState(), level, pos);
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.onRemove(asState(), level, pos, newState, movedByPiston);
        }

        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
            owner.neighborChanged(asState(), level, pos, neighborBlock, neighborPos, movedByPiston);
        }
    }
}
