// Stand-in for Mekanism's RenderFluidTankItem: the shared item renderer of fluid tank items (nothing is drawn here).
package mekanism.client.render.item.block;

import mekanism.client.render.item.MekanismISTER;

public class RenderFluidTankItem extends MekanismISTER {
    public static final RenderFluidTankItem RENDERER = new RenderFluidTankItem();

    private RenderFluidTankItem() {
    }
}
