// Stand-in for Mekanism's RenderBin: the bin's renderer (Mekanism draws the stored item and count on its front; nothing is drawn here).
package mekanism.client.render.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;

import mekanism.common.tile.TileEntityBin;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;

public class RenderBin extends MekanismTileEntityRenderer<TileEntityBin> {
    public RenderBin(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(TileEntityBin tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight,
            ProfilerFiller profiler) {
    }

    @Override
    protected String getProfilerSection() {
        return "bin";
    }
}
