// Stand-in for AE2's MEStorage: something keys can be inserted into and extracted from, by amount.
package appeng.api.storage;

import java.util.Objects;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import net.minecraft.network.chat.Component;

public interface MEStorage {
    /** Preferred storages are offered an insert before the others. */
    default boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        return false;
    }

    /** Returns the amount taken (or that would be taken, when simulating). */
    default long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    /** Returns the amount given out (or that would be, when simulating). */
    default long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    /** Adds what this storage holds to out. */
    default void getAvailableStacks(KeyCounter out) {
    }

    default KeyCounter getAvailableStacks() {
        KeyCounter result = new KeyCounter();
        getAvailableStacks(result);
        return result;
    }

    Component getDescription();

    static void checkPreconditions(AEKey what, long amount, Actionable mode, IActionSource source) {
        Objects.requireNonNull(what, "what");
        Objects.requireNonNull(mode, "mode");
        Objects.requireNonNull(source, "source");
        if (amount < 0) {
            throw new IllegalArgumentException("amount must be >= 0, was " + amount);
        }
    }
}
