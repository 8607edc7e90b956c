// Stand-in part of the JEI runtime (no library class): a tick timer counting 20 ticks a second of wall-clock time, as JEI's does.
package standin.jei;

import mezz.jei.api.gui.ITickTimer;

public final class TickTimer implements ITickTimer {
    private final int ticksPerCycle;
    private final int maxValue;
    private final boolean countDown;
    private final long startMillis = System.currentTimeMillis();

    public TickTimer(int ticksPerCycle, int maxValue, boolean countDown) {
        if (ticksPerCycle <= 0 || maxValue < 0) throw new IllegalArgumentException("ticksPerCycle must be > 0 and maxValue >= 0");
        this.ticksPerCycle = ticksPerCycle;
        this.maxValue = maxValue;
        this.countDown = countDown;
    }

    @Override
    public int getValue() {
        long ticks = (System.currentTimeMillis() - startMillis) / 50;
        int value = (int) ((ticks % ticksPerCycle) * (maxValue + 1L) / ticksPerCycle);
        return countDown ? maxValue - value : value;
    }

    @Override
    public int getMaxValue() {
        return maxValue;
    }
}
