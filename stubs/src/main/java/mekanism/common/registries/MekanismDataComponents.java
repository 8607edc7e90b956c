// Stand-in for Mekanism's MekanismDataComponents: the item data components Mekanism registers (contents stored on items).
package mekanism.common.registries;

import java.util.function.UnaryOperator;
import mekanism.common.Mekanism;
import mekanism.common.attachments.containers.chemical.AttachedChemicals;
import mekanism.common.attachments.containers.energy.AttachedEnergy;
import mekanism.common.attachments.containers.item.AttachedItems;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismDataComponents {

    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, Mekanism.MODID);

    // No codec: ItemStack and ChemicalStack have no codec here, so these components are kept in memory only.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedChemicals>> ATTACHED_CHEMICALS = register("attached_chemicals",
          UnaryOperator.identity());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedItems>> ATTACHED_ITEMS = register("attached_items",
          UnaryOperator.identity());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedEnergy>> ATTACHED_ENERGY = register("attached_energy",
          UnaryOperator.identity());
    /** The item a bin is locked to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemStack>> LOCK = register("lock", UnaryOperator.identity());

    private MekanismDataComponents() {
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return DATA_COMPONENTS.register(name, () -> builder.apply(DataComponentType.builder()).build());
    }
}
