// Stand-in for Mekanism's MekanismRenderer: GUI tint colours, fluid colour and light helpers, and the cuboid model type (nothing is drawn).
package mekanism.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;
import mekanism.common.lib.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public final class MekanismRenderer {
    /** The block atlas Mekanism's icons are stitched into. */
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    /** The redstone-control tab's "pulse" icon. */
    public static TextureAtlasSprite redstonePulse =
            new TextureAtlasSprite(BLOCK_ATLAS, ResourceLocation.fromNamespaceAndPath("mekanism", "icon/redstone_control_pulse"));

    private MekanismRenderer() {
    }

    /** Tints what the GUI draws next with the colour. */
    public static void color(GuiGraphics guiGraphics, ColorRegistryObject color) {
        color(guiGraphics, color.get());
    }

    public static void color(GuiGraphics guiGraphics, Color color) {
        guiGraphics.setColor(color.r() / 255F, color.g() / 255F, color.b() / 255F, color.a() / 255F);
    }

    /** Tints with an ARGB colour. */
    public static void color(GuiGraphics guiGraphics, int argb) {
        guiGraphics.setColor(((argb >> 16) & 0xFF) / 255F, ((argb >> 8) & 0xFF) / 255F, (argb & 0xFF) / 255F, ((argb >>> 24) & 0xFF) / 255F);
    }

    /**
     * The ARGB colour a fluid is drawn with at the given fill: -1 (opaque white, the untinted
     * texture) for an empty stack; fluids here have no client tint, so the same untinted colour.
     */
    public static int getColorARGB(FluidStack fluidStack, float fluidScale) {
        return -1;
    }

    /** The packed light for a fluid; fluids here give off no light of their own, so the light as given. */
    public static int calculateGlowLight(int combinedLight, FluidStack fluid) {
        return combinedLight;
    }

    /** Draws the model's faces; nothing is drawn here. */
    public static void renderObject(@Nullable Model3D object, PoseStack matrix, VertexConsumer buffer, int argb, int light, int overlay,
            RenderResizableCuboid.FaceDisplay faceDisplay, Camera camera, @Nullable BlockPos renderPos) {
    }

    /** A box in block units (0..1) with one texture. */
    public static class Model3D {
        public float minX, minY, minZ;
        public float maxX, maxY, maxZ;
        @Nullable
        private TextureAtlasSprite texture;

        public Model3D xBounds(float min, float max) {
            minX = min;
            maxX = max;
            return this;
        }

        public Model3D yBounds(float min, float max) {
            minY = min;
            maxY = max;
            return this;
        }

        public Model3D zBounds(float min, float max) {
            minZ = min;
            maxZ = max;
            return this;
        }

        @Nullable
        public TextureAtlasSprite getTexture() {
            return texture;
        }
    }
}
