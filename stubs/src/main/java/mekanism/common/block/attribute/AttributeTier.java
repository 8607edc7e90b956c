// Stand-in for Mekanism's AttributeTier: ties a block type to its tier.
package mekanism.common.block.attribute;

import mekanism.api.tier.ITier;

public record AttributeTier<TIER extends ITier>(TIER tier) implements Attribute {
}
