// Stand-in for Mekanism's TileEntityTransmitter: the block entity of a transmitter; owns its Transmitter, ticks it and its
// network, and answers capabilities and the Configurator for it.
package mekanism.common.tile.transmitter;

import mekanism.api.IAlloyInteraction;
import mekanism.api.IConfigurable;
import mekanism.api.tier.BaseTier;
import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.lib.transmitter.DynamicNetwork;
import mekanism.common.tile.base.CapabilityTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;

public abstract class TileEntityTransmitter extends CapabilityTileEntity implements IAlloyInteraction {

    /** The Configurator's view of a transmitter: the tile itself. */
    public static final ICapabilityProvider<TileEntityTransmitter, Direction, IConfigurable> CONFIGURABLE_PROVIDER = (tile, side) -> tile.configurable;

    private final Transmitter<?, ?, ?> transmitter;
    private final Holder<Block> blockProvider;
    private final IConfigurable configurable = new IConfigurable() {
    };

    public TileEntityTransmitter(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(tileTypeOf(blockProvider), pos, state);
        this.blockProvider = blockProvider;
        this.transmitter = createTransmitter(blockProvider);
    }

    private static BlockEntityType<?> tileTypeOf(Holder<Block> blockProvider) {
        if (blockProvider.value() instanceof IHasTileEntity<?> hasTileEntity) {
            return hasTileEntity.getTileType().get();
        }
        throw new IllegalStateException("Block " + blockProvider.value() + " has no Mekanism tile type");
    }

    protected abstract Transmitter<?, ?, ?> createTransmitter(Holder<Block> blockProvider);

    public Transmitter<?, ?, ?> getTransmitter() {
        return transmitter;
    }

    public Holder<Block> getBlockHolder() {
        return blockProvider;
    }

    /** The state this transmitter's block becomes when upgraded to the given tier (unchanged when there is none). */
    protected BlockState upgradeResult(BlockState current, BaseTier tier) {
        return current;
    }

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityTransmitter tile) {
        tile.onUpdateServer();
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityTransmitter tile) {
        tile.onUpdateClient();
    }

    /** Joins or forms a network if it has none, runs the transmitter, then the network (once per tick). */
    protected void onUpdateServer() {
        if (transmitter.isUpgrading()) {
            return;
        }
        if (!transmitter.hasTransmitterNetwork()) {
            transmitter.refreshNetwork();
        }
        transmitter.onUpdateServer();
        DynamicNetwork<?, ?, ?> network = transmitter.getTransmitterNetwork();
        if (network != null && level != null) {
            network.tick(level.getGameTime());
        }
    }

    protected void onUpdateClient() {
        transmitter.onUpdateClient();
    }

    /** On the server, a placed or loaded transmitter reads its neighbours and joins the network next to it. */
    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide()) {
            transmitter.refreshConnections();
            transmitter.refreshNetwork();
        }
    }

    /** A removed transmitter leaves its network, which re-forms without it. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        transmitter.remove();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        transmitter.read(provider, tag);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        transmitter.write(provider, tag);
    }
}
