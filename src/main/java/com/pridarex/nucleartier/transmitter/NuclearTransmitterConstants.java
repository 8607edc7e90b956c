/*
 * Holds the figures shared by the nuclear transmitters and their tooltips: capacities, the
 * multipliers by which the content classes repeat inherited updates or pulls, and pull rates
 * derived from those multipliers.
 */
package com.pridarex.nucleartier.transmitter;

public final class NuclearTransmitterConstants{
    public static final long CABLE_CAPACITY = 65_536_000L;
    public static final long PIPE_CAPACITY = 512_000L;
    public static final int PIPE_PULL_MULTIPLIER = 4;
    /**
     * Works out to 32_000 * 4 = 128_000; the tooltip shows this as the pipe's pump rate.
     */
    public static final int PIPE_PULL = 32_000 * PIPE_PULL_MULTIPLIER;
    public static final long TUBE_CAPACITY = 4_096_000L;
    public static final int TUBE_PULL_MULTIPLIER = 4;
    public static final long TUBE_PULL = 256_000L * TUBE_PULL_MULTIPLIER;
    public static final int TRANSPORTER_UPDATE_MULTIPLIER = 2;
    public static final int TRANSPORTER_PULL = 64 * TRANSPORTER_UPDATE_MULTIPLIER;
    public static final int TRANSPORTER_SPEED = 100;
    public static final double CONDUCTOR_HEAT_CAPACITY = 1_000_000.0D;

    private NuclearTransmitterConstants(){
    }
}
