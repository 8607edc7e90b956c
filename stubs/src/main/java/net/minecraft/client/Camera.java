// Stand-in for Minecraft's Camera: the view the block entity renderers draw for (it has no position here; nothing is drawn).
package net.minecraft.client;

public class Camera {
}
