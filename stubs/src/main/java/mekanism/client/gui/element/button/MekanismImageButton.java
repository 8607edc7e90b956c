// Stand-in for Mekanism's MekanismImageButton: a square button showing an icon (kept, not drawn).
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores textureSize and never reads it. Mekanism uses textureSize when it blits the icon scaled
 * into the button.
 */
public class MekanismImageButton extends MekanismButton {

    private final ResourceLocation resourceLocation;
    private final int textureWidth;
    private final int textureHeight;

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, ResourceLocation resource, @NotNull IClickable onPress) {
        this(gui, x, y, size, size, resource, onPress, null);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, ResourceLocation resource, @NotNull IClickable onPress,
          @Nullable IClickable onRightClick) {
        this(gui, x, y, size, size, resource, onPress, onRightClick);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, int textureSize, ResourceLocation resource, @NotNull IClickable onPress) {
        this(gui, x, y, size, textureSize, resource, onPress, null);
    }

    public MekanismImageButton(IGuiWrapper gui, int x, int y, int size, int textureSize, ResourceLocation resource, @NotNull IClickable onPress,
          @Nullable IClickable onRightClick) {
        super(gui, x, y, size, size, Component.empty(), onPress, onRightClick);
        this.resourceLocation = resource;
        this.textureWidth = textureSize;
        this.textureHeight = textureSize;
    }

    protected ResourceLocation getResource() {
        return resourceLocation;
    }
}
