// Stand-in for Mekanism's RenderLogisticalTransporter: the renderer of logistical transporter transmitters (nothing is drawn here).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityLogisticalTransporterBase;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class RenderLogisticalTransporter extends RenderTransmitterBase<TileEntityLogisticalTransporterBase> {
    public RenderLogisticalTransporter(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "logisticalTransporter";
    }
}
