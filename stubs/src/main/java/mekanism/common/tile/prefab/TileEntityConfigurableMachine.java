// Stand-in for Mekanism's TileEntityConfigurableMachine: a Mekanism tile with side configuration per transmission type.
package mekanism.common.tile.prefab;

import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Mekanism's class, this stub has no ejector component; only the side configuration is kept
 * and saved.
 */
public abstract class TileEntityConfigurableMachine extends TileEntityMekanism {

    private static final String CONFIG_KEY = "componentConfig";

    public TileComponentConfig configComponent;

    public TileEntityConfigurableMachine(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        configComponent = new TileComponentConfig(this);
    }

    public TileComponentConfig getConfig() {
        return configComponent;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.contains(CONFIG_KEY)) {
            configComponent.deserialize(tag.getCompound(CONFIG_KEY), provider);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put(CONFIG_KEY, configComponent.serialize(provider));
    }
}
