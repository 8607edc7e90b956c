// Stand-in for Mekanism's IRadiationSource: a radiation source at one block position with a magnitude (Sv/h).
package mekanism.api.radiation;

import net.minecraft.core.BlockPos;

public interface IRadiationSource {

    BlockPos getPosition();

    double getMagnitude();

    /** Adds {@code magnitude} to this source (negative to reduce it). */
    void radiate(double magnitude);
}
