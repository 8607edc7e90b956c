// Stand-in for FML's IExtensionPoint: marker for objects a mod hands to its container by type.
package net.neoforged.fml;

public interface IExtensionPoint {
}
