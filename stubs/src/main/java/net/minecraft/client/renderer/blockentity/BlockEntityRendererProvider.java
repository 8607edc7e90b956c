// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity renderer from the renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer is made with: here just the block entity render dispatcher. */
    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;

        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
        }

        public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
            return blockEntityRenderDispatcher;
        }
    }
}
