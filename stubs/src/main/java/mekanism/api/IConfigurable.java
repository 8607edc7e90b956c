// Stand-in for Mekanism's IConfigurable: the capability type for blocks the Configurator can act on.
package mekanism.api;

public interface IConfigurable {
}
