// Stand-in for Mekanism's ChemicalBuilder: texture, tint and attributes for a new Chemical.
package mekanism.api.chemical;

import java.util.LinkedHashMap;
import java.util.Map;
import mekanism.api.chemical.attribute.ChemicalAttribute;
import net.minecraft.resources.ResourceLocation;

public class ChemicalBuilder {
    private static final ResourceLocation DEFAULT_TEXTURE = ResourceLocation.fromNamespaceAndPath("mekanism", "liquid/liquid");
    private static final ResourceLocation INFUSE_TYPE_BASE = ResourceLocation.fromNamespaceAndPath("mekanism", "infuse_type/base");

    private final Map<Class<? extends ChemicalAttribute>, ChemicalAttribute> attributeMap = new LinkedHashMap<>();
    private final ResourceLocation texture;
    private int tint = 0xFFFFFF;

    protected ChemicalBuilder(ResourceLocation texture) {
        this.texture = texture;
    }

    public static ChemicalBuilder builder() {
        return builder(DEFAULT_TEXTURE);
    }

    public static ChemicalBuilder builder(ResourceLocation texture) {
        return new ChemicalBuilder(texture);
    }

    /** A builder using the stock infuse type texture; infuse types differ only by tint. */
    public static ChemicalBuilder infuseType() {
        return builder(INFUSE_TYPE_BASE);
    }

    /** Adds an attribute; a second attribute of the same class replaces the first. */
    public ChemicalBuilder with(ChemicalAttribute attribute) {
        attributeMap.put(attribute.getClass(), attribute);
        return this;
    }

    /** @param tint colour as 0xRRGGBB */
    public ChemicalBuilder tint(int tint) {
        this.tint = tint;
        return this;
    }

    public Map<Class<? extends ChemicalAttribute>, ChemicalAttribute> getAttributeMap() {
        return attributeMap;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    public int getTint() {
        return tint;
    }
}
