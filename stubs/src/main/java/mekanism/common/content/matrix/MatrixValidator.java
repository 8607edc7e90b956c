// Stand-in for Mekanism's MatrixValidator: checks an induction matrix (induction casing/port shell; Mekanism's own cells, providers or air
// inside) and adds the cells and providers it found to the formed matrix.
package mekanism.common.content.matrix;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import java.util.ArrayList;
import java.util.List;
import mekanism.common.content.blocktype.BlockType;
import mekanism.common.lib.multiblock.CuboidStructureValidator;
import mekanism.common.registries.MekanismBlockTypes;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import mekanism.common.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class MatrixValidator extends CuboidStructureValidator<MatrixMultiblockData> {

    private static final ResourceLocation CASING = ResourceLocation.fromNamespaceAndPath("mekanism", "induction_casing");
    private static final ResourceLocation PORT = ResourceLocation.fromNamespaceAndPath("mekanism", "induction_port");

    private final List<TileEntityInductionCell> cells = new ArrayList<>();
    private final List<TileEntityInductionProvider> providers = new ArrayList<>();

    @Override
    protected boolean isCasing(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return CASING.equals(id) || PORT.equals(id);
    }

    /** Air, or one of Mekanism's own induction cells or providers (by block type, with its tile), which is then remembered. */
    @Override
    protected boolean validateInner(BlockState state, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos pos) {
        if (super.validateInner(state, chunkMap, pos)) {
            return true;
        }
        BlockType type = BlockType.get(state.getBlock());
        // Only the ultimate tier of cell and provider passes here; Mekanism's validator accepts
        // induction cells and providers of every tier.
        if (type != MekanismBlockTypes.ULTIMATE_INDUCTION_CELL && type != MekanismBlockTypes.ULTIMATE_INDUCTION_PROVIDER) {
            return false;
        }
        BlockEntity tile = WorldUtils.getTileEntity(world, chunkMap, pos);
        if (tile instanceof TileEntityInductionCell cell) {
            cells.add(cell);
            return true;
        } else if (tile instanceof TileEntityInductionProvider provider) {
            providers.add(provider);
            return true;
        }
        return false;
    }

    @Override
    protected MatrixMultiblockData createStructure(BlockPos min, BlockPos max) {
        return new MatrixMultiblockData(world, min, max);
    }

    @Override
    protected boolean postcheck(MatrixMultiblockData structure, Long2ObjectMap<ChunkAccess> chunkMap) {
        for (TileEntityInductionCell cell : cells) {
            structure.addCell(cell);
        }
        for (TileEntityInductionProvider provider : providers) {
            structure.addProvider(provider);
        }
        return true;
    }

}
