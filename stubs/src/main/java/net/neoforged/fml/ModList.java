// Stand-in for FML's ModList: answers which mod ids are loaded, from the set the loader fills.
package net.neoforged.fml;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Loader hook: records a mod id as loaded. */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }

    /** The loaded mod ids, in the order they were added. */
    public Set<String> getLoadedIds() {
        return Collections.unmodifiableSet(loaded);
    }
}
