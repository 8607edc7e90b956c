// Stand-in for Minecraft's DataComponentType: the type of one item data component, with its save and network codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public interface DataComponentType<T> {
    /** Null for a transient component, which is not saved. */
    @Nullable
    Codec<T> codec();

    @Nullable
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        public DataComponentType<T> build() {
            return new SimpleType<>(null, null);
        }

        record SimpleType<T>(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec)
                implements DataComponentType<T> {
            @Override
            public boolean equals(Object o) {
                return this == o;
            }

            @Override
            public int hashCode() {
                return System.identityHashCode(this);
            }

            @Override
            public String toString() {
                return "DataComponentType[" + codec + "]";
            }
        }
    }
}
