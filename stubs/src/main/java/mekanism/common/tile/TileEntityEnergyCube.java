// Stand-in for Mekanism's TileEntityEnergyCube: stores energy up to its block's storage, takes it in on INPUT sides and
// pushes up to its tier's output per tick out of OUTPUT sides; hands its energy and slots to an upgraded cube.
package mekanism.common.tile;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.EnergyCubeTier;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.ISlotInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.upgrade.EnergyCubeUpgradeData;
import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public class TileEntityEnergyCube extends TileEntityConfigurableMachine {

    public static final ModelProperty<CubeSideState[]> SIDE_STATE_PROPERTY = new ModelProperty<>();

    // Set while the super constructor runs: no initialisers.
    public EnergyCubeTier tier;
    private BasicEnergyContainer energyContainer;
    private EnergyInventorySlot chargeSlot;
    private EnergyInventorySlot dischargeSlot;

    public TileEntityEnergyCube(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        configComponent.addSupported(TransmissionType.ENERGY);
        ConfigInfo energy = configComponent.getConfig(TransmissionType.ENERGY);
        energy.setCanEject(true);
        energy.addSlotInfo(DataType.INPUT, new EnergySlotInfo(true, false));
        energy.addSlotInfo(DataType.OUTPUT, new EnergySlotInfo(false, true));
        energy.setDataType(DataType.INPUT, RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.BACK, RelativeSide.TOP, RelativeSide.BOTTOM);
        energy.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
        energy.setEjecting(true);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        EnergyCubeTier cubeTier = Attribute.getTier(getBlockHolder(), EnergyCubeTier.class);
        tier = cubeTier == null ? EnergyCubeTier.BASIC : cubeTier;
    }

    @Override
    protected List<IEnergyContainer> getInitialEnergyContainers(IContentsListener listener) {
        AttributeEnergy energy = Attribute.get(getBlockHolder(), AttributeEnergy.class);
        energyContainer = BasicEnergyContainer.create(energy == null ? tier.getMaxEnergy() : energy.getStorage(), listener);
        return List.of(energyContainer);
    }

    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        chargeSlot = EnergyInventorySlot.drain(energyContainer, listener, 143, 35);
        dischargeSlot = EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, 143, 71);
        List<EnergyInventorySlot> slots = List.of(chargeSlot, dischargeSlot);
        return side -> List.copyOf(slots);
    }

    /** Pushes up to the tier output to the energy handlers on OUTPUT sides, when ejecting. */
    @Override
    protected void onUpdateServer() {
        // Unlike Mekanism's cube, which each tick also charges the item in its charge slot and
        // takes energy from, or converts, the item in its discharge slot, this stub only ejects.
        super.onUpdateServer();
        ConfigInfo info = configComponent.getConfig(TransmissionType.ENERGY);
        if (level == null || info == null || !info.isEjecting() || energyContainer.isEmpty()) {
            return;
        }
        long budget = Math.min(tier.getOutput(), energyContainer.getEnergy());
        for (Direction direction : Direction.values()) {
            if (budget <= 0) {
                break;
            }
            if (!info.getDataType(RelativeSide.fromDirections(getDirection(), direction)).canOutput()) {
                continue;
            }
            IStrictEnergyHandler target = level.getCapability(Capabilities.STRICT_ENERGY.block(), worldPosition.relative(direction), direction.getOpposite());
            if (target != null) {
                long offered = energyContainer.extract(budget, Action.SIMULATE, AutomationType.INTERNAL);
                long sent = offered - target.insertEnergy(offered, Action.EXECUTE);
                if (sent > 0) {
                    energyContainer.extract(sent, Action.EXECUTE, AutomationType.INTERNAL);
                    budget -= sent;
                }
            }
        }
    }

    @Override
    public EnergyCubeUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return new EnergyCubeUpgradeData(supportsRedstone(), getControlType(), energyContainer, chargeSlot, dischargeSlot);
    }

    @Override
    public void parseUpgradeData(HolderLookup.Provider provider, IUpgradeData upgradeData) {
        if (upgradeData instanceof EnergyCubeUpgradeData data) {
            energyContainer.setEnergy(data.energyContainer.getEnergy());
            chargeSlot.setStack(data.chargeSlot.getStack().copy());
            dischargeSlot.setStack(data.dischargeSlot.getStack().copy());
            if (data.redstone) {
                setControlType(data.controlType);
            }
            setChanged();
        }
    }

    /** How a cube face looks: lit output, unlit input, or off. */
    public enum CubeSideState {
        ACTIVE_LIT,
        ACTIVE_UNLIT,
        INACTIVE
    }

    private record EnergySlotInfo(boolean canInput, boolean canOutput) implements ISlotInfo {

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
