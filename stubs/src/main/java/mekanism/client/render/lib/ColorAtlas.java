// Stand-in for Mekanism's ColorAtlas: a named set of GUI colours (Mekanism reads them from a texture; here each keeps its default).
package mekanism.client.render.lib;

import mekanism.common.lib.Color;

public class ColorAtlas {
    private final String name;

    public ColorAtlas(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ColorRegistryObject register(int defaultRgb) {
        return new ColorRegistryObject(Color.rgb(defaultRgb));
    }

    public static class ColorRegistryObject {
        private Color color;

        public ColorRegistryObject(Color color) {
            this.color = color;
        }

        public Color get() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public int argb() {
            return color.argb();
        }

        public int rgb() {
            return color.rgb();
        }
    }
}
