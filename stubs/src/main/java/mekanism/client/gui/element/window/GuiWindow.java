// Stand-in for Mekanism's GuiWindow: a floating panel opened on a GUI through addWindow, drawn on top and
// offered clicks first; it closes (and tells the tab that opened it) on close() or its close button.
package mekanism.client.gui.element.window;

import java.util.function.Consumer;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.element.button.GuiCloseButton;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class GuiWindow extends GuiTexturedElement {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/base.png");

    @Nullable
    private Consumer<GuiWindow> closeListener;
    @Nullable
    private Consumer<GuiWindow> reattachListener;
    /** What the player may still use outside this window while it is open. */
    protected InteractionStrategy interactionStrategy = InteractionStrategy.CONTAINER;

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, WindowType windowType) {
        this(gui, x, y, width, height, new SelectedWindowData(windowType));
    }

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, SelectedWindowData windowData) {
        super(BACKGROUND, gui, x, y, width, height);
        this.isOverlay = true;
        this.active = true;
        if (!isFocusOverlay()) {
            addCloseButton();
        }
    }

    protected void addCloseButton() {
        addChild(new GuiCloseButton(gui(), relativeX + 6, relativeY + 6, this));
    }

    /** Windows that may not be closed by the player (none here) have no close button. */
    protected boolean isFocusOverlay() {
        return false;
    }

    public InteractionStrategy getInteractionStrategy() {
        return interactionStrategy;
    }

    /** Set by the tab that opened this window: told on close, and on a GUI re-init so a new tab can take it over. */
    public void setTabListeners(@Nullable Consumer<GuiWindow> closeListener, @Nullable Consumer<GuiWindow> reattachListener) {
        this.closeListener = closeListener;
        this.reattachListener = reattachListener;
    }

    /** Removes this window from its GUI and tells the opening tab. */
    public void close() {
        gui().removeWindow(this);
        if (closeListener != null) {
            closeListener.accept(this);
        }
    }

    @Override
    public void resize(int prevLeft, int prevTop, int left, int top) {
        super.resize(prevLeft, prevTop, left, top);
        if (reattachListener != null) {
            reattachListener.accept(this);
        }
    }

    /** Children first; a click anywhere inside the window is then consumed so it does not reach what lies under it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) {
            return false;
        }
        return super.mouseClicked(mouseX, mouseY, button) || isPositionOver(mouseX, mouseY);
    }

    public enum InteractionStrategy {
        NONE,
        CONTAINER,
        ALL;

        public boolean allowContainer() {
            return this != NONE;
        }

        public boolean allowAll() {
            return this == ALL;
        }
    }
}
