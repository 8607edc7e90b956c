// Stand-in for Mekanism's GuiWindowCreatorTab: a side tab whose click opens its window (a second click closes it).
package mekanism.client.gui.element.tab.window;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiWindowCreatorTab<DATA_SOURCE, ELEMENT extends GuiWindowCreatorTab<DATA_SOURCE, ELEMENT>> extends GuiInsetElement<DATA_SOURCE> {

    @NotNull
    private final Supplier<ELEMENT> elementSupplier;
    @Nullable
    private GuiWindow openWindow;

    public GuiWindowCreatorTab(ResourceLocation overlay, IGuiWrapper gui, DATA_SOURCE dataSource, int x, int y, int height, int innerSize, boolean left,
          @NotNull Supplier<ELEMENT> elementSupplier) {
        super(overlay, gui, dataSource, x, y, height, innerSize, left);
        this.elementSupplier = elementSupplier;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // This stub toggles: a second click on the tab closes the window it opened, and the close
        // listener then clears openWindow. Mekanism's own tab is instead disabled while its window
        // is open and re-enabled when it closes.
        if (openWindow != null) {
            openWindow.close();
            return;
        }
        GuiWindow window = createWindow(getNextWindowData());
        window.setTabListeners(getCloseListener(), getReAttachListener());
        openWindow = window;
        gui().addWindow(window);
    }

    protected Consumer<GuiWindow> getCloseListener() {
        return window -> {
            ELEMENT tab = elementSupplier.get();
            if (tab != null) {
                tab.detachWindow(window);
            }
            detachWindow(window);
        };
    }

    protected Consumer<GuiWindow> getReAttachListener() {
        return window -> {
            ELEMENT tab = elementSupplier.get();
            if (tab != null) {
                tab.attachWindow(window);
            }
        };
    }

    protected void attachWindow(GuiWindow window) {
        openWindow = window;
    }

    protected void detachWindow(GuiWindow window) {
        if (openWindow == window) {
            openWindow = null;
        }
    }

    /** The data of the next window to open. */
    protected SelectedWindowData getNextWindowData() {
        return new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);
    }

    protected abstract GuiWindow createWindow(SelectedWindowData windowData);
}
