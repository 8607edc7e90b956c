// Stand-in for Mekanism's ProgressType: the shapes of progress arrows and bars, with their sizes.
package mekanism.client.gui.element.progress;

public enum ProgressType {
    BAR(25, 9),
    LARGE_RIGHT(48, 8),
    LARGE_LEFT(48, 8),
    BI(16, 10),
    RIGHT(32, 8),
    SMALL_RIGHT(32, 10),
    SMALL_LEFT(32, 10),
    UP(8, 20),
    DOWN(8, 20),
    INSTALLING(10, 14),
    UNINSTALLING(10, 14);

    private final int width;
    private final int height;

    ProgressType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
