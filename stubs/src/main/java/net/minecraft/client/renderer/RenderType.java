// Stand-in for Minecraft's RenderType: a named way of drawing geometry (only the name is kept).
package net.minecraft.client.renderer;

public class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
