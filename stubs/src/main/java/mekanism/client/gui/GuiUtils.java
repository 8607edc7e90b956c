// Stand-in for Mekanism's GuiUtils: drawing helpers; here only item drawing, recorded by GuiGraphics.
package mekanism.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuiUtils {

    private GuiUtils() {
    }

    /** Draws the stack (scale is ignored: nothing is drawn to pixels) and, with overlay, its count/decorations. */
    public static void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis, float scale, Font font,
          @Nullable String text, boolean overlay) {
        if (stack.isEmpty()) {
            return;
        }
        guiGraphics.renderItem(stack, xAxis, yAxis);
        if (overlay) {
            guiGraphics.renderItemDecorations(font, stack, xAxis, yAxis, text);
        }
    }
}
