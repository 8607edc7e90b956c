package com.pridarex.mixin;

import mekanism.common.inventory.slot.BasicInventorySlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a setter for the slot's final limit field so it can be changed after the slot is built.
 */
@Mixin(value = BasicInventorySlot.class, remap = false)
public interface BasicInventorySlotAccessor {

    @Accessor("limit")
    @Mutable
    void pridarex$setLimit(int limit);
}
