// Stand-in for Mekanism's TileComponentConfig: a tile's side configuration per transmission type, saved to and read from NBT.
package mekanism.common.tile.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class TileComponentConfig {

    public static final String CONFIG_KEY = "config";
    public static final String EJECT_KEY = "ejecting";

    private final TileEntityMekanism tile;
    private final Map<TransmissionType, ConfigInfo> configInfo = new EnumMap<>(TransmissionType.class);
    private final List<TransmissionType> transmissionTypes = new ArrayList<>();

    public TileComponentConfig(TileEntityMekanism tile, TransmissionType... types) {
        this.tile = tile;
        for (TransmissionType type : types) {
            addSupported(type);
        }
    }

    public void addSupported(TransmissionType type) {
        if (!configInfo.containsKey(type)) {
            configInfo.put(type, new ConfigInfo());
            transmissionTypes.add(type);
        }
    }

    public List<TransmissionType> getTransmissions() {
        return Collections.unmodifiableList(transmissionTypes);
    }

    @Nullable
    public ConfigInfo getConfig(TransmissionType type) {
        return configInfo.get(type);
    }

    public CompoundTag serialize(HolderLookup.Provider provider) {
        return write(configInfo, true);
    }

    public void deserialize(CompoundTag tag, HolderLookup.Provider provider) {
        read(tag, configInfo);
    }

    /**
     * Writes "config" + transmission ordinal -> the six side DataType ordinals (RelativeSide order)
     * and, when full, "ejecting" + ordinal -> the eject flag.
     */
    public static CompoundTag write(Map<TransmissionType, ConfigInfo> configs, boolean full) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configs.entrySet()) {
            int ordinal = entry.getKey().ordinal();
            ConfigInfo info = entry.getValue();
            if (full) {
                tag.putBoolean(EJECT_KEY + ordinal, info.isEjecting());
            }
            RelativeSide[] sides = RelativeSide.values();
            int[] data = new int[sides.length];
            for (RelativeSide side : sides) {
                data[side.ordinal()] = info.getDataType(side).ordinal();
            }
            tag.putIntArray(CONFIG_KEY + ordinal, data);
        }
        return tag;
    }

    /** Reads what {@link #write} wrote into the given configs; missing or out-of-range entries keep the current value. */
    public static void read(CompoundTag tag, Map<TransmissionType, ConfigInfo> configs) {
        DataType[] types = DataType.values();
        RelativeSide[] sides = RelativeSide.values();
        for (Map.Entry<TransmissionType, ConfigInfo> entry : configs.entrySet()) {
            int ordinal = entry.getKey().ordinal();
            ConfigInfo info = entry.getValue();
            if (tag.contains(EJECT_KEY + ordinal)) {
                info.setEjecting(tag.getBoolean(EJECT_KEY + ordinal));
            }
            int[] data = tag.getIntArray(CONFIG_KEY + ordinal);
            for (int i = 0; i < Math.min(data.length, sides.length); i++) {
                if (data[i] >= 0 && data[i] < types.length) {
                    info.setDataType(types[data[i]], sides[i]);
                }
            }
        }
    }
}
