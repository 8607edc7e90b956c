/*
 * Sneak-using this item on an ultimate-tier Mekanism cable, pipe, tube, transporter or conductor
 * converts up to eight transmitters of that network into the matching nuclear-tier block. useOn
 * checks for a sneaking player, a supported block, the server side and an existing network.
 * upgradeNetwork then walks the network's transmitters nearest first, replaces each block state
 * and moves its upgrade data into the new tile, and finally invalidates the network. One item is
 * consumed per successful use outside creative. isUltimateUpgradeableBlock and nuclearUpgradeState
 * cover the same five block types.
 */
package com.pridarex.item;

import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;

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
import mekanism.common.registries.MekanismBlocks;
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

public final class NuclearAlloyItem extends Item {

    /**
     * Counts only transmitters that were actually converted; skipped or failed candidates do not
     * use up the limit.
     */
    private static final int MAX_TRANSMITTERS_PER_ALLOY = 8;

    public NuclearAlloyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player or without sneaking, the click is passed on so other handling can take
        // place.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);
        if (!isUltimateUpgradeableBlock(clickedState.getBlock())) {
            return InteractionResult.PASS;
        }
        // The block check runs before this, so client and server accept the same clicks. The
        // client reports success and leaves the actual conversion to the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(clickedPos) instanceof TileEntityTransmitter clickedTile)) {
            return InteractionResult.PASS;
        }
        Transmitter<?, ?, ?> clickedTransmitter = clickedTile.getTransmitter();
        if (!clickedTransmitter.hasTransmitterNetwork()) {
            return InteractionResult.PASS;
        }
        int upgraded = upgradeNetwork(level, clickedPos, clickedTransmitter);
        // When nothing was converted, the item is not consumed and no advancement fires.
        if (upgraded <= 0) {
            return InteractionResult.PASS;
        }
        if (!player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Fires Mekanism's alloy-upgrade advancement criterion, as its own alloys do.
            MekanismCriteriaTriggers.ALLOY_UPGRADE.value().trigger(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Upgrades the ultimate transmitters of the clicked network, nearest first, to their
     * Nuclear Expansion counterparts, validating network save shares before the first upgrade.
     */
    private static int upgradeNetwork(Level level, BlockPos clickedPos, Transmitter<?, ?, ?> clickedTransmitter) {
        DynamicNetwork<?, ?, ?> network = clickedTransmitter.getTransmitterNetwork();
        if (network == null) {
            return 0;
        }
        // The network's transmitters are copied into a list so they can be sorted, and so the loop
        // does not iterate the network's own collection while blocks are replaced.
        List<Transmitter<?, ?, ?>> candidates = new ArrayList<>(network.getTransmitters());
        // Sorted by squared distance from the clicked block. With twelve ultimate transmitters at
        // squared distances 0, 1, 4 and so on, the eight nearest are converted if each succeeds.
        candidates.sort(Comparator.comparingDouble(candidate -> candidate.getBlockPos().distSqr(clickedPos)));
        boolean saveSharesValidated = false;
        int upgraded = 0;
        for (Transmitter<?, ?, ?> transmitter : candidates) {
            if (upgraded >= MAX_TRANSMITTERS_PER_ALLOY) {
                break;
            }
            TileEntityTransmitter oldTile = transmitter.getTransmitterTile();
            BlockState oldState = oldTile.getBlockState();
            BlockState nuclearState = nuclearUpgradeState(oldState);
            // Non-ultimate members of a mixed network and transmitters that are not upgradeable
            // are skipped without counting.
            if (nuclearState == null || !(transmitter instanceof IUpgradeableTransmitter upgradeable)) {
                continue;
            }
            // Save shares are validated once only, using the first buffered candidate, before any
            // block in the network is replaced.
            if (!saveSharesValidated && network instanceof DynamicBufferedNetwork bufferedNetwork
                    && transmitter instanceof BufferedTransmitter bufferedTransmitter) {
                bufferedNetwork.validateSaveShares(bufferedTransmitter);
                saveSharesValidated = true;
            }
            // The transmitter is marked as upgrading before its upgrade data is taken from it.
            transmitter.startUpgrading();
            TransmitterUpgradeData upgradeData = upgradeable.getUpgradeData();
            if (upgradeData == null) {
                continue;
            }
            BlockPos pos = transmitter.getBlockPos();
            // If the block cannot be placed, the candidate is skipped and does not count.
            if (!level.setBlockAndUpdate(pos, nuclearState)) {
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof TileEntityTransmitter newTile)) {
                continue;
            }
            Transmitter<?, ?, ?> newTransmitter = newTile.getTransmitter();
            // Data is carried over, and the candidate counted, only when the new transmitter
            // accepts this kind of upgrade data.
            if (newTransmitter instanceof IUpgradeableTransmitter newUpgradeable
                    && newUpgradeable.dataTypeMatches(upgradeData)) {
                newUpgradeable.parseUpgradeData(upgradeData);
                upgraded++;
            }
        }
        if (upgraded > 0) {
            // Invalidating the network after the conversions lets it be rebuilt from the changed
            // blocks. It is skipped when nothing changed.
            network.invalidate(null);
        }
        return upgraded;
    }

    private static boolean isUltimateUpgradeableBlock(Block block) {
        return block == MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE.get()
                || block == MekanismBlocks.ULTIMATE_MECHANICAL_PIPE.get()
                || block == MekanismBlocks.ULTIMATE_PRESSURIZED_TUBE.get()
                || block == MekanismBlocks.ULTIMATE_LOGISTICAL_TRANSPORTER.get()
                || block == MekanismBlocks.ULTIMATE_THERMODYNAMIC_CONDUCTOR.get();
    }

    /**
     * Returns null for any block outside the five ultimate types. Otherwise the matching nuclear
     * default state receives the old state's shared data through copyStateData.
     */
    private static BlockState nuclearUpgradeState(BlockState oldState) {
        Block oldBlock = oldState.getBlock();
        BlockState target;
        if (oldBlock == MekanismBlocks.ULTIMATE_UNIVERSAL_CABLE.get()) {
            target = NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE.defaultState();
        } else if (oldBlock == MekanismBlocks.ULTIMATE_MECHANICAL_PIPE.get()) {
            target = NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE.defaultState();
        } else if (oldBlock == MekanismBlocks.ULTIMATE_PRESSURIZED_TUBE.get()) {
            target = NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE.defaultState();
        } else if (oldBlock == MekanismBlocks.ULTIMATE_LOGISTICAL_TRANSPORTER.get()) {
            target = NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER.defaultState();
        } else if (oldBlock == MekanismBlocks.ULTIMATE_THERMODYNAMIC_CONDUCTOR.get()) {
            target = NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR.defaultState();
        } else {
            return null;
        }
        return BlockStateHelper.copyStateData(oldState, target);
    }
}
