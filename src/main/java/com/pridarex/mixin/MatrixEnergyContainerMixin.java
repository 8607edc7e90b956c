/*
 * Raises an induction matrix's transfer cap when this addon's quantum or nuclear providers are
 * added, by the gap between their output and the ultimate provider's output. Positions are tracked
 * in one set per tier, so each provider adds its delta once and a removal subtracts only for a
 * position that was counted. The hooks run at the tail of addProvider, the head of removeInternal
 * and the tail of invalidate, and the last of these clears both sets.
 */
package com.pridarex.mixin;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.induction.tile.NuclearInductionProviderTile;
import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.induction.tile.QuantumInductionProviderTile;

import java.util.HashSet;
import java.util.Set;

import mekanism.api.math.MathUtils;
import mekanism.common.content.matrix.MatrixEnergyContainer;
import mekanism.common.tier.InductionProviderTier;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MatrixEnergyContainer.class)
public abstract class MatrixEnergyContainerMixin {

    /**
     * Mekanism's own cap field, read and written directly by the hooks below.
     */
    @Shadow
    private long transferCap;

    /**
     * Keyed by immutable position; a position is in at most one of these sets at a time, because
     * addProvider puts it in only one.
     */
    @Unique
    private final Set<BlockPos> pridarex$nuclearProviders = new HashSet<>();

    @Unique
    private final Set<BlockPos> pridarex$quantumProviders = new HashSet<>();

    /**
     * The extra output above the ultimate tier, added on top of whatever addProvider itself
     * contributes.
     */
    @Unique
    private static final long pridarex$nuclearDelta = NuclearTierConstants.INDUCTION_PROVIDER_OUTPUT
            - InductionProviderTier.ULTIMATE.getOutput();

    @Unique
    private static final long pridarex$quantumDelta = QuantumTierConstants.INDUCTION_PROVIDER_OUTPUT
            - InductionProviderTier.ULTIMATE.getOutput();

    @Inject(method = "addProvider", at = @At("TAIL"))
    private void pridarex$addAddonProvider(BlockPos pos, TileEntityInductionProvider provider, CallbackInfo ci) {
        // Set.add returns false for a position already present, so a repeated call adds nothing;
        // immutable() keeps a mutable key from changing inside the set. The quantum test comes
        // first, so a tile matching both types gets only the quantum delta.
        if (provider instanceof QuantumInductionProviderTile && pridarex$quantumProviders.add(pos.immutable())) {
            // A clamped add, so a large cap cannot wrap around to a negative value.
            transferCap = MathUtils.addClamped(transferCap, pridarex$quantumDelta);
        } else if (provider instanceof NuclearInductionProviderTile && pridarex$nuclearProviders.add(pos.immutable())) {
            transferCap = MathUtils.addClamped(transferCap, pridarex$nuclearDelta);
        }
    }

    @Inject(method = "removeInternal", at = @At("HEAD"))
    private void pridarex$removeAddonProvider(BlockPos pos, CallbackInfo ci) {
        // Subtracts only for positions recorded above; Math.max keeps the cap from going below
        // zero.
        if (pridarex$quantumProviders.remove(pos)) {
            transferCap = Math.max(0L, transferCap - pridarex$quantumDelta);
        }
        if (pridarex$nuclearProviders.remove(pos)) {
            transferCap = Math.max(0L, transferCap - pridarex$nuclearDelta);
        }
    }

    /**
     * The transfer cap itself is not reset here, only the tracking sets, so the next build counts
     * every provider again.
     */
    @Inject(method = "invalidate", at = @At("TAIL"))
    private void pridarex$clearAddonProviders(CallbackInfo ci) {
        pridarex$nuclearProviders.clear();
        pridarex$quantumProviders.clear();
    }
}
