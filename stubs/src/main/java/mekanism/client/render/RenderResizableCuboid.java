// Stand-in for Mekanism's RenderResizableCuboid: only which faces of a cuboid are drawn (nothing is drawn here).
package mekanism.client.render;

public final class RenderResizableCuboid {
    private RenderResizableCuboid() {
    }

    public enum FaceDisplay {
        FRONT(false),
        BACK(true),
        BOTH(true);

        private final boolean back;

        FaceDisplay(boolean back) {
            this.back = back;
        }

        public boolean back() {
            return back;
        }
    }
}
