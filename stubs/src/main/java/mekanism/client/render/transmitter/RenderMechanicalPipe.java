// Stand-in for Mekanism's RenderMechanicalPipe: the renderer of mechanical pipe transmitters (nothing is drawn here).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityMechanicalPipe;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class RenderMechanicalPipe extends RenderTransmitterBase<TileEntityMechanicalPipe> {
    public RenderMechanicalPipe(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "mechanicalPipe";
    }
}
