// Stand-in for Mekanism's MekanismButton: a button that runs its left (and optional right) click action
// and draws its message.
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws no button frame behind the message. Mekanism's button draws its background texture first.
 */
public class MekanismButton extends GuiElement {

    @NotNull
    protected final IClickable onLeftClick;
    @Nullable
    protected final IClickable onRightClick;

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @NotNull IClickable onLeftClick) {
        this(gui, x, y, width, height, text, onLeftClick, null);
    }

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @NotNull IClickable onLeftClick,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, width, height, text);
        this.onLeftClick = onLeftClick;
        this.onRightClick = onRightClick;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (button == 0) {
            onLeftClick.onClick(this, (int) mouseX, (int) mouseY);
        } else if (button == 1 && onRightClick != null) {
            onRightClick.onClick(this, (int) mouseX, (int) mouseY);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        return button == 0 || (button == 1 && onRightClick != null);
    }

    /** Draws the message centred on the button (grey while inactive). */
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        Component message = getMessage();
        if (message != null && !message.getString().isEmpty()) {
            int x = relativeX + (width - font().width(message)) / 2;
            int y = relativeY + (height - 8) / 2;
            guiGraphics.drawString(font(), message, x, y, active ? 0xFFFFFFFF : 0xFFA0A0A0, false);
        }
    }
}
