// Stand-in for Minecraft's Connection: the network connection a packet came through (nothing is sent here).
package net.minecraft.network;

public class Connection {
}
