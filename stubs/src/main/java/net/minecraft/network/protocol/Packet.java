// Stand-in for Minecraft's Packet: a message for a packet listener (nothing is sent over a network here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
