// Stand-in for Minecraft's HolderLookup: read access to registries while (de)serializing; only the Provider type is used.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Passed to save/load code; the built-in registries are static here, so it carries nothing. */
    interface Provider {
    }
}
