// Stand-in for Minecraft's BlockEntityRenderDispatcher: holds the camera the block entity renderers draw for.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Camera;

public class BlockEntityRenderDispatcher {
    public Camera camera = new Camera();
}
