// Stand-in for Mekanism's GaugeType: a gauge's size (overlay) and the data type colour it is marked with.
package mekanism.client.gui.element.gauge;

import mekanism.common.tile.component.config.DataType;
import org.jetbrains.annotations.Nullable;

public class GaugeType {

    public static final GaugeType STANDARD = new GaugeType(18, 60, null);
    public static final GaugeType WIDE = new GaugeType(66, 50, null);
    public static final GaugeType SMALL = new GaugeType(18, 30, null);
    public static final GaugeType MEDIUM = new GaugeType(36, 62, null);
    public static final GaugeType SMALL_MED = new GaugeType(18, 46, null);
    public static final GaugeType TALL = new GaugeType(18, 96, null);

    private final int width;
    private final int height;
    @Nullable
    private final DataType dataType;

    private GaugeType(int width, int height, @Nullable DataType dataType) {
        this.width = width;
        this.height = height;
        this.dataType = dataType;
    }

    /** The same size marked with the given data type. */
    public GaugeType with(DataType type) {
        return new GaugeType(width, height, type);
    }

    /** Element width, border included. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Nullable
    public DataType getDataType() {
        return dataType;
    }
}
