// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag, sent to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.function.BiFunction;

/**
 * The packet holds no block position in this stub, unlike Minecraft's, which also carries the
 * block entity's position and offers getPos.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockEntityType<?> type, CompoundTag tag) {
        this.type = type;
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity, BiFunction<BlockEntity, RegistryAccess, CompoundTag> dataGetter) {
        RegistryAccess registries = blockEntity.getLevel().registryAccess();
        return new ClientboundBlockEntityDataPacket(blockEntity.getType(), dataGetter.apply(blockEntity, registries));
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return create(blockEntity, BlockEntity::getUpdateTag);
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public CompoundTag getTag() {
        return tag;
    }
}
