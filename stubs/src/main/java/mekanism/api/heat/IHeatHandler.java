// Stand-in for Mekanism's IHeatHandler: the heat capability type (no heat is simulated here).
package mekanism.api.heat;

public interface IHeatHandler {
}
