/*
 * Colours the hover name of this addon's items and blocks after ItemStack.getHoverName returns. It
 * takes the registry path from the description id, colours names containing "nuclear" yellow and
 * names containing "quantum" dark purple, and leaves every other name unchanged.
 */
package com.pridarex.mixin;

import mekanism.api.text.TextComponentUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class NuclearItemNameMixin {

    /**
     * Plain 24-bit RGB values, with no alpha byte.
     */
    private static final int NUCLEAR_YELLOW = 0xFFDD4F;

    private static final int QUANTUM_DARK_PURPLE = 0x4A145F;

    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void pridarex$colorNuclearName(CallbackInfoReturnable<Component> cir) {
        // The cast through Object is needed because the compiler sees this mixin class as
        // unrelated to ItemStack.
        ItemStack stack = (ItemStack) (Object) this;
        String descriptionId = stack.getItem().getDescriptionId();
        String registryPath = null;
        // The prefix is stripped before matching, because "pridarex" itself contains
        // "nuclear" and would colour every addon item yellow.
        if (descriptionId.startsWith("item.pridarex.")) {
            registryPath = descriptionId.substring("item.pridarex.".length());
        } else if (descriptionId.startsWith("block.pridarex.")) {
            registryPath = descriptionId.substring("block.pridarex.".length());
        }

        // Only this addon's items are recoloured; all other names are returned unchanged.
        if (registryPath != null && registryPath.contains("nuclear")) {
            // Colours a copy, so the component returned by the original method is not itself
            // changed; a path containing both words gets the nuclear colour because that check
            // comes first.
            cir.setReturnValue(TextComponentUtil.color(cir.getReturnValue().copy(), NUCLEAR_YELLOW));
        } else if (registryPath != null && registryPath.contains("quantum")) {
            cir.setReturnValue(TextComponentUtil.color(cir.getReturnValue().copy(), QUANTUM_DARK_PURPLE));
        }
    }
}
