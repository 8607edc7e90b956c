// Stand-in for JEI's ITickTimer: a value that counts game ticks up (or down) to a maximum, then starts over.
package mezz.jei.api.gui;

public interface ITickTimer {
    int getValue();

    int getMaxValue();
}
