/*
 * Tank block on the shared nuclear storage block entity type. A plain empty-hand use opens the
 * menu through the base class. A sneaking use toggles the block entity's fluid auto-eject instead.
 * A held quantum tier installer bypasses the default interaction.
 */
package com.pridarex.nucleartier.block;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The chemical tank and the fluid tank. Sneak-use with an empty hand switches the fluid tank's
 * downward auto-eject, kept in ACTIVE.
 */
public class NuclearTankBlock extends TickingMenuBlock<NuclearStorageBlockEntity> {
    public NuclearTankBlock(Properties properties) {
        super(properties, ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY, NuclearStorageBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Without sneaking, the base opens the block entity's menu on the server.
        if (!player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        // Only the server toggles, and only when the block entity at pos is the storage type;
        // otherwise nothing changes.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof NuclearStorageBlockEntity tank) {
            tank.toggleFluidAutoEject();
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the use is
        // consumed on both sides even when nothing was toggled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean upgradesToQuantum() {
        return true;
    }
}
