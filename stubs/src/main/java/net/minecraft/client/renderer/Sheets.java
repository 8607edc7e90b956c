// Stand-in for Minecraft's Sheets: the render types of the block atlas.
package net.minecraft.client.renderer;

public class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK_SHEET = new Sheet("entity_translucent_cull");

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK_SHEET;
    }

    private static final class Sheet extends RenderType {
        private Sheet(String name) {
            super(name);
        }
    }
}
