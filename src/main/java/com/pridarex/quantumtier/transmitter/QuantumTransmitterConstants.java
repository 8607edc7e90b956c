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
     * The tooltip pull is what the pipe pulls: the base pull of 32,000 repeated
     * PIPE_PULL_MULTIPLIER times a tick, 32,000 * 4 = 128,000.
     */
    public static final int PIPE_PULL = 32_000 * PIPE_PULL_MULTIPLIER;

    /** Base quantum chemical tube capacity in mB/t. */
    public static final long TUBE_CAPACITY = 16_384_000L;

    /** Chemical pulled per tick by a quantum tube. */
    public static final int TUBE_PULL_MULTIPLIER = 4;
    /**
     * Same pattern as the pipe: 256,000 * 4 = 1,024,000.
     */
    public static final long TUBE_PULL = 256_000L * TUBE_PULL_MULTIPLIER;

    /** Number of update passes a quantum transporter runs per tick. */
    public static final int TRANSPORTER_UPDATE_MULTIPLIER = 4;

    /** Transporter pull amount shown in the tooltip. */
    public static final int TRANSPORTER_PULL = 256;

    /** Transporter speed shown in the tooltip. */
    public static final int TRANSPORTER_SPEED = 200;

    /** Heat capacity of the quantum conductor. */
    public static final double CONDUCTOR_HEAT_CAPACITY = 1.0E7;
}
