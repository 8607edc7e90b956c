// Stand-in for Mekanism's IGuiWrapper: what a GUI element needs from the screen (or recipe category) holding it.
package mekanism.client.gui;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IGuiWrapper {

    /** Screen x of the GUI's left edge; element positions are relative to it. */
    default int getLeft() {
        return 0;
    }

    default int getTop() {
        return 0;
    }

    /** Width of the GUI's main area (imageWidth for a screen). */
    default int getXSize() {
        return 0;
    }

    default int getYSize() {
        return 0;
    }

    /** Opens a window on top of this GUI; a GUI without windows ignores it. */
    default void addWindow(GuiWindow window) {
    }

    default void removeWindow(GuiWindow window) {
    }

    @Nullable
    default GuiWindow getWindowHovering(double mouseX, double mouseY) {
        return null;
    }

    /** Registers a warning shown by this GUI; returns the supplier to use for the element's own check. */
    default BooleanSupplier trackWarning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        return warningSupplier;
    }

    default Font font() {
        return Minecraft.getInstance().font;
    }

    default void renderItem(GuiGraphics guiGraphics, @NotNull ItemStack stack, int xAxis, int yAxis) {
        GuiUtils.renderItem(guiGraphics, stack, xAxis, yAxis, 1, font(), null, false);
    }
}
