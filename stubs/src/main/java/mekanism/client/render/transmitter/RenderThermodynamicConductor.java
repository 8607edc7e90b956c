// Stand-in for Mekanism's RenderThermodynamicConductor: the renderer of thermodynamic conductor transmitters (nothing is drawn here).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityThermodynamicConductor;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class RenderThermodynamicConductor extends RenderTransmitterBase<TileEntityThermodynamicConductor> {
    public RenderThermodynamicConductor(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "thermodynamicConductor";
    }
}
