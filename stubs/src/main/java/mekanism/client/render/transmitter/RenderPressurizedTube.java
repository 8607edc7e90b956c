// Stand-in for Mekanism's RenderPressurizedTube: the renderer of pressurized tube transmitters (nothing is drawn here).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityPressurizedTube;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class RenderPressurizedTube extends RenderTransmitterBase<TileEntityPressurizedTube> {
    public RenderPressurizedTube(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "pressurizedTube";
    }
}
