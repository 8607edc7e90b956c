// Stand-in (no library class): an encoded AE2 smithing-table pattern, made from three inputs and a result, decoded as IPatternDetails.
package standin.ae2;

import appeng.api.crafting.IPatternDetails;
import appeng.api.ids.AEComponents;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.EncodedSmithingTablePattern;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class SmithingPattern implements IPatternDetails {
    /** The item an encoded smithing pattern is written on (AE2's smithing table pattern); not registered. */
    public static final Item PATTERN_ITEM = new Item(new Item.Properties().stacksTo(1));

    private final AEItemKey definition;
    private final IInput[] inputs;

    private SmithingPattern(AEItemKey definition, EncodedSmithingTablePattern encoded) {
        this.definition = definition;
        this.inputs = new IInput[] {new Input(encoded.template()), new Input(encoded.base()), new Input(encoded.addition())};
    }

    /** The pattern item for template + base + addition -> result (counts are ignored: one of each). */
    public static AEItemKey encode(ItemStack template, ItemStack base, ItemStack addition, ItemStack result) {
        ItemStack pattern = new ItemStack(PATTERN_ITEM);
        pattern.set(AEComponents.ENCODED_SMITHING_TABLE_PATTERN, new EncodedSmithingTablePattern(
                key(template), key(base), key(addition), key(result), false, null));
        return AEItemKey.of(pattern);
    }

    /** Decodes a pattern item; fails if it carries no encoded smithing pattern. */
    public static SmithingPattern decode(AEItemKey definition) {
        EncodedSmithingTablePattern encoded = definition.get(AEComponents.ENCODED_SMITHING_TABLE_PATTERN);
        if (encoded == null) {
            throw new IllegalArgumentException(definition + " is not an encoded smithing pattern");
        }
        return new SmithingPattern(definition, encoded);
    }

    public static SmithingPattern of(ItemStack template, ItemStack base, ItemStack addition, ItemStack result) {
        return decode(encode(template, base, addition, result));
    }

    private static AEItemKey key(ItemStack stack) {
        AEItemKey key = AEItemKey.of(stack);
        if (key == null) {
            throw new IllegalArgumentException("A smithing pattern needs non-empty stacks");
        }
        return key;
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    /** Template, base, addition: one item each. */
    @Override
    public IInput[] getInputs() {
        return inputs.clone();
    }

    private record Input(AEItemKey key) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] {new GenericStack(key, 1)};
        }

        @Override
        public long getMultiplier() {
            return 1;
        }

        @Override
        public boolean isValid(AEKey input, Level level) {
            return key.equals(input);
        }

        @Nullable
        @Override
        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
