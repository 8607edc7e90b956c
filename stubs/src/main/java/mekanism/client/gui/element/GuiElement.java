// Stand-in for Mekanism's GuiElement: a widget placed relative to its GUI that holds child elements,
// renders and clicks them by position (children first) and draws its text through GuiGraphics.
package mekanism.client.gui.element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiElement extends AbstractWidget implements IFancyFontRenderer {

    protected final List<GuiElement> children = new ArrayList<>();
    private final IGuiWrapper guiObj;
    protected final Minecraft minecraft;
    /** Position relative to the GUI's left/top; getX()/getY() are the screen position. */
    protected int relativeX;
    protected int relativeY;
    /** True for windows and the elements inside them. */
    public boolean isOverlay;

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, Component.empty());
    }

    public GuiElement(IGuiWrapper gui, int x, int y, int width, int height, Component text) {
        super(gui.getLeft() + x, gui.getTop() + y, width, height, text);
        this.guiObj = gui;
        this.relativeX = x;
        this.relativeY = y;
        this.minecraft = Minecraft.getInstance();
    }

    public IGuiWrapper gui() {
        return guiObj;
    }

    public int getRelativeX() {
        return relativeX;
    }

    public int getRelativeY() {
        return relativeY;
    }

    public int getGuiWidth() {
        return gui().getXSize();
    }

    @Override
    public Font font() {
        return gui().font();
    }

    /** The child elements, in the order they were added (stand-in accessor). */
    public List<GuiElement> children() {
        return Collections.unmodifiableList(children);
    }

    protected <ELEMENT extends GuiElement> ELEMENT addChild(ELEMENT element) {
        children.add(element);
        if (isOverlay) {
            element.isOverlay = true;
        }
        return element;
    }

    /** Moves this element and its children by the given offset. */
    public void move(int changeX, int changeY) {
        relativeX += changeX;
        relativeY += changeY;
        setX(getX() + changeX);
        setY(getY() + changeY);
        for (GuiElement child : children) {
            child.move(changeX, changeY);
        }
    }

    /** Follows the GUI when its origin moves (screen re-init). */
    public void resize(int prevLeft, int prevTop, int left, int top) {
        setX(getX() - prevLeft + left);
        setY(getY() - prevTop + top);
        for (GuiElement child : children) {
            child.resize(prevLeft, prevTop, left, top);
        }
    }

    public void tick() {
        for (GuiElement child : children) {
            child.tick();
        }
    }

    // ---- tooltips ----

    public void setTooltip(ILangEntry langEntry) {
        setTooltip(Tooltip.create(langEntry.translate()));
    }

    public void setTooltip(Component... components) {
        setTooltip(TooltipUtils.create(components));
    }

    /** Called before the tooltip is shown (the mouse is over this element); elements rebuild their tooltip here. */
    public void updateTooltip(int mouseX, int mouseY) {
    }

    /** Visible and the point is inside this element (stand-in helper; unlike isMouseOver it ignores active). */
    public boolean isPositionOver(double mouseX, double mouseY) {
        return visible && mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    // ---- rendering ----

    /** Background, then the children; while hovered the tooltip is rebuilt first (AbstractWidget.render then shows it). */
    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (isHovered) {
            updateTooltip(mouseX, mouseY);
        }
        drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        for (GuiElement child : children) {
            child.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
    }

    /** Background pass, drawn at screen positions. */
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    /** Foreground pass for this element and then its children, at GUI-relative positions. */
    public void onRenderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY, int zOffset, int totalOffset) {
        if (visible) {
            renderForeground(guiGraphics, mouseX, mouseY);
            for (GuiElement child : children) {
                child.onRenderForeground(guiGraphics, mouseX, mouseY, zOffset, totalOffset);
            }
        }
    }

    /** Text of this element, drawn at GUI-relative positions (relativeX/relativeY). */
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    // ---- clicks ----

    /** Children first (last added on top), then this element if active, the button valid and the point inside. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) {
            return false;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        if (active && isValidClickButton(button) && isPositionOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY, button);
            return true;
        }
        return false;
    }

    public boolean isValidClickButton(int button) {
        return button == 0;
    }

    public void onClick(double mouseX, double mouseY, int button) {
    }

    // ---- text helpers ----

    /** Text areas of an element are its own width. */
    @Override
    public int getXSize() {
        return width;
    }

    /** Draws the text centred across this element, y pixels below its top. */
    @Override
    public void drawTitleText(GuiGraphics guiGraphics, Component text, float y) {
        int x = relativeX + (width - font().width(text)) / 2;
        guiGraphics.drawString(font(), text, x, relativeY + (int) y, titleTextColor(), false);
    }

    /**
     * Draws the text in this element's width from x (GUI-relative to the element), inset by padding on both sides
     * and aligned within that area (the real one scrolls text that does not fit; here it is drawn whole).
     */
    @Override
    public void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, IFancyFontRenderer.TextAlignment alignment, int color, int padding,
          boolean shadow) {
        int areaWidth = width - x - 2 * padding;
        int textWidth = font().width(text);
        int offset = switch (alignment) {
            case CENTER -> (areaWidth - textWidth) / 2;
            case RIGHT -> areaWidth - textWidth;
            default -> 0;
        };
        guiGraphics.drawString(font(), text, relativeX + x + padding + Math.max(0, offset), relativeY + y, color, shadow);
    }

    /** The texture of a Mekanism button icon. */
    protected static ResourceLocation getButtonLocation(String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/button/" + name + ".png");
    }

    @FunctionalInterface
    public interface IClickable {

        boolean onClick(GuiElement element, int mouseX, int mouseY);
    }
}
