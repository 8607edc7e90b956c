// Stand-in for Minecraft's PacketListener: something that handles received packets.
package net.minecraft.network;

public interface PacketListener {
}
