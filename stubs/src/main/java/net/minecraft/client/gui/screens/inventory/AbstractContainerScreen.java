// Stand-in for Minecraft's AbstractContainerScreen: a screen over a client menu, centred by its image size, drawing its slots' items and its labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game, clicks reach only the screen's widgets. Slot clicking, the carried stack, slot
 * highlights and item tooltips are not handled or drawn.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Background (renderBg), then the renderables, then, relative to the GUI origin, the slots' items and the labels. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        for (Slot slot : menu.slots) {
            renderSlot(guiGraphics, slot);
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        guiGraphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 4210752, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 4210752, false);
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        // Unlike the game, no empty-slot icon or drag-splitting preview is drawn.
        ItemStack stack = slot.getItem();
        guiGraphics.renderItem(stack, slot.x, slot.y);
        guiGraphics.renderItemDecorations(font, stack, slot.x, slot.y);
    }

    /** Each client tick: containerTick while a player is present. */
    @Override
    public void tick() {
        super.tick();
        // The game also requires a living player and otherwise closes the menu. Here any present
        // player ticks.
        if (minecraft != null && minecraft.player != null) {
            containerTick();
        }
    }

    protected void containerTick() {
    }

    /** Closing the screen closes the menu (on the server too), then the screen. */
    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
