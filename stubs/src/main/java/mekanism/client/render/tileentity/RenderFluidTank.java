// Stand-in for Mekanism's RenderFluidTank: the fluid tank's renderer (draws nothing) and the fluid model sized to a tank's fill.
package mekanism.client.render.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;

import mekanism.client.render.MekanismRenderer.Model3D;
import mekanism.common.tile.TileEntityFluidTank;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.fluids.FluidStack;

public class RenderFluidTank extends MekanismTileEntityRenderer<TileEntityFluidTank> {
    /** The fluid fills the inside of the tank model: 0.135..0.865 across, 0.0625 up to 0.9375 when full. */
    private static final float MIN_XZ = 0.135F;
    private static final float MAX_XZ = 0.865F;
    private static final float BOTTOM = 0.0625F;
    private static final float FULL_HEIGHT = 0.875F;

    public RenderFluidTank(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /** The fluid's box for a tank filled to fluidScale (clamped to 0..1). */
    public static Model3D getFluidModel(FluidStack fluid, float fluidScale) {
        float scale = Math.max(0, Math.min(1, fluidScale));
        return new Model3D()
                .xBounds(MIN_XZ, MAX_XZ)
                .yBounds(BOTTOM, BOTTOM + FULL_HEIGHT * scale)
                .zBounds(MIN_XZ, MAX_XZ);
    }

    @Override
    protected void render(TileEntityFluidTank tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight,
            ProfilerFiller profiler) {
    }

    @Override
    protected String getProfilerSection() {
        return "fluidTank";
    }
}
