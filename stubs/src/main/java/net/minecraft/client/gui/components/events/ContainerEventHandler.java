// Stand-in for Minecraft's ContainerEventHandler: hands input to its children in order; the first that uses a click gets the focus.
package net.minecraft.client.gui.components.events;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Only clicks, releases and key presses are routed here, with none of the game's dragging,
 * scrolling or typing handlers.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child.mouseReleased(mouseX, mouseY, button);
            }
        }
        return false;
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    boolean isDragging();

    void setDragging(boolean dragging);

    @Nullable
    GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener focused);

    @Override
    default void setFocused(boolean focused) {
    }

    @Override
    default boolean isFocused() {
        return getFocused() != null;
    }
}
