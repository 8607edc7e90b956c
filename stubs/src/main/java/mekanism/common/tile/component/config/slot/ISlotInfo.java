// Stand-in for Mekanism's ISlotInfo: what a configured side exposes (may input, may output, is it empty).
package mekanism.common.tile.component.config.slot;

public interface ISlotInfo {

    boolean canInput();

    boolean canOutput();

    boolean isEmpty();
}
