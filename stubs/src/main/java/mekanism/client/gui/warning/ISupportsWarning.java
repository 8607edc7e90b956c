// Stand-in for Mekanism's ISupportsWarning: an element that can show a warning while a condition holds.
package mekanism.client.gui.warning;

import java.util.function.BooleanSupplier;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import org.jetbrains.annotations.NotNull;

public interface ISupportsWarning<ELEMENT extends ISupportsWarning<ELEMENT>> {

    ELEMENT warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier);
}
