// Stand-in for FML's IConfigSpec: a config layout that can check, correct and accept loaded TOML data.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import org.jetbrains.annotations.Nullable;

public interface IConfigSpec {
    /** True if the spec defines no entries. */
    boolean isEmpty();

    /** True if every entry is present with a valid value and no unknown entry is present. */
    boolean isCorrect(UnmodifiableConfig config);

    /**
     * Returns a new config in spec order with comments: valid values are kept, missing, wrongly
     * typed or out-of-range ones are replaced by their defaults, unknown entries are dropped.
     */
    CommentedConfig correct(UnmodifiableConfig config);

    /** Binds the spec's values to the given (already corrected) data; null unbinds them. */
    void acceptConfig(@Nullable UnmodifiableConfig config);
}
