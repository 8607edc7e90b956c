// Stand-in for Mekanism's RenderTransmitterBase: base of the transmitter renderers (Mekanism draws their contents; nothing is drawn here).
package mekanism.client.render.transmitter;

import com.mojang.blaze3d.vertex.PoseStack;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class RenderTransmitterBase<TRANSMITTER extends TileEntityTransmitter> extends MekanismTileEntityRenderer<TRANSMITTER> {
    protected RenderTransmitterBase(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Draws nothing in this stub, unlike Mekanism, whose transmitter renderers draw what the
     * transmitter carries.
     */
    @Override
    protected void render(TRANSMITTER transmitter, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight,
            ProfilerFiller profiler) {
    }
}
