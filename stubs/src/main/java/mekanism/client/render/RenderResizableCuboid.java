// Stand-in for Mekanism's RenderResizableCuboid: only which faces of a cuboid are drawn (nothing is drawn here).
package mekanism.client.render;

public final class RenderResizableCuboid {
    private RenderResizableCuboid() {
    }

    public enum FaceDisplay {
        FRONT(true, false),
        BACK(false, true),
        BOTH(true, true);

        private final boolean front;
        private final boolean back;

        FaceDisplay(boolean front, boolean back) {
            this.front = front;
            this.back = back;
        }

        public boolean front() {
            return front;
        }

        public boolean back() {
            return back;
        }
    }
}
