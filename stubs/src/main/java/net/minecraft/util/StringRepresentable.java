// Stand-in for Minecraft's StringRepresentable: a value with a lower-case serialized name (used by enum block-state properties).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
