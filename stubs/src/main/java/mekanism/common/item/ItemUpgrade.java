// Stand-in for Mekanism's ItemUpgrade: an upgrade item, stacking up to the most of its upgrade a machine takes.
package mekanism.common.item;

import mekanism.api.Upgrade;
import net.minecraft.world.item.Item;

public class ItemUpgrade extends Item {

    public ItemUpgrade(Upgrade upgrade, Item.Properties properties) {
        super(properties.stacksTo(upgrade.getMax()));
    }
}
