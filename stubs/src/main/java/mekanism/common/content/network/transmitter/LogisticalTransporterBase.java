// Stand-in for Mekanism's LogisticalTransporterBase: an item transmitter. It pulls from inventories on PULL sides (its tier's
// pull amount) and takes items pushed into it, routes each stack along the cheapest path of transporters to an inventory
// that accepts it, and moves it one transporter per 100 progress (its tier's speed per update).
package mekanism.common.content.network.transmitter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.InventoryNetwork;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.TransporterTier;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class LogisticalTransporterBase extends Transmitter<IItemHandler, InventoryNetwork, LogisticalTransporterBase> {

    private static final String TRANSIT_KEY = "transit";

    public final TransporterTier tier;
    protected final List<TransitStack> transit = new ArrayList<>();
    private int delay;
    private int delayCount;

    protected LogisticalTransporterBase(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(tile, TransmissionType.ITEM);
        TransporterTier transporterTier = Attribute.getTier(blockProvider, TransporterTier.class);
        this.tier = transporterTier == null ? TransporterTier.BASIC : transporterTier;
    }

    @Override
    public InventoryNetwork createEmptyNetwork() {
        return new InventoryNetwork(UUID.randomUUID());
    }

    @Nullable
    @Override
    protected IItemHandler lookupAcceptor(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.ITEM.block(), pos, side);
    }

    /** Path cost of passing through this transporter: slower tiers cost more. */
    public double getCost() {
        return (double) TransporterTier.ULTIMATE.getSpeed() / tier.getSpeed();
    }

    /** Progress (of 100 per transporter) a stack makes per update. */
    public int getSpeed() {
        return tier.getSpeed();
    }

    @Override
    public void onUpdateServer() {
        if (!hasTransmitterNetwork()) {
            return;
        }
        if (delay > 0) {
            delay--;
        } else {
            delay = 3;
            boolean pulled = false;
            boolean tried = false;
            for (Direction side : Direction.values()) {
                if (getConnectionType(side) == ConnectionType.PULL) {
                    tried = true;
                    pulled |= pullFrom(side);
                }
            }
            if (tried && !pulled) {
                delayCount++;
                delay = Math.min(40, (int) Math.exp(delayCount));
            } else {
                delayCount = 0;
                if (pulled) {
                    // After a successful pull the next one waits 10 updates, as in Mekanism (its pump-rate tooltip counts on it).
                    delay = 10;
                }
            }
        }
        moveStacks();
    }

    /** Takes up to the pull amount of the first stack in the inventory on that side that can be routed somewhere. */
    private boolean pullFrom(Direction side) {
        IItemHandler source = getAcceptor(side);
        if (source == null) {
            return false;
        }
        BlockPos sourcePos = getBlockPos().relative(side);
        for (int slot = 0; slot < source.getSlots(); slot++) {
            ItemStack available = source.extractItem(slot, tier.getPullAmount(), true);
            if (available.isEmpty()) {
                continue;
            }
            Route route = findRoute(available, sourcePos);
            if (route == null) {
                continue;
            }
            ItemStack taken = source.extractItem(slot, route.accepted(), false);
            if (!taken.isEmpty()) {
                transit.add(new TransitStack(taken, route));
                getTransmitterTile().setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Items pushed in from a side (null: no side). Sides set to NONE or PULL take nothing. Returns what
     * was not taken: only as much as some inventory along the network can accept is taken.
     */
    public ItemStack insert(@Nullable Direction side, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || side != null && getConnectionType(side) != ConnectionType.NORMAL && getConnectionType(side) != ConnectionType.PUSH) {
            return stack;
        }
        Route route = findRoute(stack, side == null ? null : getBlockPos().relative(side));
        if (route == null) {
            return stack;
        }
        if (!simulate) {
            transit.add(new TransitStack(stack.copyWithCount(route.accepted()), route));
            getTransmitterTile().setChanged();
        }
        return route.accepted() >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - route.accepted());
    }

    private void moveStacks() {
        for (TransitStack stack : new ArrayList<>(transit)) {
            stack.progress = Math.min(100, stack.progress + getSpeed());
            if (stack.progress < 100) {
                continue;
            }
            if (stack.route == null) {
                stack.route = findRoute(stack.stack, null);
                if (stack.route == null) {
                    continue;
                }
            }
            if (stack.route.path().isEmpty()) {
                deliver(stack);
            } else {
                LogisticalTransporterBase next = transporterAt(stack.route.path().peekFirst());
                if (next == null) {
                    stack.route = null;
                } else {
                    stack.route.path().pollFirst();
                    stack.progress = 0;
                    transit.remove(stack);
                    next.transit.add(stack);
                    next.getTransmitterTile().setChanged();
                }
            }
            getTransmitterTile().setChanged();
        }
    }

    private void deliver(TransitStack stack) {
        IItemHandler target = getConnectionType(stack.route.side()).canSendTo() ? getAcceptor(stack.route.side()) : null;
        ItemStack remainder = target == null ? stack.stack : InventoryNetwork.insert(target, stack.stack, false);
        if (remainder.isEmpty()) {
            transit.remove(stack);
        } else {
            stack.stack = remainder;
            stack.route = findRoute(remainder, null);
        }
    }

    @Nullable
    private LogisticalTransporterBase transporterAt(BlockPos pos) {
        Level level = getLevel();
        BlockEntity tile = level == null ? null : level.getBlockEntity(pos);
        return tile instanceof TileEntityTransmitter transmitterTile && transmitterTile.getTransmitter() instanceof LogisticalTransporterBase transporter
               ? transporter : null;
    }

    /**
     * The cheapest path (by transporter cost) from this transporter to an inventory that accepts some of
     * the stack, not counting the inventory at {@code exclude}; null when there is none.
     */
    @Nullable
    public Route findRoute(ItemStack stack, @Nullable BlockPos exclude) {
        Map<LogisticalTransporterBase, Double> cost = new HashMap<>();
        Map<LogisticalTransporterBase, LogisticalTransporterBase> previous = new HashMap<>();
        PriorityQueue<LogisticalTransporterBase> queue = new PriorityQueue<>((a, b) -> Double.compare(cost.get(a), cost.get(b)));
        cost.put(this, 0D);
        queue.add(this);
        while (!queue.isEmpty()) {
            LogisticalTransporterBase current = queue.poll();
            for (Direction side : Direction.values()) {
                BlockPos pos = current.getBlockPos().relative(side);
                if (pos.equals(exclude) || !current.getConnectionType(side).canSendTo()) {
                    continue;
                }
                IItemHandler handler = current.getAcceptor(side);
                if (handler != null) {
                    int accepted = stack.getCount() - InventoryNetwork.insert(handler, stack, true).getCount();
                    if (accepted > 0) {
                        Deque<BlockPos> path = new ArrayDeque<>();
                        for (LogisticalTransporterBase step = current; step != this; step = previous.get(step)) {
                            path.addFirst(step.getBlockPos());
                        }
                        return new Route(path, side, accepted);
                    }
                }
            }
            for (Direction side : Direction.values()) {
                LogisticalTransporterBase next = current.getConnectedTransmitter(side);
                if (next != null) {
                    double nextCost = cost.get(current) + next.getCost();
                    if (nextCost < cost.getOrDefault(next, Double.MAX_VALUE)) {
                        cost.put(next, nextCost);
                        previous.put(next, current);
                        queue.remove(next);
                        queue.add(next);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        super.read(provider, tag);
        readTransit(provider, tag);
    }

    @Override
    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        super.write(provider, tag);
        writeTransit(provider, tag);
        return tag;
    }

    /** Loads the travelling stacks (their routes are worked out again when they arrive). */
    protected void readTransit(HolderLookup.Provider provider, CompoundTag tag) {
        transit.clear();
        ListTag list = tag.getList(TRANSIT_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ItemStack stack = ItemStack.parseOptional(provider, entry.getCompound("stack"));
            if (!stack.isEmpty()) {
                TransitStack transitStack = new TransitStack(stack, null);
                transitStack.progress = entry.getInt("progress");
                transit.add(transitStack);
            }
        }
    }

    protected void writeTransit(HolderLookup.Provider provider, CompoundTag tag) {
        ListTag list = new ListTag();
        for (TransitStack stack : transit) {
            CompoundTag entry = new CompoundTag();
            entry.put("stack", stack.stack.save(provider));
            entry.putInt("progress", stack.progress);
            list.add(entry);
        }
        tag.put(TRANSIT_KEY, list);
    }

    /** Where a stack goes: the transporters still to pass, the side of the last one it leaves by, and how many fit there. */
    public record Route(Deque<BlockPos> path, Direction side, int accepted) {
    }

    /** An item stack on its way, with its progress through the current transporter. */
    public static class TransitStack {

        public ItemStack stack;
        public int progress;
        @Nullable
        Route route;

        TransitStack(ItemStack stack, @Nullable Route route) {
            this.stack = stack;
            this.route = route;
        }
    }
}
