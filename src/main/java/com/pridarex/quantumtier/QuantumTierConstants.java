/*
 * Holds the capacity and transfer values for the Quantum-tier storage blocks as public static
 * fields. Energy, chemical and induction values are long, and the fluid and bin values are int.
 */
package com.pridarex.quantumtier;

/**
 * Capacity and transfer values used by the Quantum-tier storage blocks.
 */
public final class QuantumTierConstants {

    private QuantumTierConstants() {
    }

    public static long ENERGY_CUBE_CAPACITY = 1_024_000_000L;
    public static long ENERGY_CUBE_MAX_TRANSFER = 1_024_000L;

    public static long CHEMICAL_TANK_CAPACITY = 32_768_000L;
    public static long CHEMICAL_TANK_MAX_TRANSFER = 2_048_000L;

    public static int FLUID_TANK_CAPACITY = 1_024_000;
    public static int FLUID_TANK_MAX_TRANSFER = 256_000;

    public static int BIN_CAPACITY = 16_777_216;

    /**
     * 256 trillion is above the int range, so this value must stay a long.
     */
    public static long INDUCTION_CELL_CAPACITY = 256_000_000_000_000L;
    /** Induction provider output rate. */
    public static long INDUCTION_PROVIDER_OUTPUT = 8_388_608_000L;
}
