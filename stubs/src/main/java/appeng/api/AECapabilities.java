// Stand-in for AE2's AECapabilities: the block capabilities AE2 looks up on neighbouring blocks.
package appeng.api;

import appeng.api.implementations.blockentities.ICraftingMachine;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class AECapabilities {
    /** Context: the side of the machine that is asked. */
    public static final BlockCapability<ICraftingMachine, Direction> CRAFTING_MACHINE =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("ae2", "crafting_machine"), ICraftingMachine.class);

    private AECapabilities() {
    }
}
