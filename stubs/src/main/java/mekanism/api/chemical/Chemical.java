// Stand-in for Mekanism's Chemical: one registered chemical type with its tint and attributes.
package mekanism.api.chemical;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.attribute.ChemicalAttribute;
import mekanism.api.chemical.attribute.ChemicalAttributes;
import mekanism.api.text.IHasTextComponent;
import mekanism.api.text.IHasTranslationKey;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Chemical implements IHasTextComponent, IHasTranslationKey {
    private final Map<Class<? extends ChemicalAttribute>, ChemicalAttribute> attributeMap;
    private final int tint;
    @Nullable
    private String translationKey;

    /**
     * The builder's texture is dropped here, so this stub has no icon, unlike Mekanism's Chemical,
     * which keeps that texture and returns it from getIcon.
     */
    public Chemical(ChemicalBuilder builder) {
        this.attributeMap = new LinkedHashMap<>(builder.getAttributeMap());
        this.tint = builder.getTint();
    }

    /** True only for {@link MekanismAPI#EMPTY_CHEMICAL}. */
    public boolean isEmptyType() {
        return this == MekanismAPI.EMPTY_CHEMICAL;
    }

    /** Colour as 0xRRGGBB. */
    public int getTint() {
        return tint;
    }

    public boolean has(Class<? extends ChemicalAttribute> type) {
        return attributeMap.containsKey(type);
    }

    @Nullable
    public <ATTRIBUTE extends ChemicalAttribute> ATTRIBUTE get(Class<ATTRIBUTE> type) {
        return type.cast(attributeMap.get(type));
    }

    public Collection<ChemicalAttribute> getAttributes() {
        return Collections.unmodifiableCollection(attributeMap.values());
    }

    public boolean isRadioactive() {
        return has(ChemicalAttributes.Radiation.class);
    }

    /** The id this chemical is registered under, or null when it is not registered. */
    @Nullable
    public ResourceLocation getRegistryName() {
        return MekanismAPI.CHEMICAL_REGISTRY.getKey(this);
    }

    /** The registry holder for this chemical. */
    public Holder<Chemical> getAsHolder() {
        return MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(this);
    }

    /** "chemical.namespace.path" of the registry name. */
    @Override
    public String getTranslationKey() {
        if (translationKey == null) {
            ResourceLocation name = getRegistryName();
            if (name == null) {
                return "chemical.unregistered";
            }
            translationKey = "chemical." + name.getNamespace() + "." + name.getPath().replace('/', '.');
        }
        return translationKey;
    }

    @Override
    public Component getTextComponent() {
        return Component.translatable(getTranslationKey());
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return "Chemical[" + (name == null ? "unregistered" : name) + "]";
    }
}
