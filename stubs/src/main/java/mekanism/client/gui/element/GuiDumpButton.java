// Stand-in for Mekanism's GuiDumpButton: the small button that dumps (voids) a machine's stored contents.
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.tile.interfaces.IHasDumpButton;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GuiDumpButton<TILE extends BlockEntity & IHasDumpButton> extends GuiTexturedElement {

    private static final ResourceLocation DUMP = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/dump.png");

    protected final TILE tile;

    public GuiDumpButton(IGuiWrapper gui, TILE tile, int x, int y) {
        super(DUMP, gui, x, y, 14, 16);
        this.tile = tile;
        this.active = true;
    }

    /** The real button sends a dump packet to the server; the stand-in dumps the tile it was given. */
    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        tile.dump();
    }
}
