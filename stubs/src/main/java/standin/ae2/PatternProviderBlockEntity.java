// Stand-in (no library class): a plain AE2 pattern provider: pushes a pattern's inputs into a neighbouring ICraftingMachine and keeps what comes back.
package standin.ae2;

import java.util.ArrayList;
import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.jetbrains.annotations.Nullable;

public class PatternProviderBlockEntity extends BlockEntity {
    /** AE2's provider return inventory has nine slots. */
    public static final int RETURN_SLOTS = 9;

    private final ItemStackHandler returnInventory = new ItemStackHandler(RETURN_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    @Nullable
    private Direction lastPushSide;

    public PatternProviderBlockEntity(BlockPos pos, BlockState state) {
        super(PatternProviderBlock.TYPE, pos, state);
    }

    /** Places a provider block at pos and answers its block entity. */
    public static PatternProviderBlockEntity place(Level level, BlockPos pos) {
        level.setBlock(pos, PatternProviderBlock.BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        return (PatternProviderBlockEntity) level.getBlockEntity(pos);
    }

    /** One counter per pattern input holding its first possible stack times the multiplier, as AE2's crafting CPU gathers them. */
    public static KeyCounter[] inputsOf(IPatternDetails pattern) {
        IPatternDetails.IInput[] inputs = pattern.getInputs();
        KeyCounter[] counters = new KeyCounter[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            GenericStack chosen = inputs[i].getPossibleInputs()[0];
            counters[i] = new KeyCounter();
            counters[i].add(chosen.what(), chosen.amount() * inputs[i].getMultiplier());
        }
        return counters;
    }

    /** Pushes the pattern's inputs (see inputsOf); true if a neighbouring machine took them. */
    public boolean pushPattern(IPatternDetails pattern) {
        return pushPattern(pattern, inputsOf(pattern));
    }

    /**
     * Offers the inputs to the neighbouring crafting machines in Direction order, as AE2 does: each
     * machine is found through the CRAFTING_MACHINE capability on its side facing this provider, must
     * accept plans, and is told to eject toward this provider. What a machine does not take stays in
     * the counters. True once one machine accepts.
     */
    public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) {
        if (level == null) {
            return false;
        }
        for (Direction direction : Direction.values()) {
            Direction machineSide = direction.getOpposite();
            ICraftingMachine machine = ICraftingMachine.of(level, worldPosition.relative(direction), machineSide);
            if (machine != null && machine.acceptsPlans() && machine.pushPattern(pattern, inputs, machineSide)) {
                lastPushSide = direction;
                setChanged();
                return true;
            }
        }
        return false;
    }

    /** The side (from this provider) of the machine that took the last pattern, or null. */
    @Nullable
    public Direction getLastPushSide() {
        return lastPushSide;
    }

    /** Where machines eject results; exposed as the block's item-handler capability. */
    public ItemStackHandler getReturnInventory() {
        return returnInventory;
    }

    /** Copies of the non-empty stacks in the return inventory. */
    public List<ItemStack> getReturnedItems() {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < returnInventory.getSlots(); slot++) {
            ItemStack stack = returnInventory.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                items.add(stack.copy());
            }
        }
        return items;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("return", returnInventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        returnInventory.deserializeNBT(registries, tag.getCompound("return"));
    }
}
