// Stand-in for Minecraft's AbstractContainerEventHandler: keeps the focused child and the dragging flag.
package net.minecraft.client.gui.components.events;

import org.jetbrains.annotations.Nullable;

/**
 * Moving the focus clears the flag on the old listener and sets it on the new one.
 */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable
    private GuiEventListener focused;
    private boolean isDragging;

    @Override
    public final boolean isDragging() {
        return isDragging;
    }

    @Override
    public final void setDragging(boolean dragging) {
        this.isDragging = dragging;
    }

    @Override
    @Nullable
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }
}
