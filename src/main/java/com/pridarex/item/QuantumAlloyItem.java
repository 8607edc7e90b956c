/*
 * Upgrades nuclear-tier transmitters to their quantum counterparts when a sneaking player uses the
 * alloy on one. useOn checks that the clicked block is one of the five nuclear transmitter blocks
 * and that its transmitter belongs to a network. upgradeNetwork then swaps up to eight
 * transmitters of that network, nearest first, by replacing each block state and moving the old
 * transmitter's upgrade data into the new one. quantumUpgradeState supplies each replacement
 * state. One alloy is spent per use that upgrades anything, however many were swapped, and the
 * alloy-upgrade advancement trigger fires for server players.
 */
package com.pridarex.item;

import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.quantumtier.transmitter.registry.QuantumTransmitterRegistries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mekanism.common.advancements.MekanismCriteriaTriggers;
import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.content.network.transmitter.BufferedTransmitter;
import mekanism.common.content.network.transmitter.IUpgradeableTransmitter;
import mekanism.common.content.network.transmitter.Transmitter;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;
import mekanism.common.lib.transmitter.DynamicNetwork;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class QuantumAlloyItem extends Item {

    /**
     * Cap on successful swaps per use; members of a larger network beyond the eight nearest stay
     * nuclear until the alloy is used again.
     */
    private static final int MAX_TRANSMITTERS_PER_ALLOY = 8;

    public QuantumAlloyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only sneaking use upgrades; otherwise the click passes.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);
        if (!isNuclearUpgradeableBlock(clickedState.getBlock())) {
            return InteractionResult.PASS;
        }
        // The client reports success as soon as the block qualifies, without swapping anything;
        // the server does the real work below.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(clickedPos) instanceof TileEntityTransmitter clickedTile)) {
            return InteractionResult.PASS;
        }
        Transmitter<?, ?, ?> clickedTransmitter = clickedTile.getTransmitter();
        // A transmitter with no network has nothing to walk, so the use passes and no alloy is
        // spent.
        if (!clickedTransmitter.hasTransmitterNetwork()) {
            return InteractionResult.PASS;
        }

        int upgraded = upgradeNetwork(level, clickedPos, clickedTransmitter);
        // When nothing was swapped, for example because no candidate gave upgrade data, the use
        // passes and the alloy is kept.
        if (upgraded <= 0) {
            return InteractionResult.PASS;
        }
        // Creative players keep their alloy.
        if (!player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            MekanismCriteriaTriggers.ALLOY_UPGRADE.value().trigger(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    private static int upgradeNetwork(Level level, BlockPos clickedPos, Transmitter<?, ?, ?> clickedTransmitter) {
        DynamicNetwork network = clickedTransmitter.getTransmitterNetwork();
        // A null network yields 0, which makes useOn pass.
        if (network == null) {
            return 0;
        }
        // Copied into a separate list so it can be sorted and walked while blocks are replaced.
        List<Transmitter<?, ?, ?>> candidates = new ArrayList<>(network.getTransmitters());
        // Upgrade the transmitters nearest to the clicked one first
        candidates.sort(Comparator.comparingDouble(transmitter -> transmitter.getBlockPos().distSqr(clickedPos)));
        // Buffered networks validate their save shares once, against the first upgradeable
        // buffered transmitter met, before that transmitter starts upgrading; the flag stops later
        // members from repeating it.
        boolean saveSharesValidated = false;
        int upgraded = 0;
        for (Transmitter<?, ?, ?> transmitter : candidates) {
            // Only successful swaps count toward the cap; skipped transmitters don't.
            if (upgraded >= MAX_TRANSMITTERS_PER_ALLOY) {
                break;
            }
            TileEntityTransmitter oldTile = transmitter.getTransmitterTile();
            BlockState oldState = oldTile.getBlockState();
            BlockState quantumState = quantumUpgradeState(oldState);
            // Members that aren't nuclear transmitters (no quantum state) or can't hand over
            // upgrade data are skipped.
            if (quantumState == null || !(transmitter instanceof IUpgradeableTransmitter upgradeable)) {
                continue;
            }
            if (!saveSharesValidated && network instanceof DynamicBufferedNetwork bufferedNetwork
                    && transmitter instanceof BufferedTransmitter bufferedTransmitter) {
                bufferedNetwork.validateSaveShares(bufferedTransmitter);
                saveSharesValidated = true;
            }
            // Marks the transmitter as upgrading before its data is taken and its block is
            // replaced.
            transmitter.startUpgrading();
            TransmitterUpgradeData upgradeData = upgradeable.getUpgradeData();
            if (upgradeData == null) {
                continue;
            }
            BlockPos pos = transmitter.getBlockPos();
            // If placement fails, the transmitter is skipped and not counted.
            if (!level.setBlockAndUpdate(pos, quantumState)) {
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof TileEntityTransmitter newTile)) {
                continue;
            }
            Transmitter<?, ?, ?> newTransmitter = newTile.getTransmitter();
            // The swap is counted only once the new transmitter accepts this data type and parses
            // the old data.
            if (newTransmitter instanceof IUpgradeableTransmitter newUpgradeable
                    && newUpgradeable.dataTypeMatches(upgradeData)) {
                newUpgradeable.parseUpgradeData(upgradeData);
                upgraded++;
            }
        }
        if (upgraded > 0) {
            // The old network is invalidated once after the loop rather than after each swap, and
            // only if something changed.
            network.invalidate(null);
        }
        return upgraded;
    }

    /**
     * The five nuclear transmitter blocks useOn accepts. This list must stay in step with
     * quantumUpgradeState, since an accepted block with no mapping there is skipped in the loop.
     */
    private static boolean isNuclearUpgradeableBlock(Block block) {
        return block == NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE.get()
                || block == NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE.get()
                || block == NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE.get()
                || block == NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER.get()
                || block == NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR.get();
    }

    private static BlockState quantumUpgradeState(BlockState oldState) {
        Block oldBlock = oldState.getBlock();
        BlockState target;
        if (oldBlock == NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE.get()) {
            target = QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE.defaultState();
        } else if (oldBlock == NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE.get()) {
            target = QuantumTransmitterRegistries.QUANTUM_MECHANICAL_PIPE.defaultState();
        } else if (oldBlock == NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE.get()) {
            target = QuantumTransmitterRegistries.QUANTUM_PRESSURIZED_TUBE.defaultState();
        } else if (oldBlock == NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER.get()) {
            target = QuantumTransmitterRegistries.QUANTUM_LOGISTICAL_TRANSPORTER.defaultState();
        } else if (oldBlock == NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR.get()) {
            target = QuantumTransmitterRegistries.QUANTUM_THERMODYNAMIC_CONDUCTOR.defaultState();
        } else {
            return null;
        }
        // Carries the old state's data onto the quantum default state, so the replacement keeps
        // it.
        return BlockStateHelper.copyStateData(oldState, target);
    }
}
