// Stand-in for Mekanism's MekanismCriteriaTriggers: holders of the advancement triggers the project fires.
package mekanism.common.advancements;

import mekanism.common.advancements.triggers.AlloyUpgradeTrigger;
import net.minecraft.core.Holder;

public final class MekanismCriteriaTriggers {

    public static final Holder<AlloyUpgradeTrigger> ALLOY_UPGRADE = Holder.direct(new AlloyUpgradeTrigger());

    private MekanismCriteriaTriggers() {
    }
}
