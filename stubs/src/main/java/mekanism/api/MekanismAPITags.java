// Stand-in for Mekanism's MekanismAPITags: Mekanism's tag keys (only the block tags used here).
package mekanism.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class MekanismAPITags {
    private MekanismAPITags() {
    }

    public static final class Blocks {
        private Blocks() {
        }

        /** Blocks the tier installer must not upgrade. */
        public static final TagKey<Block> BLACKLIST_INSTALLER_UPGRADEABLE = TagKey.create(Registries.BLOCK,
              ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, "blacklist/installer_upgradeable"));
    }
}
