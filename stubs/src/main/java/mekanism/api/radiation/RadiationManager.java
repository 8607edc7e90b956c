// Stand-in for Mekanism's RadiationManager service (behind IRadiationManager.INSTANCE): sources per level, no decay over time.
package mekanism.api.radiation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Keeps one Source per block position in a per-level map whose level keys are weak, so a level's
 * sources can go once nothing else holds that level; every method that touches the map locks this
 * object.
 */
final class RadiationManager implements IRadiationManager {
    static final double BASELINE = 0.000_000_100;
    static final double MIN_MAGNITUDE = 0.000_010;
    /** Sources farther than this many blocks do not count towards a position's level. */
    private static final int MAX_RANGE = 100;

    private final Map<Level, Map<BlockPos, Source>> sources = new WeakHashMap<>();

    @Override
    public boolean isRadiationEnabled() {
        // Always true in this stub, unlike Mekanism, which reads this from its config, where
        // radiation can be turned off.
        return true;
    }

    @Override
    public double minRadiationMagnitude() {
        return MIN_MAGNITUDE;
    }

    @Override
    public synchronized void radiate(Level level, BlockPos pos, double magnitude) {
        BlockPos key = pos.immutable();
        sources.computeIfAbsent(level, l -> new LinkedHashMap<>()).computeIfAbsent(key, Source::new).radiate(magnitude);
    }

    @Override
    public synchronized List<IRadiationSource> getRadiationSources(Level level, int chunkX, int chunkZ) {
        List<IRadiationSource> found = new ArrayList<>();
        for (Source source : sources.getOrDefault(level, Map.of()).values()) {
            if (source.pos.getX() >> 4 == chunkX && source.pos.getZ() >> 4 == chunkZ) {
                found.add(source);
            }
        }
        return found;
    }

    @Override
    public synchronized void removeRadiationSource(Level level, BlockPos pos) {
        Map<BlockPos, Source> inLevel = sources.get(level);
        if (inLevel != null) {
            inLevel.remove(pos);
        }
    }

    @Override
    public synchronized double getRadiationLevel(Level level, BlockPos pos) {
        double magnitude = BASELINE;
        for (Source source : sources.getOrDefault(level, Map.of()).values()) {
            double distSqr = source.pos.distSqr(pos);
            if (distSqr <= (double) MAX_RANGE * MAX_RANGE) {
                magnitude += source.magnitude / Math.max(1, distSqr);
            }
        }
        return magnitude;
    }

    private static final class Source implements IRadiationSource {
        private final BlockPos pos;
        private double magnitude;

        private Source(BlockPos pos) {
            this.pos = pos;
        }

        @Override
        public BlockPos getPosition() {
            return pos;
        }

        @Override
        public double getMagnitude() {
            return magnitude;
        }

        @Override
        public void radiate(double magnitude) {
            this.magnitude += magnitude;
        }
    }
}
