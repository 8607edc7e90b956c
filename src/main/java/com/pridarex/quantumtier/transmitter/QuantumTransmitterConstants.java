package com.pridarex.quantumtier.transmitter;

/**
 * Central constants for Quantum transmitter tuning.
 *
 * Keeping these in one place makes it easy to adjust the gameplay balance without hunting through multiple
 * transmitter implementations.
 */
public final class QuantumTransmitterConstants {
    /**
     * Holds only static constants, so it is never instantiated.
     */
    private QuantumTransmitterConstants() {
    }

    /** Base quantum energy cable capacity. */
    public static final long CABLE_CAPACITY = 524_288_000L;

    /** Base quantum fluid pipe capacity in mB/t. */
    public static final long PIPE_CAPACITY = 2_048_000L;

    /** Fluid pulled per tick by a quantum pipe. */
    public static final int PIPE_PULL_MULTIPLIER = 4;
    /**
     * 2_048_000 / 4 = 512_000, which fits in an int. The cast would truncate silently if
     * PIPE_CAPACITY grew past about 8.5e9.
     */
    public static final int PIPE_PULL = (int) (PIPE_CAPACITY / PIPE_PULL_MULTIPLIER);

    /** Base quantum chemical tube capacity in mB/t. */
    public static final long TUBE_CAPACITY = 16_384_000L;

    /** Chemical pulled per tick by a quantum tube. */
    public static final int TUBE_PULL_MULTIPLIER = 4;
    /**
     * 16_384_000 / 4 = 4_096_000. This stays a long, so no cast is needed.
     */
    public static final long TUBE_PULL = TUBE_CAPACITY / TUBE_PULL_MULTIPLIER;

    /** Number of update passes a quantum transporter runs per tick. */
    public static final int TRANSPORTER_UPDATE_MULTIPLIER = 4;

    /** Transporter pull amount shown in the tooltip. */
    public static final int TRANSPORTER_PULL = 256;

    /** Transporter speed shown in the tooltip. */
    public static final int TRANSPORTER_SPEED = 200;

    /** Heat capacity of the quantum conductor. */
    public static final double CONDUCTOR_HEAT_CAPACITY = 1.0E7;
}
