// Stand-in for Mekanism's GuiSlot: a slot frame; it may show a stored item, give a hover tooltip and run a
// click action (without one it takes no clicks, so clicks reach the container slot beneath).
package mekanism.client.gui.element.slot;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.gui.warning.ISupportsWarning;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiSlot extends GuiTexturedElement implements ISupportsWarning<GuiSlot> {

    private final SlotType slotType;
    @Nullable
    private SlotOverlay overlay;
    @Nullable
    private Supplier<ItemStack> storedStackSupplier;
    @Nullable
    private Function<GuiSlot, List<Component>> onHover;
    @Nullable
    private IClickable onClick;
    @Nullable
    private BooleanSupplier warningSupplier;

    public GuiSlot(SlotType type, IGuiWrapper gui, int x, int y) {
        super(ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/slot/" + type.name().toLowerCase(java.util.Locale.ROOT) + ".png"), gui, x, y,
              type.getWidth(), type.getHeight());
        this.slotType = type;
        this.active = false;
    }

    public GuiSlot with(SlotOverlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** The item drawn in the slot, read each frame. */
    public GuiSlot stored(Supplier<ItemStack> storedStackSupplier) {
        this.storedStackSupplier = storedStackSupplier;
        return this;
    }

    /** The tooltip lines shown while the mouse is over the slot. */
    public GuiSlot hover(Function<GuiSlot, List<Component>> onHover) {
        this.onHover = onHover;
        return this;
    }

    /** The action a left click runs; makes the slot take clicks. */
    public GuiSlot click(IClickable onClick) {
        this.onClick = onClick;
        this.active = true;
        return this;
    }

    @Override
    public GuiSlot warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** True while the warning attached with warning(...) holds (stand-in accessor). */
    public boolean hasWarning() {
        return warningSupplier != null && warningSupplier.getAsBoolean();
    }

    public SlotType getSlotType() {
        return slotType;
    }

    @Nullable
    public SlotOverlay getOverlay() {
        return overlay;
    }

    /** The stored item shown now, or empty (stand-in accessor). */
    public ItemStack getStoredStack() {
        return storedStackSupplier == null ? ItemStack.EMPTY : storedStackSupplier.get();
    }

    @Override
    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        ItemStack stored = getStoredStack();
        if (!stored.isEmpty()) {
            gui().renderItem(guiGraphics, stored, getX() + 1, getY() + 1);
        }
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        if (onHover != null) {
            setTooltip(TooltipUtils.create(onHover.apply(this)));
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (onClick != null) {
            onClick.onClick(this, (int) mouseX, (int) mouseY);
        }
    }
}
