// Stand-in for Mekanism's AttachedEnergy: the energy containers' contents (Joules) stored on an item stack (ATTACHED_ENERGY data component).
package mekanism.common.attachments.containers.energy;

import java.util.List;

public record AttachedEnergy(List<Long> containers) {

    public static final AttachedEnergy EMPTY = new AttachedEnergy(List.of());

    public AttachedEnergy {
        containers = List.copyOf(containers);
    }

    /** The energy in the container (0 past the end). */
    public long get(int index) {
        return index >= 0 && index < containers.size() ? containers.get(index) : 0L;
    }
}
