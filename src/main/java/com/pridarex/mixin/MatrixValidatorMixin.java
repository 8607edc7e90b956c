/*
 * Runs at the head of Mekanism's induction matrix validateInner and checks for this addon's four
 * internal blocks: quantum and nuclear cells and providers. For a match it looks up the block
 * entity and, if it has the expected type, adds it to the validator's cells or providers list and
 * returns true. If the type does not match, it returns false. Setting a return value cancels the
 * rest of the method. Any other block state sets no value, so Mekanism's own check runs unchanged.
 */
package com.pridarex.mixin;

import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.induction.tile.NuclearInductionCellTile;
import com.pridarex.nucleartier.induction.tile.NuclearInductionProviderTile;
import com.pridarex.quantumtier.induction.registry.QuantumInductionRegistries;
import com.pridarex.quantumtier.induction.tile.QuantumInductionCellTile;
import com.pridarex.quantumtier.induction.tile.QuantumInductionProviderTile;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.List;

import mekanism.common.content.matrix.MatrixMultiblockData;
import mekanism.common.content.matrix.MatrixValidator;
import mekanism.common.lib.multiblock.CuboidStructureValidator;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Mekanism's induction matrix validator accept this addon's induction cells and providers.
 */
@Mixin(MatrixValidator.class)
public abstract class MatrixValidatorMixin extends CuboidStructureValidator<MatrixMultiblockData> {

    /**
     * The validator's collected cells; the addon cells added here sit in the same list as
     * Mekanism's own, which the assignment shows they can be.
     */
    @Shadow
    @Final
    private List<TileEntityInductionCell> cells;

    /**
     * The validator's collected providers, filled the same way for the addon provider tiles.
     */
    @Shadow
    @Final
    private List<TileEntityInductionProvider> providers;

    @Inject(method = "validateInner", at = @At("HEAD"), cancellable = true)
    private void pridarex$acceptAddonInternals(BlockState state, Long2ObjectMap<ChunkAccess> chunkMap,
                                                       BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Each branch matches on the block state first and only then loads the block entity, so a
        // block entity is fetched only for the four addon blocks.
        if (state.is(QuantumInductionRegistries.QUANTUM_INDUCTION_CELL.get())) {
            // Passes the validator's chunk map so the lookup uses chunks already gathered for this
            // check.
            BlockEntity tile = WorldUtils.getTileEntity(this.world, chunkMap, pos);
            if (tile instanceof QuantumInductionCellTile cell) {
                this.cells.add(cell);
                cir.setReturnValue(true);
            } else {
                // A matching block without the expected tile reports false for this position
                // instead of falling through to Mekanism's check.
                cir.setReturnValue(false);
            }
        } else if (state.is(QuantumInductionRegistries.QUANTUM_INDUCTION_PROVIDER.get())) {
            BlockEntity tile = WorldUtils.getTileEntity(this.world, chunkMap, pos);
            if (tile instanceof QuantumInductionProviderTile provider) {
                this.providers.add(provider);
                cir.setReturnValue(true);
            } else {
                cir.setReturnValue(false);
            }
        } else if (state.is(NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.get())) {
            BlockEntity tile = WorldUtils.getTileEntity(this.world, chunkMap, pos);
            if (tile instanceof NuclearInductionCellTile cell) {
                this.cells.add(cell);
                cir.setReturnValue(true);
            } else {
                cir.setReturnValue(false);
            }
        } else if (state.is(NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.get())) {
            BlockEntity tile = WorldUtils.getTileEntity(this.world, chunkMap, pos);
            if (tile instanceof NuclearInductionProviderTile provider) {
                this.providers.add(provider);
                cir.setReturnValue(true);
            } else {
                cir.setReturnValue(false);
            }
        }
    }
}
