/*
 * Draws the liquid held in a quantum storage block entity as a fluid cuboid in the world. Only the
 * fluid tank kind is drawn. The fill fraction picks the size of Mekanism's fluid tank model, and
 * it also feeds the color. Glow light comes from the fluid, and faces are drawn into the
 * translucent cull block sheet.
 */
package com.pridarex.quantumtier.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;

import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.RenderResizableCuboid;
import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.client.render.tileentity.RenderFluidTank;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.fluids.FluidStack;

public final class RenderQuantumFluidTank extends MekanismTileEntityRenderer<QuantumStorageBlockEntity> {
    public RenderQuantumFluidTank(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(QuantumStorageBlockEntity tile, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay, ProfilerFiller profiler) {
        if (tile.kind() != QuantumStorageBlockEntity.Kind.FLUID_TANK) {
            return;
        }
        FluidStack fluid = tile.fluidTank().getFluid();
        if (fluid.isEmpty()) {
            return;
        }
        int capacity = tile.fluidTank().getCapacity();
        // Stops before the division below, so a zero capacity can never produce a bad scale.
        if (capacity <= 0) {
            return;
        }
        // The fill fraction is clamped to 1. For example, 4000 out of 16000 gives 0.25, and
        // overfull amounts still give a full-height model.
        float scale = Math.min(1.0F, (float) tile.fluidTank().getFluidAmount() / capacity);
        // Skips the draw when the stack is not empty but the computed fraction is still zero.
        if (scale <= 0.0F) {
            return;
        }
        VertexConsumer buffer = bufferSource.getBuffer(Sheets.translucentCullBlockSheet());
        MekanismRenderer.renderObject(RenderFluidTank.getFluidModel(fluid, scale), poseStack, buffer,
                MekanismRenderer.getColorARGB(fluid, scale),
                MekanismRenderer.calculateGlowLight(packedLight, fluid),
                packedOverlay, RenderResizableCuboid.FaceDisplay.FRONT, getCamera(), tile.getBlockPos());
    }

    @Override
    protected String getProfilerSection() {
        return "quantumFluidTank";
    }
}
