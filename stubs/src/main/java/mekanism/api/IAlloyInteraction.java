// Stand-in for Mekanism's IAlloyInteraction: the capability type for blocks that react to alloys (transmitter upgrades).
package mekanism.api;

public interface IAlloyInteraction {
}
