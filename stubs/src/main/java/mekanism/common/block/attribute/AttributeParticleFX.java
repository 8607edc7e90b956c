// Stand-in for Mekanism's AttributeParticleFX: marks a block type that shows particles while active (nothing is rendered here).
package mekanism.common.block.attribute;

public class AttributeParticleFX implements Attribute {
}
