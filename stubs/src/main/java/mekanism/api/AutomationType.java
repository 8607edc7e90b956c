// Stand-in for Mekanism's AutomationType: who performs an insert or extract.
package mekanism.api;

public enum AutomationType {
    /** Pipes, cables and other blocks acting from outside. */
    EXTERNAL,
    /** The block itself. */
    INTERNAL,
    /** A player through a menu. */
    MANUAL
}
