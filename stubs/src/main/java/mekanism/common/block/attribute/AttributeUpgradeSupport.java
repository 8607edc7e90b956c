// Stand-in for Mekanism's AttributeUpgradeSupport: the upgrades a block type accepts.
package mekanism.common.block.attribute;

import java.util.Set;
import mekanism.api.Upgrade;

public record AttributeUpgradeSupport(Set<Upgrade> supportedUpgrades) implements Attribute {
}
