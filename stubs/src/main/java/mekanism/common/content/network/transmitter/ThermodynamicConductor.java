// Stand-in for Mekanism's ThermodynamicConductor: a heat transmitter with a heat buffer (capacity, conduction and
// insulation from its tier); each tick heat flows to colder connected conductors and leaks towards ambient temperature.
package mekanism.common.content.network.transmitter;

import java.util.UUID;
import mekanism.api.heat.IHeatHandler;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.heat.BasicHeatCapacitor;
import mekanism.common.content.network.HeatNetwork;
import mekanism.common.lib.Color;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.ConductorTier;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.ThermodynamicConductorUpgradeData;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Each server tick, onUpdateServer takes the starting temperature and sends heat to every
 * connected, colder conductor. The amount is (temperature difference) / (summed inverse
 * conduction) × (smaller heat capacity) / 2. It then leaks heat toward ambient over
 * AIR_INVERSE_COEFFICIENT plus insulation plus conduction, and update applies the change. Saves
 * store raw heat, while upgrade data stores temperature and restores it as temperature × capacity.
 */
public class ThermodynamicConductor extends Transmitter<IHeatHandler, HeatNetwork, ThermodynamicConductor>
      implements IHeatHandler, IUpgradeableTransmitter<ThermodynamicConductorUpgradeData> {

    /** Inverse conduction of the air around a conductor. */
    public static final double AIR_INVERSE_COEFFICIENT = 10_000;
    private static final String HEAT_KEY = "heat";

    public final ConductorTier tier;
    public final BasicHeatCapacitor buffer;

    public ThermodynamicConductor(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(tile, TransmissionType.HEAT);
        ConductorTier conductorTier = Attribute.getTier(blockProvider, ConductorTier.class);
        this.tier = conductorTier == null ? ConductorTier.BASIC : conductorTier;
        // Starts at ambient temperature (read lazily, so a capacity set right after construction keeps it ambient).
        this.buffer = BasicHeatCapacitor.create(tier.getHeatCapacity(), tier.getInverseConduction(), tier.getBaseInsulation(), tile::setChanged);
    }

    @Override
    public HeatNetwork createEmptyNetwork() {
        return new HeatNetwork(UUID.randomUUID());
    }

    @Nullable
    @Override
    protected IHeatHandler lookupAcceptor(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.HEAT, pos, side);
    }

    public Color getBaseColor() {
        return Color.rgb(tier.getBaseTier().getColor().getRgbCode());
    }

    /** Heat flows to every colder connected conductor, then some leaks to the air; the changes apply at once. */
    @Override
    public void onUpdateServer() {
        double temperature = buffer.getTemperature();
        for (Direction side : Direction.values()) {
            ThermodynamicConductor other = getConnectedTransmitter(side);
            if (other == null) {
                continue;
            }
            double otherTemperature = other.buffer.getTemperature();
            if (otherTemperature < temperature) {
                double inverseConduction = buffer.getInverseConduction() + other.buffer.getInverseConduction();
                double heat = (temperature - otherTemperature) / inverseConduction * Math.min(buffer.getHeatCapacity(), other.buffer.getHeatCapacity()) / 2;
                buffer.handleHeat(-heat);
                other.buffer.handleHeat(heat);
            }
        }
        double inverseLoss = AIR_INVERSE_COEFFICIENT + buffer.getInverseInsulation() + buffer.getInverseConduction();
        buffer.handleHeat(-(temperature - BasicHeatCapacitor.AMBIENT_TEMPERATURE) / inverseLoss * buffer.getHeatCapacity());
        buffer.update();
    }

    @Override
    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        super.read(provider, tag);
        if (tag.contains(HEAT_KEY)) {
            buffer.setHeat(tag.getDouble(HEAT_KEY));
        }
    }

    @Override
    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        super.write(provider, tag);
        tag.putDouble(HEAT_KEY, buffer.getHeat());
        return tag;
    }

    @Nullable
    @Override
    public ThermodynamicConductorUpgradeData getUpgradeData() {
        return new ThermodynamicConductorUpgradeData(redstoneReactive, getConnectionTypesRaw(), buffer.getTemperature());
    }

    @Override
    public boolean dataTypeMatches(TransmitterUpgradeData data) {
        return data instanceof ThermodynamicConductorUpgradeData;
    }

    @Override
    public void parseUpgradeData(ThermodynamicConductorUpgradeData data) {
        parseUpgradeData(data.redstoneReactive, data.connectionTypes);
        buffer.setHeat(data.temperature * buffer.getHeatCapacity());
    }
}
