// Stand-in for Mekanism's RenderUniversalCable: the renderer of universal cable transmitters (nothing is drawn here).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityUniversalCable;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class RenderUniversalCable extends RenderTransmitterBase<TileEntityUniversalCable> {
    public RenderUniversalCable(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "universalCable";
    }
}
