// Stand-in for AE2's EncodedSmithingTablePattern: the data component an encoded smithing-table pattern item carries.
package appeng.crafting.pattern;

import appeng.api.stacks.AEItemKey;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record EncodedSmithingTablePattern(AEItemKey template, AEItemKey base, AEItemKey addition, AEItemKey resultItem,
        boolean canSubstitute, @Nullable ResourceLocation recipeId) {
}
