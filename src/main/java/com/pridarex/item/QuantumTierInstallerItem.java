/*
 * Upgrades a nuclear-tier block in place to its quantum-tier counterpart when a player uses the
 * installer on it. useOn checks access and the installer blacklist, picks the target block with
 * targetFor, then on the server branches on the old block entity's type. Each branch reads what it
 * carries over (a snapshot tag, stored energy or Mekanism upgrade data), swaps the block through
 * replace, hands that state to the new block entity and consumes one installer. If the new block
 * entity is not the expected type, restore sets the old block state back and the use fails. The
 * client only reports success.
 */
package com.pridarex.item;

import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.induction.tile.NuclearInductionCellTile;
import com.pridarex.nucleartier.induction.tile.NuclearInductionProviderTile;
import com.pridarex.quantumtier.bin.registry.QuantumBinRegistries;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.induction.registry.QuantumInductionRegistries;
import com.pridarex.quantumtier.induction.tile.QuantumInductionCellTile;
import com.pridarex.quantumtier.induction.tile.QuantumInductionProviderTile;
import com.pridarex.registry.ModRegistries;

import mekanism.api.MekanismAPITags;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ITierUpgradable;
import mekanism.common.upgrade.IUpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class QuantumTierInstallerItem extends Item {

    public QuantumTierInstallerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Unlike the upgrade items, no sneaking is needed; only a null player passes.
        if (player == null) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState oldState = level.getBlockState(pos);
        // Denied access (canAccessOrDisplayError shows the error itself) and blacklisted blocks
        // fail outright, before any target lookup.
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos)
                || oldState.is(MekanismAPITags.Blocks.BLACKLIST_INSTALLER_UPGRADEABLE)) {
            return InteractionResult.FAIL;
        }

        Block target = targetFor(oldState.getBlock());
        // Blocks with no quantum counterpart pass, so other handling can run.
        if (target == null) {
            return InteractionResult.PASS;
        }
        // The client reports success once a target exists; only the server swaps blocks.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity oldTile = level.getBlockEntity(pos);
        // A Mekanism block is left untouched, and the use fails, while any player is listed as
        // using it.
        if (oldTile instanceof TileEntityMekanism mekanismTile && !mekanismTile.playersUsing.isEmpty()) {
            return InteractionResult.FAIL;
        }

        if (oldTile instanceof NuclearSmeltingFactoryBlockEntity nuclearSmelting) {
            // The snapshot is taken before replace because the old block entity is gone once the
            // block is swapped; each branch below follows this same order.
            CompoundTag snapshot = nuclearSmelting.exportQuantumSnapshot(level.registryAccess());
            BlockEntity replacement = replace(level, pos, oldState, target);
            if (replacement instanceof QuantumSmeltingFactoryBlockEntity quantumSmelting) {
                quantumSmelting.importNuclearSnapshot(snapshot, level.registryAccess());
                consume(context);
                return InteractionResult.CONSUME;
            }
            // When the replacement isn't the expected quantum type, the old block state is set
            // back and the installer is not consumed.
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        if (oldTile instanceof NuclearFactoryBlockEntity nuclearFactory) {
            CompoundTag snapshot = nuclearFactory.exportQuantumSnapshot(level.registryAccess());
            BlockEntity replacement = replace(level, pos, oldState, target);
            if (replacement instanceof QuantumFactoryBlockEntity quantumFactory) {
                quantumFactory.importNuclearSnapshot(snapshot, level.registryAccess());
                consume(context);
                return InteractionResult.CONSUME;
            }
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        if (oldTile instanceof NuclearStorageBlockEntity nuclearStorage) {
            CompoundTag snapshot = nuclearStorage.exportQuantumSnapshot(level.registryAccess());
            BlockEntity replacement = replace(level, pos, oldState, target);
            if (replacement instanceof QuantumStorageBlockEntity quantumStorage) {
                quantumStorage.importNuclearSnapshot(snapshot, level.registryAccess());
                consume(context);
                return InteractionResult.CONSUME;
            }
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        // Cells are matched by block as well as block-entity type, and only the stored energy
        // crosses over, read before the swap.
        if (oldTile instanceof NuclearInductionCellTile oldCell
                && oldState.getBlock() == NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.get()) {
            long stored = oldCell.getEnergyContainer().getEnergy();
            BlockEntity replacement = replace(level, pos, oldState, target);
            if (replacement instanceof QuantumInductionCellTile quantumCell) {
                quantumCell.getEnergyContainer().setEnergy(stored);
                // Marks the new cell changed so the copied energy is saved with it.
                quantumCell.setChanged();
                consume(context);
                return InteractionResult.CONSUME;
            }
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        // Providers carry nothing over; the block swap alone is the upgrade.
        if (oldTile instanceof NuclearInductionProviderTile
                && oldState.getBlock() == NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.get()) {
            BlockEntity replacement = replace(level, pos, oldState, target);
            if (replacement instanceof QuantumInductionProviderTile) {
                consume(context);
                return InteractionResult.CONSUME;
            }
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        // Any other tier-upgradable block takes Mekanism's upgrade-data path. A null data result
        // passes before the block is touched, so nothing is replaced or consumed.
        if (oldTile instanceof ITierUpgradable upgradable) {
            IUpgradeData data = upgradable.getUpgradeData(level.registryAccess());
            if (data == null) {
                return InteractionResult.PASS;
            }
            BlockEntity replacement = replace(level, pos, oldState, target);
            // Any TileEntityMekanism is accepted here rather than one specific quantum type; it
            // parses the data read from the old tile.
            if (replacement instanceof TileEntityMekanism newTile) {
                newTile.parseUpgradeData(level.registryAccess(), data);
                newTile.setChanged();
                consume(context);
                return InteractionResult.CONSUME;
            }
            restore(level, pos, oldState);
            return InteractionResult.FAIL;
        }

        // A mapped block whose entity matches none of the branches passes unchanged.
        return InteractionResult.PASS;
    }

    /**
     * Copies matching state properties and the horizontal facing onto the target's default
     * state. Returns null when placement fails, so the caller restores the old state.
     */
    private static BlockEntity replace(Level level, BlockPos pos, BlockState oldState, Block target) {
        BlockState newState = NuclearTierInstallerItem.replacementState(oldState, target);
        if (!level.setBlockAndUpdate(pos, newState)) {
            return null;
        }
        // The caller type-checks this entity to decide between importing state and restoring.
        return level.getBlockEntity(pos);
    }

    private static void restore(Level level, BlockPos pos, BlockState oldState) {
        level.setBlockAndUpdate(pos, oldState);
    }

    private static void consume(UseOnContext context) {
        Player player = context.getPlayer();
        // Creative players keep their installer; all others lose one per successful upgrade.
        if (player == null || !player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
    }

    /**
     * Maps each nuclear block to its quantum counterpart, or null when there is none. A block
     * added here also needs a useOn branch, or it can only take the ITierUpgradable path or pass.
     */
    private static Block targetFor(Block oldBlock) {
        if (oldBlock == NuclearBinRegistries.NUCLEAR_BIN.get()) {
            return QuantumBinRegistries.QUANTUM_BIN.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_ENERGY_CUBE.get()) {
            return ModRegistries.QUANTUM_ENERGY_CUBE.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_CHEMICAL_TANK.get()) {
            return ModRegistries.QUANTUM_CHEMICAL_TANK.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_FLUID_TANK.get()) {
            return ModRegistries.QUANTUM_FLUID_TANK.get();
        }
        if (oldBlock == NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.get()) {
            return QuantumInductionRegistries.QUANTUM_INDUCTION_CELL.get();
        }
        if (oldBlock == NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.get()) {
            return QuantumInductionRegistries.QUANTUM_INDUCTION_PROVIDER.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_SMELTING_FACTORY.get()) {
            return ModRegistries.QUANTUM_SMELTING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_ENRICHING_FACTORY.get()) {
            return ModRegistries.QUANTUM_ENRICHING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_CRUSHING_FACTORY.get()) {
            return ModRegistries.QUANTUM_CRUSHING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_COMPRESSING_FACTORY.get()) {
            return ModRegistries.QUANTUM_COMPRESSING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_COMBINING_FACTORY.get()) {
            return ModRegistries.QUANTUM_COMBINING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_PURIFYING_FACTORY.get()) {
            return ModRegistries.QUANTUM_PURIFYING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_INJECTING_FACTORY.get()) {
            return ModRegistries.QUANTUM_INJECTING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_INFUSING_FACTORY.get()) {
            return ModRegistries.QUANTUM_INFUSING_FACTORY.get();
        }
        if (oldBlock == ModRegistries.NUCLEAR_SAWING_FACTORY.get()) {
            return ModRegistries.QUANTUM_SAWING_FACTORY.get();
        }
        // Null makes useOn pass before any server work.
        return null;
    }
}
