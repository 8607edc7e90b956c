/*
 * Runs at the return of one ComponentBackedInventorySlot constructor and looks up the registry id
 * of the item the slot is attached to. If the id is the nuclear or quantum bin, it replaces the
 * limit the constructor just set with that tier's bin capacity. For any other item the limit stays
 * as the constructor set it.
 */
package com.pridarex.mixin;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.quantumtier.QuantumTierConstants;

import java.util.function.BiPredicate;
import java.util.function.Predicate;

import mekanism.api.AutomationType;
import mekanism.common.attachments.containers.item.ComponentBackedInventorySlot;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises the item slot limit of this addon's bin items after the slot is built; all other items keep their limit.
 */
@Mixin(value = ComponentBackedInventorySlot.class, remap = false)
public abstract class NuclearBinItemSlotMixin {

    /**
     * Matched against the item's registry key, so any item registered under this id is raised.
     */
    private static final ResourceLocation NUCLEAR_BIN_ID = ResourceLocation.fromNamespaceAndPath(
            "pridarex", "nuclear_bin");
    private static final ResourceLocation QUANTUM_BIN_ID = ResourceLocation.fromNamespaceAndPath(
            "pridarex", "quantum_bin");

    @Shadow
    @Final
    @Mutable
    private int limit;

    /**
     * The full descriptor selects the one constructor overload whose last int is the original
     * limit; injecting at RETURN means the constructor's own assignment has already happened and
     * is overwritten.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/item/ItemStack;ILjava/util/function/BiPredicate;"
            + "Ljava/util/function/BiPredicate;Ljava/util/function/Predicate;ZI)V", at = @At("RETURN"))
    private void pridarex$raiseAddonBinItemLimit(ItemStack attachedTo, int index,
                                                         BiPredicate<ItemStack, AutomationType> canExtract,
                                                         BiPredicate<ItemStack, AutomationType> canInsert,
                                                         Predicate<ItemStack> validator, boolean obeyStackLimit,
                                                         int originalLimit, CallbackInfo ci) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(attachedTo.getItem());
        // equals is called on the constant, so a null key simply matches neither branch.
        if (NUCLEAR_BIN_ID.equals(id)) {
            this.limit = NuclearTierConstants.BIN_CAPACITY;
        } else if (QUANTUM_BIN_ID.equals(id)) {
            this.limit = QuantumTierConstants.BIN_CAPACITY;
        }
    }
}
