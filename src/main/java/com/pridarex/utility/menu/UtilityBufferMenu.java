/*
 * Defines the container menu behind the utility buffer screen, which has no item slots and exists
 * to sync a block's state as ten integers. The server constructor wraps the block entity's
 * ContainerData. The client constructor starts from a blank SimpleContainerData that addDataSlots
 * keeps filled through vanilla data sync. The kind is fixed when the menu is built. capacity,
 * amount and registryId decode the slots for the screen.
 */
package com.pridarex.utility.menu;

import com.pridarex.registry.ModRegistries;
import com.pridarex.utility.NuclearUtilityBlock;
import com.pridarex.utility.NuclearUtilityBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class UtilityBufferMenu extends AbstractContainerMenu {

    public static final int DATA_COUNT = 10;
    public static final int GUI_WIDTH = 212;
    public static final int GUI_HEIGHT = 148;

    private final BlockPos pos;
    private final ContainerData data;
    private final NuclearUtilityBlock.Kind initialKind;
    @Nullable
    private final NuclearUtilityBlockEntity utility;

    public UtilityBufferMenu(int containerId, Inventory inventory, BlockPos pos) {
        // On the client there is no block entity reference, so the kind is worked out from the
        // client's own world.
        this(containerId, inventory, pos, null, new SimpleContainerData(DATA_COUNT), resolveKind(inventory, pos));
    }

    public UtilityBufferMenu(int containerId, Inventory inventory, NuclearUtilityBlockEntity utility, ContainerData data) {
        this(containerId, inventory, utility.getBlockPos(), utility, data, utility.kind());
    }

    private UtilityBufferMenu(int containerId, Inventory inventory, BlockPos pos, @Nullable NuclearUtilityBlockEntity utility,
            ContainerData data, NuclearUtilityBlock.Kind initialKind) {
        super(ModRegistries.UTILITY_BUFFER_MENU.get(), containerId);
        this.pos = pos;
        this.utility = utility;
        this.data = data;
        this.initialKind = initialKind;
        // Registering the data here is what makes the client copy receive the server's values.
        addDataSlots(data);
    }

    private static NuclearUtilityBlock.Kind resolveKind(Inventory inventory, BlockPos pos) {
        // The block entity's kind is preferred; after that the block state is checked, and a
        // multi-chemical buffer is the default.
        if (inventory.player.level().getBlockEntity(pos) instanceof NuclearUtilityBlockEntity utility) {
            return utility.kind();
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.MULTI_FLUID_BUFFER.get())) {
            return NuclearUtilityBlock.Kind.MULTI_FLUID_BUFFER;
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.ADVANCED_WASTE_BARREL.get())) {
            return NuclearUtilityBlock.Kind.ADVANCED_WASTE_BARREL;
        }
        return NuclearUtilityBlock.Kind.MULTI_CHEMICAL_BUFFER;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is 8 squared, so the player must stay within 8 blocks of the block's center, and
        // the block entity must still exist.
        return player.level().getBlockEntity(pos) instanceof NuclearUtilityBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-clicking has nothing to move.
        return ItemStack.EMPTY;
    }

    public NuclearUtilityBlock.Kind kind() {
        return initialKind;
    }

    // Slot 1 holds the capacity; each lane then uses an amount slot followed by a registry id slot.
    public int capacity() {
        // Before the first sync the slot reads 0, which this clamps to 1.
        return Math.max(1, this.data.get(1));
    }

    public int amount(int lane) {
        // For example, lane 2 reads slot 2 + 4 = 6. Any lane outside 0 to 3, and any negative
        // value, yields 0.
        return lane < 0 || lane >= 4 ? 0 : Math.max(0, this.data.get(2 + lane * 2));
    }

    public int registryId(int lane) {
        // Lane 2 reads slot 7. Out-of-range lanes return -1, which the screen's views treat as
        // empty.
        return lane < 0 || lane >= 4 ? -1 : this.data.get(3 + lane * 2);
    }
}
