// Stand-in for Mekanism's Attributes: the simple marker attributes of Mekanism block types.
package mekanism.common.block.attribute;

public class Attributes {

    public static final Attribute SECURITY = new AttributeSecurity();
    public static final Attribute REDSTONE = new AttributeRedstone();
    public static final Attribute INVENTORY = new AttributeInventory();
    public static final Attribute COMPARATOR = new AttributeComparator();

    private Attributes() {
    }

    /** The block's tile can be locked to its owner. */
    public static class AttributeSecurity implements Attribute {
    }

    /** The block's tile reacts to redstone. */
    public static class AttributeRedstone implements Attribute {
    }

    /** The block keeps its inventory on its item when broken. */
    public static class AttributeInventory implements Attribute {
    }

    /** The block gives a comparator signal. */
    public static class AttributeComparator implements Attribute {
    }
}
