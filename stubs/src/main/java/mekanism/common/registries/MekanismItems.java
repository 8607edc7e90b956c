// Stand-in for Mekanism's MekanismItems: the Mekanism items the add-on uses (the upgrade items, the ultimate tier installer).
package mekanism.common.registries;

import mekanism.api.Upgrade;
import mekanism.common.Mekanism;
import mekanism.common.item.ItemEnergized;
import mekanism.common.item.ItemUpgrade;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Mekanism.MODID);

    public static final DeferredItem<ItemUpgrade> SPEED_UPGRADE = registerUpgrade(Upgrade.SPEED);
    public static final DeferredItem<ItemUpgrade> ENERGY_UPGRADE = registerUpgrade(Upgrade.ENERGY);
    /** Mekanism's defaults: gear.tabletChargeRate 10,000 J and gear.tabletMaxEnergy 1,000,000 J. */
    public static final DeferredItem<ItemEnergized> ENERGY_TABLET = ITEMS.registerItem("energy_tablet",
          properties -> new ItemEnergized(() -> 10_000L, () -> 1_000_000L, properties), new Item.Properties());
    /** The installer that the add-on's advanced smithing recipe turns into its nuclear installer (a plain item here). */
    public static final DeferredItem<Item> ULTIMATE_TIER_INSTALLER = ITEMS.registerItem("ultimate_tier_installer", Item::new, new Item.Properties());

    private MekanismItems() {
    }

    private static DeferredItem<ItemUpgrade> registerUpgrade(Upgrade type) {
        return ITEMS.registerItem("upgrade_" + type.name().toLowerCase(java.util.Locale.ROOT), properties -> new ItemUpgrade(type, properties),
              new Item.Properties());
    }
}
