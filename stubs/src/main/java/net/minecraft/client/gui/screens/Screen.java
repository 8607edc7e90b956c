// Stand-in for Minecraft's Screen: a titled GUI holding widgets; init lays it out, render draws its renderables, input goes to its children.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import standin.client.ClientInput;

/**
 * A screen is laid out by init and drawn as background then renderables. Clicks and keys go to its
 * children in the order they were added.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    protected Minecraft minecraft;
    public int width;
    public int height;
    protected Font font;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sets the size and lays the screen out: init() the first time, after clearing the widgets on later calls. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) {
            clearWidgets();
            setFocused((GuiEventListener) null);
        }
        init();
        initialized = true;
    }

    protected void init() {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Unlike the game, which draws a dimmed or blurred background here, this draws nothing.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    /** Escape closes the screen when shouldCloseOnEsc allows it. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike the game, keys other than Escape do not move the focus (no Tab navigation).
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public static boolean hasShiftDown() {
        // Shift is read from ClientInput instead of the game window's key state.
        return ClientInput.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || ClientInput.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
