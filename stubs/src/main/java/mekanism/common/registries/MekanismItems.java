// Stand-in for Mekanism's MekanismItems: the Mekanism items the add-on uses (the upgrade items).
package mekanism.common.registries;

import mekanism.api.Upgrade;
import mekanism.common.Mekanism;
import mekanism.common.item.ItemUpgrade;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Mekanism.MODID);

    public static final DeferredItem<ItemUpgrade> SPEED_UPGRADE = registerUpgrade(Upgrade.SPEED);
    public static final DeferredItem<ItemUpgrade> ENERGY_UPGRADE = registerUpgrade(Upgrade.ENERGY);

    private MekanismItems() {
    }

    private static DeferredItem<ItemUpgrade> registerUpgrade(Upgrade type) {
        return ITEMS.registerItem("upgrade_" + type.name().toLowerCase(java.util.Locale.ROOT), properties -> new ItemUpgrade(type, properties),
              new Item.Properties());
    }
}
