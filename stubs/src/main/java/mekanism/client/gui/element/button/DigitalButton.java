// Stand-in for Mekanism's DigitalButton: a text button on an inner-screen panel; its message is the translated entry.
package mekanism.client.gui.element.button;

import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import org.jetbrains.annotations.NotNull;

public class DigitalButton extends MekanismButton {

    public DigitalButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry translationHelper, @NotNull IClickable onPress) {
        super(gui, x, y, width, height, translationHelper.translate(), onPress);
    }
}
