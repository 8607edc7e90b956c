// Stand-in for Minecraft's Utf8String: a UTF-8 string prefixed by its byte length as a VarInt.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {
    }

    /**
     * Minecraft throws DecoderException here and first checks that the buffer holds length bytes;
     * this stub does neither.
     */
    public static String read(ByteBuf buf, int maxLength) {
        int length = VarInt.read(buf);
        if (length > maxLength * 3 || length < 0) {
            throw new RuntimeException("The received encoded string buffer length is not valid: " + length);
        }
        String value = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        if (value.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new RuntimeException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
