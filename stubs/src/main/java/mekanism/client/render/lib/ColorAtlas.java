// Stand-in for Mekanism's ColorAtlas: a named set of GUI colours (Mekanism reads them from a texture; here each keeps its default).
package mekanism.client.render.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mekanism.common.lib.Color;

public class ColorAtlas {
    private final String name;
    private final List<ColorRegistryObject> colors = new ArrayList<>();

    public ColorAtlas(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ColorRegistryObject register(int defaultRgb) {
        ColorRegistryObject object = new ColorRegistryObject(Color.rgb(defaultRgb));
        colors.add(object);
        return object;
    }

    public List<ColorRegistryObject> getColors() {
        return Collections.unmodifiableList(colors);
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
