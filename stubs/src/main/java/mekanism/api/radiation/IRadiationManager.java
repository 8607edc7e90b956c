// Stand-in for Mekanism's IRadiationManager: the radiation sources of each level, kept by block position.
package mekanism.api.radiation;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface IRadiationManager {
    /** The manager in use (Mekanism loads it as a service). */
    IRadiationManager INSTANCE = new RadiationManager();

    boolean isRadiationEnabled();

    /** Sources at or below this magnitude are negligible. */
    double minRadiationMagnitude();

    /** Adds {@code magnitude} to the source at this position, creating it if there is none. */
    void radiate(Level level, BlockPos pos, double magnitude);

    /** The sources whose position lies in chunk (chunkX, chunkZ) of the level. */
    List<IRadiationSource> getRadiationSources(Level level, int chunkX, int chunkZ);

    void removeRadiationSource(Level level, BlockPos pos);

    /** Background radiation plus each nearby source's magnitude divided by its squared distance (at least 1). */
    double getRadiationLevel(Level level, BlockPos pos);
}
