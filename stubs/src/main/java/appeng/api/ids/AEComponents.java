// Stand-in for AE2's AEComponents: the data component types AE2 puts on its items (here only the encoded smithing pattern).
package appeng.api.ids;

import appeng.crafting.pattern.EncodedSmithingTablePattern;

import net.minecraft.core.component.DataComponentType;

public final class AEComponents {
    /** Transient here (no codec): pattern items are not saved by anything in this build. */
    public static final DataComponentType<EncodedSmithingTablePattern> ENCODED_SMITHING_TABLE_PATTERN =
            DataComponentType.<EncodedSmithingTablePattern>builder().build();

    private AEComponents() {
    }
}
