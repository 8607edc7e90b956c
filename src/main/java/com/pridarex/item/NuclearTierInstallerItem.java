/*
 * An item that, when used on a block, replaces certain Mekanism ultimate-tier blocks with the
 * mod's nuclear blocks in place and carries their data across. useOn checks the player, security
 * and the blacklist tag, looks up the replacement with targetFor, and does the work only on the
 * server. Induction cells keep their stored energy, and induction providers are only swapped.
 * Other blocks pass through Mekanism upgrade data and importData, and factories also get their
 * side configuration back from a snapshot taken before the swap. If the swap succeeds but the new
 * block cannot take the data, the old state is put back, and the item is used up only on success.
 */
package com.pridarex.item;

import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.induction.tile.NuclearInductionCellTile;
import com.pridarex.registry.ModRegistries;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.MekanismAPITags;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.ITierUpgradable;
import mekanism.common.tile.interfaces.IUpgradeTile;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.upgrade.IUpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class NuclearTierInstallerItem extends Item {

    public NuclearTierInstallerItem(Properties properties) {
        super(properties);
    }

    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player, such as a non-player use, the item does nothing.
        if (player == null) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState oldState = level.getBlockState(pos);
        // canAccessOrDisplayError shows its own error to the player; blacklisted blocks fail in
        // the same way.
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos)
            || oldState.is(MekanismAPITags.Blocks.BLACKLIST_INSTALLER_UPGRADEABLE)) {
            return InteractionResult.FAIL;
        }

        Block target = targetFor(oldState.getBlock());
        // Blocks with no nuclear equivalent pass, so other interactions can still happen.
        if (target == null) {
            return InteractionResult.PASS;
        }
        // After a target is found, the client returns PASS and only the server changes the block.
        if (level.isClientSide()) {
            return InteractionResult.PASS;
        }

        BlockEntity oldBlockEntity = level.getBlockEntity(pos);
        // Captured before the block is replaced, because the old block entity is gone after
        // setBlockAndUpdate.
        FactoryConfigSnapshot factoryConfig = oldBlockEntity instanceof TileEntityConfigurableMachine configurable
            ? FactoryConfigSnapshot.capture(configurable)
            : null;
        // Refused while the machine's playersUsing set is not empty.
        if (oldBlockEntity instanceof TileEntityMekanism mekanismTile && !mekanismTile.playersUsing.isEmpty()) {
            return InteractionResult.FAIL;
        }

        // Energy is read before the swap. If the new block entity is not a nuclear cell, the old
        // state is restored and the energy is written back to the restored cell.
        if (oldBlockEntity instanceof TileEntityInductionCell oldCell
            && oldState.getBlock() == MekanismBlocks.ULTIMATE_INDUCTION_CELL.get()) {
            long stored = oldCell.getEnergyContainer().getEnergy();
            BlockState newState = replacementState(oldState, target);
            // A false result means the block was not changed, so nothing needs to be restored.
            if (!level.setBlockAndUpdate(pos, newState)) {
                return InteractionResult.FAIL;
            }
            BlockEntity replacement = level.getBlockEntity(pos);
            if (!(replacement instanceof NuclearInductionCellTile nuclearCell)) {
                level.setBlockAndUpdate(pos, oldState);
                BlockEntity restored = level.getBlockEntity(pos);
                if (restored instanceof TileEntityInductionCell restoredCell) {
                    restoredCell.getEnergyContainer().setEnergy(stored);
                }
                return InteractionResult.FAIL;
            }
            nuclearCell.getEnergyContainer().setEnergy(stored);
            // Marked changed so the copied energy is saved.
            nuclearCell.setChanged();
            consumeInstaller(context);
            return InteractionResult.CONSUME;
        }

        // No data is copied for a provider; the swap is only checked for a new block entity, and
        // the old state is restored if there is none.
        if (oldBlockEntity instanceof TileEntityInductionProvider
            && oldState.getBlock() == MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER.get()) {
            BlockState newState = replacementState(oldState, target);
            if (!level.setBlockAndUpdate(pos, newState)) {
                return InteractionResult.FAIL;
            }
            if (level.getBlockEntity(pos) == null) {
                level.setBlockAndUpdate(pos, oldState);
                return InteractionResult.FAIL;
            }
            consumeInstaller(context);
            return InteractionResult.CONSUME;
        }

        if (!(oldBlockEntity instanceof ITierUpgradable upgradable)) {
            return InteractionResult.PASS;
        }
        // A null result passes before anything in the world changes.
        IUpgradeData upgradeData = upgradable.getUpgradeData(level.registryAccess());
        if (upgradeData == null) {
            return InteractionResult.PASS;
        }
        // Counts stay at 0 when the tile does not support upgrades. They are passed separately to
        // the nuclear factory imports.
        int speedUpgrades = 0;
        int energyUpgrades = 0;
        if (oldBlockEntity instanceof IUpgradeTile upgradeTile && upgradeTile.supportsUpgrades()) {
            speedUpgrades = upgradeTile.getComponent().getUpgrades(Upgrade.SPEED);
            energyUpgrades = upgradeTile.getComponent().getUpgrades(Upgrade.ENERGY);
        }

        BlockState newState = replacementState(oldState, target);
        if (!level.setBlockAndUpdate(pos, newState)) {
            return InteractionResult.FAIL;
        }

        BlockEntity newBlockEntity = level.getBlockEntity(pos);
        // On failure, the old block is restored and the captured upgrade data is parsed back into
        // the restored tile, so its contents are not lost.
        boolean imported = importData(newBlockEntity, upgradeData, speedUpgrades, energyUpgrades);
        if (!imported) {
            level.setBlockAndUpdate(pos, oldState);
            BlockEntity restored = level.getBlockEntity(pos);
            if (restored instanceof TileEntityMekanism tile) {
                tile.parseUpgradeData(level.registryAccess(), upgradeData);
                tile.setChanged();
            }
            return InteractionResult.FAIL;
        }

        // Applied only after a successful import; apply does nothing for anything other than the
        // two nuclear factory types.
        if (factoryConfig != null) {
            factoryConfig.apply(newBlockEntity);
        }

        consumeInstaller(context);
        return InteractionResult.CONSUME;
    }

    /**
     * Shrinks the held stack by one unless the player is in creative mode.
     */
    private static void consumeInstaller(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || !player.isCreative()) {
            context.getItemInHand().shrink(1);
        }
    }

    /**
     * copyStateData carries facing only onto blocks with Mekanism's facing attribute, so the old
     * horizontal facing is set on the mod's plain FACING property here. The quantum installer
     * uses it too.
     */
    static BlockState replacementState(BlockState oldState, Block target) {
        BlockState newState = BlockStateHelper.copyStateData(oldState, target.defaultBlockState());
        // setValue needs the property on the new state, so both states are checked first;
        // otherwise the copyStateData result is kept.
        return oldState.hasProperty(BlockStateHelper.FACING) && newState.hasProperty(BlockStateHelper.FACING)
            ? newState.setValue(BlockStateHelper.FACING, oldState.getValue(BlockStateHelper.FACING)) : newState;
    }

    /**
     * The smelting factory is checked first so it takes its own import path. Storage blocks
     * receive only the upgrade data. Any other Mekanism tile parses the data and always reports
     * success. Any other block entity, or none at all, returns false, which makes useOn restore
     * the old block.
     */
    private static boolean importData(BlockEntity tile, IUpgradeData data, int speed, int energy) {
        if (tile instanceof NuclearSmeltingFactoryBlockEntity smeltingFactory) {
            return smeltingFactory.importUltimateUpgradeData(data, speed, energy);
        }
        if (tile instanceof NuclearFactoryBlockEntity factory) {
            return factory.importUltimateUpgradeData(data, speed, energy);
        }
        if (tile instanceof NuclearStorageBlockEntity storage) {
            return storage.importUltimateUpgradeData(data);
        }
        if (tile instanceof TileEntityMekanism mekanismTile) {
            mekanismTile.parseUpgradeData(tile.getLevel().registryAccess(), data);
            return true;
        }
        return false;
    }

    /**
     * For each transmission type: the data type on each relative side, plus an eject flag for
     * types that can eject.
     */
    private record FactoryConfigSnapshot(EnumMap<TransmissionType, EnumMap<RelativeSide, DataType>> modes,
                                         EnumMap<TransmissionType, Boolean> ejecting) {

        static FactoryConfigSnapshot capture(TileEntityConfigurableMachine tile) {
            EnumMap<TransmissionType, EnumMap<RelativeSide, DataType>> modes = new EnumMap<>(TransmissionType.class);
            EnumMap<TransmissionType, Boolean> ejecting = new EnumMap<>(TransmissionType.class);
            // Transmissions with no config info are skipped, and sides with a null data type are
            // left out, so apply sets only the sides that were recorded.
            for (TransmissionType transmission : tile.getConfig().getTransmissions()) {
                ConfigInfo info = tile.getConfig().getConfig(transmission);
                if (info == null) {
                    continue;
                }
                EnumMap<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
                for (RelativeSide side : RelativeSide.values()) {
                    DataType type = info.getDataType(side);
                    if (type != null) {
                        sides.put(side, type);
                    }
                }
                modes.put(transmission, sides);
                if (info.canEject()) {
                    ejecting.put(transmission, info.isEjecting());
                }
            }
            return new FactoryConfigSnapshot(modes, ejecting);
        }

        void apply(BlockEntity tile) {
            // The eject flags are combined into one: true if any transmission was ejecting. For
            // example, items ejecting and energy not ejecting leads to importAutoEject(true).
            boolean anyEjecting = ejecting.values().stream().anyMatch(Boolean::booleanValue);
            if (tile instanceof NuclearSmeltingFactoryBlockEntity smeltingFactory) {
                for (Map.Entry<TransmissionType, EnumMap<RelativeSide, DataType>> transmission : modes.entrySet()) {
                    transmission.getValue().forEach((side, type) ->
                        smeltingFactory.importSideMode(transmission.getKey(), side, type));
                }
                smeltingFactory.importAutoEject(anyEjecting);
            } else if (tile instanceof NuclearFactoryBlockEntity factory) {
                for (Map.Entry<TransmissionType, EnumMap<RelativeSide, DataType>> transmission : modes.entrySet()) {
                    transmission.getValue().forEach((side, type) ->
                        factory.importSideMode(transmission.getKey(), side, type));
                }
                factory.importAutoEject(anyEjecting);
            }
        }
    }

    /**
     * A fixed table: six single blocks (bin, energy cube, chemical and fluid tanks, induction cell
     * and provider) and nine ultimate factory types map to their nuclear blocks. Any other block
     * returns null.
     */
    private static Block targetFor(Block oldBlock) {
        if (oldBlock == MekanismBlocks.ULTIMATE_BIN.get()) {
            return NuclearBinRegistries.NUCLEAR_BIN.get();
        }
        if (oldBlock == MekanismBlocks.ULTIMATE_ENERGY_CUBE.get()) {
            return ModRegistries.NUCLEAR_ENERGY_CUBE.get();
        }
        if (oldBlock == MekanismBlocks.ULTIMATE_CHEMICAL_TANK.get()) {
            return ModRegistries.NUCLEAR_CHEMICAL_TANK.get();
        }
        if (oldBlock == MekanismBlocks.ULTIMATE_FLUID_TANK.get()) {
            return ModRegistries.NUCLEAR_FLUID_TANK.get();
        }
        if (oldBlock == MekanismBlocks.ULTIMATE_INDUCTION_CELL.get()) {
            return NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.get();
        }
        if (oldBlock == MekanismBlocks.ULTIMATE_INDUCTION_PROVIDER.get()) {
            return NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.SMELTING).get()) {
            return ModRegistries.NUCLEAR_SMELTING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.ENRICHING).get()) {
            return ModRegistries.NUCLEAR_ENRICHING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.CRUSHING).get()) {
            return ModRegistries.NUCLEAR_CRUSHING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.COMPRESSING).get()) {
            return ModRegistries.NUCLEAR_COMPRESSING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.COMBINING).get()) {
            return ModRegistries.NUCLEAR_COMBINING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.PURIFYING).get()) {
            return ModRegistries.NUCLEAR_PURIFYING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.INJECTING).get()) {
            return ModRegistries.NUCLEAR_INJECTING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.INFUSING).get()) {
            return ModRegistries.NUCLEAR_INFUSING_FACTORY.get();
        }
        if (oldBlock == MekanismBlocks.getFactory(FactoryTier.ULTIMATE, FactoryType.SAWING).get()) {
            return ModRegistries.NUCLEAR_SAWING_FACTORY.get();
        }
        return null;
    }
}
