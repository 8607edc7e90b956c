// Stand-in for Mekanism's AttributeFactoryType: which kind of factory (smelting, crushing, ...) a factory block is.
package mekanism.common.block.attribute;

import mekanism.common.content.blocktype.FactoryType;

public class AttributeFactoryType implements Attribute {

    private final FactoryType type;

    public AttributeFactoryType(FactoryType type) {
        this.type = type;
    }

    public FactoryType getFactoryType() {
        return type;
    }
}
