// Stand-in for Minecraft's BlockEntityRenderers: the renderer provider registered for each block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Makes one renderer per registered type from its provider. */
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> createEntityRenderers(BlockEntityRendererProvider.Context context) {
        // The result is a mutable HashMap in this stub, unlike Minecraft, which returns an
        // immutable map.
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.create(context));
            } catch (Exception e) {
                throw new IllegalStateException("Failed to create model for " + type, e);
            }
        });
        return renderers;
    }
}
