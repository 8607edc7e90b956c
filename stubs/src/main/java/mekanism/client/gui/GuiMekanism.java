// Stand-in for Mekanism's GuiMekanism: a container screen built from Mekanism GUI elements (added in
// addGuiElements on init) with floating windows drawn on top of it and offered clicks first.
package mekanism.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class GuiMekanism<CONTAINER extends AbstractContainerMenu> extends AbstractContainerScreen<CONTAINER>
      implements IGuiWrapper, IFancyFontRenderer {

    /** Open windows, bottom first: the last one is on top. */
    private final List<GuiWindow> windows = new ArrayList<>();
    /** When set, addGuiElements frames every menu slot with a GuiSlot. */
    protected boolean dynamicSlots;
    private boolean hasInitialized;
    private int prevLeft;
    private int prevTop;

    protected GuiMekanism(CONTAINER container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    /** Lays out the screen, adds the elements, and moves open windows along with the GUI origin. */
    @Override
    protected void init() {
        super.init();
        addGuiElements();
        if (hasInitialized) {
            for (GuiWindow window : List.copyOf(windows)) {
                window.resize(prevLeft, prevTop, leftPos, topPos);
            }
        }
        prevLeft = leftPos;
        prevTop = topPos;
        hasInitialized = true;
    }

    protected void addGuiElements() {
        if (dynamicSlots) {
            addSlots();
        }
    }

    protected void addSlots() {
        for (Slot slot : menu.slots) {
            addRenderableWidget(new GuiSlot(slotTypeOf(slot), this, slot.x - 1, slot.y - 1));
        }
    }

    private static SlotType slotTypeOf(Slot slot) {
        if (slot instanceof InventoryContainerSlot containerSlot) {
            return switch (containerSlot.getSlotType()) {
                case INPUT -> SlotType.INPUT;
                case OUTPUT -> SlotType.OUTPUT;
                case EXTRA -> SlotType.EXTRA;
                case ENERGY -> SlotType.POWER;
                default -> SlotType.NORMAL;
            };
        }
        return SlotType.NORMAL;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        for (GuiEventListener child : children()) {
            if (child instanceof GuiElement element) {
                element.tick();
            }
        }
        for (GuiWindow window : List.copyOf(windows)) {
            window.tick();
        }
    }

    // ---- windows ----

    /** The open windows, bottom first (read-only view). */
    public List<GuiWindow> getWindows() {
        return Collections.unmodifiableList(windows);
    }

    /** Opens the window on top (an open one is moved to the top). */
    @Override
    public void addWindow(GuiWindow window) {
        windows.remove(window);
        windows.add(window);
    }

    @Override
    public void removeWindow(GuiWindow window) {
        windows.remove(window);
    }

    @Nullable
    @Override
    public GuiWindow getWindowHovering(double mouseX, double mouseY) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            GuiWindow window = windows.get(i);
            if (window.isPositionOver(mouseX, mouseY)) {
                return window;
            }
        }
        return null;
    }

    @Nullable
    private GuiWindow topWindow() {
        return windows.isEmpty() ? null : windows.getLast();
    }

    // ---- input ----

    /** Windows first (topmost first; a clicked window comes to the top), then the elements (last added first), then the slots. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            GuiWindow window = windows.get(i);
            if (window.mouseClicked(mouseX, mouseY, button)) {
                if (windows.contains(window)) {
                    addWindow(window);
                }
                return true;
            }
        }
        GuiWindow top = topWindow();
        if (top != null && !top.getInteractionStrategy().allowContainer()) {
            return true;
        }
        if (top == null || top.getInteractionStrategy().allowAll()) {
            List<? extends GuiEventListener> children = children();
            for (int i = children.size() - 1; i >= 0; i--) {
                GuiEventListener child = children.get(i);
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(child);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Escape closes the top window first (the screen itself only when no window is open). */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        GuiWindow top = topWindow();
        if (top != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            top.close();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---- rendering ----

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }

    /** The screen's own text, the elements' foregrounds, then each window (bottom to top) drawn over them. */
    @Override
    protected void renderLabels(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        drawForegroundText(guiGraphics, mouseX, mouseY);
        for (GuiEventListener child : List.copyOf(children())) {
            if (child instanceof GuiElement element) {
                element.onRenderForeground(guiGraphics, mouseX, mouseY, 0, 0);
            }
        }
        for (GuiWindow window : List.copyOf(windows)) {
            window.render(guiGraphics, mouseX, mouseY, 0);
            window.onRenderForeground(guiGraphics, mouseX, mouseY, 0, 0);
        }
    }

    /** The screen's own text (title, inventory label, ...); subclasses draw here. */
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected void renderTitleText(GuiGraphics guiGraphics) {
        drawTitleText(guiGraphics, title, titleLabelY);
    }

    protected void renderInventoryText(GuiGraphics guiGraphics) {
        renderInventoryText(guiGraphics, getXSize());
    }

    /** The player inventory label at its label position, kept left of maxX. */
    protected void renderInventoryText(GuiGraphics guiGraphics, int maxX) {
        guiGraphics.drawString(font(), playerInventoryTitle, inventoryLabelX, inventoryLabelY, titleTextColor(), false);
    }

    // ---- IGuiWrapper ----

    @Override
    public int getLeft() {
        return leftPos;
    }

    @Override
    public int getTop() {
        return topPos;
    }

    @Override
    public int getXSize() {
        return imageWidth;
    }

    @Override
    public int getYSize() {
        return imageHeight;
    }

    @Override
    public Font font() {
        return font;
    }
}
