// Stand-in for Mekanism's TileComponentUpgrade: the upgrades installed in a tile, per type up to the type's maximum.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import mekanism.api.Upgrade;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.nbt.CompoundTag;

public class TileComponentUpgrade {

    private final TileEntityMekanism tile;
    private final Set<Upgrade> supported;
    private final Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);

    public TileComponentUpgrade(TileEntityMekanism tile, Set<Upgrade> supported) {
        this.tile = tile;
        this.supported = supported.isEmpty() ? EnumSet.noneOf(Upgrade.class) : EnumSet.copyOf(supported);
    }

    public boolean supports(Upgrade upgrade) {
        return supported.contains(upgrade);
    }

    public int getUpgrades(Upgrade upgrade) {
        return upgrades.getOrDefault(upgrade, 0);
    }

    /** Adds up to {@code count} upgrades of the type; returns how many were added. */
    public int addUpgrades(Upgrade upgrade, int count) {
        if (!supports(upgrade) || count <= 0) {
            return 0;
        }
        int current = getUpgrades(upgrade);
        int added = Math.min(count, upgrade.getMax() - current);
        if (added > 0) {
            upgrades.put(upgrade, current + added);
            tile.setChanged();
        }
        return Math.max(0, added);
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        upgrades.forEach((upgrade, count) -> tag.putInt(upgrade.name(), count));
        return tag;
    }

    public void read(CompoundTag tag) {
        upgrades.clear();
        for (Upgrade upgrade : supported) {
            int count = Math.min(upgrade.getMax(), tag.getInt(upgrade.name()));
            if (count > 0) {
                upgrades.put(upgrade, count);
            }
        }
    }
}
