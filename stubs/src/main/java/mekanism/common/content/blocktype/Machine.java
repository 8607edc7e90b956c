// Stand-in for Mekanism's Machine: the block type of a Mekanism machine (facing, active state, inventory, security, redstone, upgrades).
package mekanism.common.content.blocktype;

import java.util.EnumSet;
import java.util.function.Supplier;
import mekanism.api.Upgrade;
import mekanism.api.text.ILangEntry;
import mekanism.api.tier.ITier;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeStateActive;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

public class Machine<TILE extends TileEntityMekanism> extends BlockTypeTile<TILE> {

    public Machine(Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar, ILangEntry description) {
        super(tileEntityRegistrar, description);
        // The upgrade set holds only speed and energy; Mekanism's machines also accept the
        // muffling upgrade.
        add(new AttributeParticleFX(), new AttributeStateActive(), new AttributeStateFacing(), Attributes.INVENTORY, Attributes.SECURITY,
              Attributes.REDSTONE, Attributes.COMPARATOR, new AttributeUpgradeSupport(EnumSet.of(Upgrade.SPEED, Upgrade.ENERGY)));
    }

    public static class MachineBuilder<MACHINE extends Machine<TILE>, TILE extends TileEntityMekanism, T extends MachineBuilder<MACHINE, TILE, T>>
          extends BlockTileBuilder<MACHINE, TILE, T> {

        protected MachineBuilder(MACHINE holder) {
            super(holder);
        }

        public static <TILE extends TileEntityMekanism> MachineBuilder<Machine<TILE>, TILE, ?> createMachine(
              Supplier<TileEntityTypeRegistryObject<TILE>> tileEntityRegistrar, ILangEntry description) {
            return new MachineBuilder<>(new Machine<>(tileEntityRegistrar, description));
        }

        /** Computer integration does not exist here; the call only keeps the builder chain. */
        public T withComputerSupport(ITier tier, String name) {
            return self();
        }
    }
}
