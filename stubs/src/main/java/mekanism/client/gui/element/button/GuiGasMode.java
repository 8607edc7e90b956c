// Stand-in for Mekanism's GuiGasMode: the button showing a chemical tank's dump mode (idle / dumping excess / dumping).
package mekanism.client.gui.element.button;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.tile.TileEntityChemicalTank.GasMode;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGasMode extends MekanismImageButton {

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/button/gas_mode.png");

    private final Supplier<GasMode> gasModeSupplier;
    private final boolean left;
    protected final BlockPos pos;
    protected final int tank;

    /** The real button sends the mode change to the server by packet; without a network the click does nothing here. */
    public GuiGasMode(IGuiWrapper gui, int x, int y, boolean left, Supplier<GasMode> gasModeSupplier, BlockPos pos, int tank) {
        super(gui, x, y, 10, ICON, (element, mouseX, mouseY) -> true);
        this.left = left;
        this.gasModeSupplier = gasModeSupplier;
        this.pos = pos;
        this.tank = tank;
    }

    /** Draws the mode name beside the button. */
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        Component text = Component.literal(gasModeSupplier.get().name());
        int x = left ? relativeX - 3 - font().width(text) : relativeX + width + 3;
        guiGraphics.drawString(font(), text, x, relativeY + 1, titleTextColor(), false);
    }
}
