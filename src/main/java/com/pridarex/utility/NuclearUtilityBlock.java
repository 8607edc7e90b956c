/*
 * One block class for the four utility kinds, all on the shared utility block entity type and its
 * serverTick. Neither FACING nor ACTIVE is in its state. An empty-hand use opens the menu for
 * every kind except the radiation scrubber. For the scrubber, the server sends the player the
 * block entity's status message instead.
 */
package com.pridarex.utility;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One block class for the four utility blocks. The buffers open their read-only menu; the
 * scrubber has no menu and tells the player its status instead.
 */
public class NuclearUtilityBlock extends TickingMenuBlock<NuclearUtilityBlockEntity> {
    /**
     * Fixed per registered block; here it only chooses what an empty-hand use does.
     */
    public enum Kind { RADIATION_SCRUBBER, ADVANCED_WASTE_BARREL, MULTI_CHEMICAL_BUFFER, MULTI_FLUID_BUFFER }

    /**
     * Checked on each use, so all kinds can share one block entity type.
     */
    private final Kind kind;

    public NuclearUtilityBlock(Properties properties, Kind kind) {
        super(properties, ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY, NuclearUtilityBlockEntity::serverTick);
        this.kind = kind;
    }

    @Override
    protected boolean hasFacing() {
        return false;
    }

    @Override
    protected boolean hasActive() {
        return false;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (kind != Kind.RADIATION_SCRUBBER) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof NuclearUtilityBlockEntity scrubber) {
            // false sends the message to chat rather than the action bar.
            player.displayClientMessage(scrubber.statusMessage(), false);
        }
        // Consumed on both sides, with SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
