/*
 * Runs after a bin tile's getInitialInventory returns and, for the addon's quantum or nuclear bin
 * tile, sets the already created bin slot's limit to that tier's capacity. It does this through
 * the accessor interface because the limit field is final. Other bin tiles are left unchanged.
 */
package com.pridarex.mixin;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.bin.tile.NuclearBinTile;
import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.bin.tile.QuantumBinTile;

import mekanism.api.IContentsListener;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.tile.TileEntityBin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Raises the bin slot limit of this addon's placed bins once their inventory has been created.
 */
@Mixin(value = TileEntityBin.class, remap = false)
public abstract class NuclearBinTileMixin {

    /**
     * Set by Mekanism's own inventory setup; read here only after that method has returned.
     */
    @Shadow
    private BinInventorySlot binSlot;

    @Inject(method = "getInitialInventory", at = @At("RETURN"))
    private void pridarex$raisePlacedBinLimit(IContentsListener listener, CallbackInfoReturnable<IInventorySlotHolder> cir) {
        // If no slot was created there is nothing to raise, and the cast below would otherwise
        // fail.
        if (this.binSlot == null) {
            return;
        }
        // The cast through Object is needed because the compiler sees this mixin class as
        // unrelated to the tile subclasses; the quantum check comes first, so a tile that is both
        // gets the quantum capacity.
        if ((Object) this instanceof QuantumBinTile) {
            ((BasicInventorySlotAccessor) this.binSlot).pridarex$setLimit(QuantumTierConstants.BIN_CAPACITY);
        } else if ((Object) this instanceof NuclearBinTile) {
            ((BasicInventorySlotAccessor) this.binSlot).pridarex$setLimit(NuclearTierConstants.BIN_CAPACITY);
        }
    }
}
