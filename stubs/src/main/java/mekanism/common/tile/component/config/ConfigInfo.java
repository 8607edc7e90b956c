// Stand-in for Mekanism's ConfigInfo: per relative side a DataType, the data types offered (with their slot infos) and the eject flags.
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.common.tile.component.config.slot.ISlotInfo;

public class ConfigInfo {

    private final Map<RelativeSide, DataType> sideConfig = new EnumMap<>(RelativeSide.class);
    private final Map<DataType, ISlotInfo> slotInfo = new EnumMap<>(DataType.class);
    private boolean canEject;
    private boolean ejecting;

    public ConfigInfo() {
        for (RelativeSide side : RelativeSide.values()) {
            sideConfig.put(side, DataType.NONE);
        }
    }

    public boolean canEject() {
        return canEject;
    }

    public void setCanEject(boolean canEject) {
        this.canEject = canEject;
        if (!canEject) {
            ejecting = false;
        }
    }

    public boolean isEjecting() {
        return ejecting;
    }

    /** Only changes the flag when this transmission may eject at all. */
    public void setEjecting(boolean ejecting) {
        if (canEject) {
            this.ejecting = ejecting;
        }
    }

    /** Every side of a ConfigInfo can be configured. */
    public boolean isSideEnabled(RelativeSide side) {
        return side != null && sideConfig.containsKey(side);
    }

    public DataType getDataType(RelativeSide side) {
        return sideConfig.getOrDefault(side, DataType.NONE);
    }

    public void setDataType(DataType dataType, RelativeSide... sides) {
        for (RelativeSide side : sides) {
            sideConfig.put(side, dataType == null ? DataType.NONE : dataType);
        }
    }

    /** The data types a side can be set to; NONE is always allowed. */
    public boolean supports(DataType type) {
        return type == DataType.NONE || slotInfo.containsKey(type);
    }

    public void addSlotInfo(DataType dataType, ISlotInfo info) {
        slotInfo.put(dataType, info);
    }

    /** Moves the side to the next supported data type (NONE included), wrapping round; returns the new type. */
    public DataType incrementDataType(RelativeSide side) {
        return step(side, 1);
    }

    /** Moves the side to the previous supported data type (NONE included), wrapping round; returns the new type. */
    public DataType decrementDataType(RelativeSide side) {
        return step(side, -1);
    }

    private DataType step(RelativeSide side, int delta) {
        DataType[] values = DataType.values();
        int index = getDataType(side).ordinal();
        for (int i = 0; i < values.length; i++) {
            index = Math.floorMod(index + delta, values.length);
            if (supports(values[index])) {
                break;
            }
        }
        DataType result = values[index];
        sideConfig.put(side, result);
        return result;
    }
}
