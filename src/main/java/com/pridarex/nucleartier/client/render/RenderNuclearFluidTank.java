/*
 * Draws the fluid inside a nuclear storage block entity, but only for the fluid-tank kind; every
 * other kind renders nothing. The fill fraction picks the height of a Mekanism fluid model and
 * scales the color passed to the renderer.
 */
package com.pridarex.nucleartier.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;

import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.RenderResizableCuboid;
import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.client.render.tileentity.RenderFluidTank;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Renders the fluid held by a nuclear tank using the fluid model from Mekanism's
 * {@link RenderFluidTank} for the tank's {@link FluidStack}, scaled to the tank's fill level
 * and tinted with the fluid color.
 */
public final class RenderNuclearFluidTank extends MekanismTileEntityRenderer<NuclearStorageBlockEntity> {

    public RenderNuclearFluidTank(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(NuclearStorageBlockEntity tile, float partialTick, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay, ProfilerFiller profiler) {
        // The same block entity class backs several storage kinds, so non-tank kinds return here
        // before the fluid tank is touched.
        if (tile.kind() != NuclearStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        FluidStack fluid = tile.fluidTank().getFluid();
        if (fluid.isEmpty()) {
            return;
        }
        // Rejecting a non-positive capacity keeps the division below from producing infinity or
        // NaN.
        int capacity = tile.fluidTank().getCapacity();
        if (capacity <= 0) {
            return;
        }
        // For example, 4000 of 8000 gives 0.5. Any amount above capacity is clamped to 1, so the
        // model never outgrows the block.
        float scale = Math.min(1, (float) tile.fluidTank().getFluidAmount() / capacity);
        if (scale <= 0) {
            return;
        }
        // The translucent sheet with culling lets partially transparent fluids blend. Light is
        // taken from calculateGlowLight, so fluids that emit light can render brighter than the
        // world light.
        VertexConsumer buffer = bufferSource.getBuffer(Sheets.translucentCullBlockSheet());
        MekanismRenderer.renderObject(RenderFluidTank.getFluidModel(fluid, scale), poseStack, buffer,
                MekanismRenderer.getColorARGB(fluid, scale), MekanismRenderer.calculateGlowLight(packedLight, fluid),
                packedOverlay, RenderResizableCuboid.FaceDisplay.FRONT, getCamera(), tile.getBlockPos());
    }

    @Override
    protected String getProfilerSection() {
        // Identifies this renderer's time in the profiler output.
        return "nuclearFluidTank";
    }
}
