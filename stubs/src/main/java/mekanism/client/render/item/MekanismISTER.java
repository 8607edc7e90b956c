// Stand-in for Mekanism's MekanismISTER: base of Mekanism's item renderers (items drawn like block entities; nothing is drawn here).
package mekanism.client.render.item;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public abstract class MekanismISTER extends BlockEntityWithoutLevelRenderer {
    protected MekanismISTER() {
    }
}
