/*
 * Holds the capacity and per-transfer limits used by the nuclear storage blocks. The bin item
 * tooltip reads BIN_CAPACITY, and the storage screen sizes its display tanks from the chemical and
 * fluid values.
 */
package com.pridarex.nucleartier;

public final class NuclearTierConstants {

    private NuclearTierConstants() {
    }

    public static long ENERGY_CUBE_CAPACITY = 512_000_000L;
    public static long ENERGY_CUBE_MAX_TRANSFER = 512_000L;
    public static long CHEMICAL_TANK_CAPACITY = 16_384_000L;
    public static long CHEMICAL_TANK_MAX_TRANSFER = 1_024_000L;
    public static int FLUID_TANK_CAPACITY = 512_000;
    public static int FLUID_TANK_MAX_TRANSFER = 128_000;
    public static int BIN_CAPACITY = 2_097_152;

    public static long INDUCTION_CELL_CAPACITY = 32_000_000_000_000L;
    public static long INDUCTION_PROVIDER_OUTPUT = 1_048_576_000L;
}
