// Stand-in for Mekanism's BasicColorButton: a square button filled with the colour its supplier gives
// (e.g. a side's data type colour), with left and right click actions.
package mekanism.client.gui.element.button;

import java.util.function.Supplier;
import mekanism.api.text.EnumColor;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicColorButton extends MekanismButton {

    private final Supplier<EnumColor> colorSupplier;

    public BasicColorButton(IGuiWrapper gui, int x, int y, int size, Supplier<EnumColor> colorSupplier, @NotNull IClickable onLeftClick,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, size, size, Component.empty(), onLeftClick, onRightClick);
        this.colorSupplier = colorSupplier;
    }

    /** The colour shown now (null for none). */
    @Nullable
    public EnumColor getColor() {
        return colorSupplier.get();
    }
}
