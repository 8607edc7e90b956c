// Stand-in for Mekanism's MekanismTileEntityRenderer: base of Mekanism's block entity renderers; render runs the subclass's render inside a profiler section.
package mekanism.client.render.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class MekanismTileEntityRenderer<TILE extends BlockEntity> implements BlockEntityRenderer<TILE> {
    protected final BlockEntityRendererProvider.Context context;
    protected final BlockEntityRenderDispatcher renderer;

    protected MekanismTileEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.context = context;
        this.renderer = context.getBlockEntityRenderDispatcher();
    }

    /** Renders a block entity that is in a level, inside the profiler section getProfilerSection(). */
    @Override
    public void render(TILE tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight) {
        if (tile.getLevel() != null) {
            ProfilerFiller profiler = Minecraft.getInstance().getProfiler();
            profiler.push(getProfilerSection());
            render(tile, partialTick, matrix, renderer, light, overlayLight, profiler);
            profiler.pop();
        }
    }

    protected abstract void render(TILE tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight,
            ProfilerFiller profiler);

    protected abstract String getProfilerSection();

    protected Camera getCamera() {
        return renderer.camera;
    }
}
