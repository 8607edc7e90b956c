/*
 * Runs on the server only and forces Mekanism transmitters next to a machine to rebuild their
 * connection to it. The machine's cached capabilities are invalidated first, and its block update
 * is sent. Each of the six neighbours that holds a transmitter tile then refreshes the side facing
 * the machine, refreshes all its sides and notifies that its tile changed. The tile is then marked
 * for saving and its own block update is sent.
 */
package com.pridarex.util;

import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MekanismConnectionNotifier {
    private MekanismConnectionNotifier() {}

    public static void refreshAdjacent(Level level, BlockPos machinePos) {
        if (level == null || level.isClientSide) {
            return;
        }

        // This must happen before the neighbours refresh, so that their re-query sees the
        // machine's current capabilities rather than cached ones.
        level.invalidateCapabilities(machinePos);

        BlockState machineState = level.getBlockState(machinePos);
        // Old and new state are the same on purpose, so only an update notification is sent and
        // the block stays unchanged.
        level.sendBlockUpdated(machinePos, machineState, machineState, Block.UPDATE_ALL);

        for (Direction fromMachine : Direction.values()) {
            BlockPos transmitterPos = machinePos.relative(fromMachine);
            BlockEntity neighbor = level.getBlockEntity(transmitterPos);

            if (!(neighbor instanceof TileEntityTransmitter transmitterTile)) {
                continue;
            }

            // Transmitter sides are named from the transmitter's own position. A transmitter north
            // of the machine faces it through its south side.
            Direction towardMachine = fromMachine.getOpposite();
            Transmitter<?, ?, ?> transmitter = transmitterTile.getTransmitter();

            // Marking the acceptor on that side dirty comes first, so the side-specific refresh
            // that follows re-reads the machine.
            transmitter.markDirtyAcceptor(towardMachine);
            transmitter.refreshConnections(towardMachine);
            transmitter.refreshConnections();
            transmitter.notifyTileChange();

            // This marks the transmitter tile as changed so the level saves it.
            transmitterTile.setChanged();

            BlockState transmitterState = level.getBlockState(transmitterPos);
            level.sendBlockUpdated(transmitterPos, transmitterState, transmitterState, Block.UPDATE_ALL);
        }
    }
}
