// Stand-in (no library class): the block of a plain AE2 pattern provider; its block entity's return inventory is its item-handler capability.
package standin.ae2;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class PatternProviderBlock extends Block implements EntityBlock {
    /** Not put in the block registry: it is only placed by PatternProviderBlockEntity.place. */
    public static final PatternProviderBlock BLOCK = new PatternProviderBlock(BlockBehaviour.Properties.of());
    public static final BlockEntityType<PatternProviderBlockEntity> TYPE =
            BlockEntityType.Builder.of(PatternProviderBlockEntity::new, BLOCK).build(null);

    static {
        // What a machine ejects toward the provider lands in its return inventory, from any side.
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.ItemHandler.BLOCK, TYPE,
                (provider, side) -> provider.getReturnInventory());
    }

    private PatternProviderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PatternProviderBlockEntity(pos, state);
    }
}
